package cn.jiguang.verifysdk.operator.telecom.ctauth;

import android.content.Context;

import org.json.JSONObject;

import cn.com.chinatelecom.account.api.CtAuth;
import cn.com.chinatelecom.account.api.CtSetting;
import cn.jiguang.verifysdk.operator.carrier.impl.ct.listener.TokenListener;

/**
 * Gets a telecom token (the carrier's access code) with the telecom sign-in SDK: configure, then
 * requestToken answers the carrier's code, access code, message and operator, or onFail when the
 * answer cannot be read.
 */
public class CtSdkManager {
    private static final CtSdkManager INSTANCE = new CtSdkManager();

    public static CtSdkManager getInstance() {
        return INSTANCE;
    }

    public void configure(Context context, String appId, String appSecret) {
        CtAuth.getInstance().init(context, appId, appSecret, null);
    }

    public void requestToken(final TokenListener listener) {
        // These CtSetting values are fixed and do not follow the call's timeout.
        CtAuth.getInstance().requestPreLogin(new CtSetting(10000, 10000, 20000), result -> {
            try {
                JSONObject answer = new JSONObject(result);
                JSONObject data = answer.optJSONObject("data");
                // A missing result counts as -1. A missing data object gives an empty access code
                // and operator.
                listener.onToken(answer.optInt("result", -1), data == null ? "" : data.optString("accessCode"),
                        answer.optString("msg"), data == null ? "" : data.optString("operatorType"));
            } catch (Throwable e) {
                listener.onFail(-1, String.valueOf(e.getMessage()));
            }
        });
    }
}
