package cn.jiguang.verifysdk.sms.network.task;

import android.content.Context;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import cn.jiguang.verifysdk.config.ApiConfig;
import cn.jiguang.verifysdk.sms.SmsManager;
import cn.jiguang.verifysdk.sms.callback.SmsCallback;
import cn.jiguang.verifysdk.util.HttpRequest;
import cn.jiguang.verifysdk.util.HttpResponse;
import cn.jiguang.verifysdk.util.HttpUtils;
import cn.jiguang.verifysdk.utils.Logger;

/**
 * One request to the SDK server's SMS endpoints on its own thread, within SmsManager.timeout. The
 * server answers {"code", "msg", "msgid"}; an unreachable server answers the HTTP status (or -1).
 */
abstract class SmsTask extends Thread {
    protected final Context context;
    protected final SmsCallback callback;
    private final String path;
    private final StringBuilder form = new StringBuilder();

    SmsTask(Context context, String path, SmsCallback callback) {
        this.context = context;
        this.path = path;
        this.callback = callback;
    }

    protected void param(String name, Object value) {
        // Null values are left out of the form entirely instead of being sent empty.
        if (value == null) return;
        if (form.length() > 0) form.append('&');
        // Values are URL-encoded as UTF-8. For example, "a b" becomes "a+b".
        form.append(name).append('=').append(URLEncoder.encode(String.valueOf(value), StandardCharsets.UTF_8));
    }

    protected abstract void onAnswer(int code, String msg, String msgid);

    @Override
    public void run() {
        HttpRequest request = new HttpRequest(ApiConfig.getBaseUrl() + path);
        // The same value is used for the connect and read timeouts, so a request can take up to
        // about twice SmsManager.timeout.
        request.setConnectTimeout((int) SmsManager.timeout);
        request.setReadTimeout((int) SmsManager.timeout);
        request.addHeader("Content-Type", "application/x-www-form-urlencoded");
        HttpResponse response = HttpUtils.post(request, form.toString(), null);
        try {
            // A 200 whose body is not JSON, or has no code, falls through to the error answer with
            // -1.
            if (response.getCode() == 200) {
                JSONObject answer = new JSONObject(response.getContent());
                // msgid is null, not empty, when the server leaves it out.
                onAnswer(answer.getInt("code"), answer.optString("msg"), answer.optString("msgid", null));
                // Returns so the error answer below is not sent as well.
                return;
            }
        } catch (Exception e) {
            Logger.w("SMSSDK", path + " bad answer: " + e);
        }
        // A non-200 answer passes its status on. For example, a 500 answers 500 with the body as
        // the message.
        callback.onResult(response.getCode() == 200 ? -1 : response.getCode(), "network error: " + response.getContent());
    }
}
