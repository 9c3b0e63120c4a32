package cn.jiguang.verifysdk.sms.network.task;

import android.content.Context;

import cn.jiguang.verifysdk.sms.callback.SmsCallback;
import cn.jiguang.verifysdk.sms.report.MsgIdReport;

/**
 * Asks the server to send a code to phone (with signature and template ids). A sent message
 * (3000) is reported by its id (MsgIdReport) and answered with it.
 */
public class SmsSendTask extends SmsTask {

    public SmsSendTask(Context context, String phone, String signId, String temId, int sceneId, int serverTemplateId,
                       SmsCallback callback) {
        super(context, "/sms/send", callback);
        param("phone", phone);
        param("sign_id", signId);
        // temId is sent as temp_id and serverTemplateId as template_id.
        param("temp_id", temId);
        param("scene_id", sceneId);
        param("template_id", serverTemplateId);
    }

    @Override
    protected void onAnswer(int code, String msg, String msgid) {
        // Only 3000 is reported and answered with the message id. Every other code gets the
        // two-argument answer.
        if (code == 3000) {
            MsgIdReport report = new MsgIdReport(System.currentTimeMillis() / 1000);
            report.setMsgId(msgid);
            // The report is issued before the callback runs.
            report.report(context);
            callback.onResult(code, msg, msgid);
        } else {
            callback.onResult(code, msg);
        }
    }
}
