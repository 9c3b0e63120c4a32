/*
 * Builds a "verify_env" report whose only content value is a bit set. The setFlag methods toggle
 * bits 1, 2 and 4, and addEnvCode ORs in one higher bit per code. Callers fill the bits, then
 * report() from ReportEntity checks isEnabled and sends {"env": bits, "time": timestamp}.
 */
package cn.jiguang.verifysdk.report;

import android.content.Context;

import cn.jiguang.verifysdk.core.ConfigManager;
import cn.jiguang.verifysdk.core.config.ServerConfig;
import cn.jiguang.verifysdk.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class EnvReport extends ReportEntity {
    // 环境标识位
    private int env;

    public EnvReport(long time) {
        super(time);
    }

    @Override
    public String getType() {
        return "verify_env";
    }

    @Override
    protected JSONObject buildContent() {
        JSONObject res = new JSONObject();
        try {
            res.put("env", env);
            Logger.d("EnvReport", "env code = " + env);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Maps a code to a single bit and ORs it in, so bits accumulate and are never cleared here.
     * Codes 2 to 5 give 8, 16, 32 and 64, and any other code, including 0 or 1, gives 128.
     * Example: addEnvCode(3) then addEnvCode(9) adds 16 | 128 = 144 on top of any flag bits.
     */
    public void addEnvCode(int code) {
        int target = 0;
        switch (code) {
            case 2:
                target = 8;
                break;
            case 3:
                target = 16;
                break;
            case 4:
                target = 32;
                break;
            case 5:
                target = 64;
                break;
            default:
                target = 128; // catch all
        }
        env |= target;
    }

    /**
     * Sets or clears only the lowest bit, leaving code bits and other flags untouched; setFlag2
     * and setFlag4 do the same for bits 2 and 4.
     */
    public void setFlag1(boolean has) {
        if (has) {
            env |= 1;
        } else {
            env &= ~1;
        }
    }

    public void setFlag2(boolean has) {
        if (has) {
            env |= 2;
        } else {
            env &= ~2;
        }
    }

    public void setFlag4(boolean has) {
        if (has) {
            env |= 4;
        } else {
            env &= ~4;
        }
    }

    /**
     * Sends by default. The report is suppressed only when the config manager is enabled and a
     * server config exists with envMode other than 1.
     */
    @Override
    protected boolean isEnabled(Context context) {
        boolean save = true;
        if (ConfigManager.getInstance().isEnabled()) {
            ServerConfig serverConfig = ConfigManager.getInstance().getConfig().serverConfig;
            if (serverConfig != null && serverConfig.envMode != 1) {
                save = false;
            }
        }
        return save;
    }

    public int getEnv() {
        return env;
    }
}
