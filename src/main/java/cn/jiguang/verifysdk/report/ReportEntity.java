/*
 * Base class for reports. Subclasses supply a type name, a JSON body and an enable check. report()
 * runs the check, and send() wraps toJson() into a base report through JCoreInterface, mirrors it
 * to TestReporter and hands it off. Errors while sending are logged, not thrown.
 */
package cn.jiguang.verifysdk.report;

import android.content.Context;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.verifysdk.test.TestReporter;
import cn.jiguang.verifysdk.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ReportEntity {
    protected long timestamp;

    public ReportEntity(long time) {
        this.timestamp = time;
    }

    public abstract String getType();

    protected abstract JSONObject buildContent();

    protected abstract boolean isEnabled(Context context);


    /**
     * Any Throwable raised while building, filling or sending the report is caught and logged, so
     * callers of report() never see a failure.
     */
    protected void send(Context context) {
        try {
            JSONObject fill = JCoreInterface.fillBaseReport(toJson(), getType());
            TestReporter.report(10001, "数据上报", getType(), fill);
            JCoreInterface.report(context, fill, true);
            Logger.i("ReportEntity", "report=" + fill.toString() + " hash = " + hashCode());
        } catch (Throwable t) {
            Logger.e("ReportEntity", "reportErrorInfo error:" + t);
        }
    }

    public long getTime() {
        return timestamp;
    }

    public void report(Context context) {
        if (isEnabled(context)) {
            send(context);
        } else {
            Logger.i("ReportEntity", "report disabled . type = " + getType());
        }
    }

    /**
     * Adds the constructor timestamp under "time" to the subclass body. A null body is returned as
     * null, and a failed put is silently ignored.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = buildContent();
        if (jsonObject != null) {
            try {
                jsonObject.put("time", timestamp);
            } catch (JSONException e) {
            }
        }
        return jsonObject;
    }
}
