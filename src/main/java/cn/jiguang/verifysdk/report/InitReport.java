/*
 * Times an initialization and reports "verify_init" with a result code and the elapsed
 * milliseconds in "lasts". Call start() before stop(), and setCode any time before reporting.
 * Sending is gated by the server config's initMode, the same way the env report uses envMode.
 */
package cn.jiguang.verifysdk.report;

import android.content.Context;
import android.os.SystemClock;

import cn.jiguang.verifysdk.core.ConfigManager;
import cn.jiguang.verifysdk.core.config.ServerConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class InitReport extends ReportEntity {
    private int code;
    private long startTime;
    private int lasts;

    public InitReport(long time) {
        super(time);
    }

    @Override
    public String getType() {
        return "verify_init";
    }

    @Override
    protected JSONObject buildContent() {
        JSONObject res = new JSONObject();
        try {
            res.put("code", code);
            res.put("lasts", lasts);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Sent unless the config manager is enabled and a server config exists whose initMode is not
     * 1.
     */
    @Override
    protected boolean isEnabled(Context context) {
        boolean save = true;
        if (ConfigManager.getInstance().isEnabled()) {
            ServerConfig serverConfig = ConfigManager.getInstance().getConfig().serverConfig;
            if (serverConfig != null && serverConfig.initMode != 1) {
                save = false;
            }
        }
        return save;
    }

    /**
     * If start() was never called, startTime stays 0 and lasts stays 0. Elapsed time comes from
     * the monotonic elapsedRealtime clock; for example, a start at 1000 and a stop at 3500 give
     * lasts 2500.
     */
    public void stop() {
        if (startTime > 0) {
            lasts = (int) Math.abs(SystemClock.elapsedRealtime() - startTime);
        }
    }

    public void start() {
        startTime = SystemClock.elapsedRealtime();
    }
}
