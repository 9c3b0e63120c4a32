/*
 * Reports "verify_sms_msgid" carrying one message id plus the base "time" field. It is always
 * enabled, so report() sends it without any config check.
 */
package cn.jiguang.verifysdk.sms.report;

import android.content.Context;

import cn.jiguang.verifysdk.report.ReportEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgIdReport extends ReportEntity {
    private String msgId;

    public MsgIdReport(long time) {
        super(time);
    }

    @Override
    public String getType() {
        return "verify_sms_msgid";
    }

    @Override
    protected JSONObject buildContent() {
        JSONObject res = new JSONObject();
        try {
            res.put("msgid",msgId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * If this is never called, msgId stays null. JSONObject.put with a null value removes the key,
     * so the body then holds only "time".
     */
    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    @Override
    protected boolean isEnabled(Context context) {
        return true;
    }
}
