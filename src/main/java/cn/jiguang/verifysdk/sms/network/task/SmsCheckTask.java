package cn.jiguang.verifysdk.sms.network.task;

import android.content.Context;

import cn.jiguang.verifysdk.sms.callback.SmsCallback;

/**
 * Asks the server whether code is the one it sent to phone; answers the server's code and message.
 */
public class SmsCheckTask extends SmsTask {

    public SmsCheckTask(Context context, String phone, String code, SmsCallback callback) {
        super(context, "/sms/check", callback);
        param("phone", phone);
        param("code", code);
    }

    @Override
    protected void onAnswer(int code, String msg, String msgid) {
        // Any msgid is dropped, so a check answers only the code and message.
        callback.onResult(code, msg);
    }
}
