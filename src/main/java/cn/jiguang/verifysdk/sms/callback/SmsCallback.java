package cn.jiguang.verifysdk.sms.callback;

/**
 * Answer of an SMS request: code and message, plus the message id when a code was sent.
 */
public interface SmsCallback {
    void onResult(int code, String message);

    /**
     * SmsSendTask calls this form on 3000. Other answers use the two-argument form.
     */
    void onResult(int code, String message, String msgid);
}
