/*
 * Stand-in for the JCore SDK's entry points (cn.jiguang.api.JCoreInterface, not served): it fills
 * a report's base fields and keeps each report it is sent, so a run can show them.
 */
package cn.jiguang.api;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class JCoreInterface {

    /** Every report sent so far, oldest first. */
    public static final List<JSONObject> REPORTS = new ArrayList<>();

    private JCoreInterface() {
    }

    /** Adds the report's type and its send time (seconds) to the content. */
    public static JSONObject fillBaseReport(JSONObject content, String type) throws JSONException {
        content.put("type", type);
        content.put("itime", System.currentTimeMillis() / 1000);
        return content;
    }

    public static synchronized void report(Context context, JSONObject report, boolean immediately) {
        REPORTS.add(report);
    }

    public static synchronized void putSingleExecutor(String name) {
    }

    public static synchronized void initAction(String sdkType, Class<?> action) {
    }

    public static synchronized void init(Context context, boolean force) {
    }
}
