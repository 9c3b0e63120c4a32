package cn.jiguang.commons.arp;

import android.net.Uri;
import android.os.Build;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The collection rules: {"ts": last report time on the server, "so_dy": dynamic module loading,
 * "so_md5": md5 of the current module, "scds": [{"scd", "rpp", "bg", "freq", "count", "cold",
 * "topic_interval"}]}, fetched from ConfigManager.baseUrl + "arp/config". An SCD not listed is
 * not collected.
 */
public final class ScdConfigManager extends ConfigFetcher<JSONObject> {
    private static final ScdConfigManager INSTANCE = new ScdConfigManager();

    ScdConfigManager() {
        super("ScdConfig", "scd_rules", 86400000L, "scd_");
    }

    public static ScdConfigManager getInstance() {
        return INSTANCE;
    }

    /** The rule of scd in the current rules, or null when it is not collected. */
    public ScdConfig getConfig(int scd) {
        JSONArray scds = current().optJSONArray("scds");
        for (int i = 0; scds != null && i < scds.length(); i++) {
            JSONObject rule = scds.optJSONObject(i);
            if (rule != null && rule.optInt("scd") == scd) {
                return new ScdConfig(rule);
            }
        }
        return null;
    }

    /** Fetched rules, else the stored ones, else the default. */
    JSONObject current() {
        JSONObject rules = cachedConfig.get();
        if (rules == null) {
            recoverFromCache();
            rules = cachedConfig.get();
        }
        return rules != null ? rules : loadDefault();
    }

    @Override
    protected void onInit() {
        requestUrls.add("arp/config");
    }

    @Override
    protected HttpRequest buildRequest(String url, JSONObject data) {
        Uri.Builder form = new Uri.Builder();
        for (Iterator<String> it = data.keys(); it.hasNext(); ) {
            String key = it.next();
            form.appendQueryParameter(key, data.optString(key));
        }
        return new HttpRequest(ConfigManager.baseUrl + url, form.build().getEncodedQuery(), "application/x-www-form-urlencoded");
    }

    @Override
    protected JSONObject buildParams() {
        try {
            JSONObject params = new JSONObject();
            params.put("appkey", ConfigManager.getAppKey());
            params.put("uid", ConfigManager.getInstance().getUid());
            params.put("os_v", Build.VERSION.SDK_INT);
            return params;
        } catch (Throwable t) {
            return null;
        }
    }

    @Override
    protected JSONObject parseConfig(String body) {
        try {
            return new JSONObject(body);
        } catch (Throwable t) {
            return null;
        }
    }

    @Override
    protected boolean isValid(JSONObject config) {
        return config != null && config.optJSONArray("scds") != null;
    }

    /** Every default SCD, foreground only, no limits; no server time, no dynamic module. */
    @Override
    protected JSONObject loadDefault() {
        JSONObject rules = new JSONObject();
        try {
            JSONArray scds = new JSONArray();
            for (int scd : ScdDefaults.DEFAULT_SCDS) {
                scds.put(new JSONObject().put("scd", scd));
            }
            rules.put("scds", scds);
        } catch (Throwable ignored) {
        }
        return rules;
    }
}
