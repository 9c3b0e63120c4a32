package cn.jiguang.commons.arp;

import cn.jiguang.api.JCoreManager;

import org.json.JSONObject;

/**
 * The core's settings: the base URL of its servers (collection rules, module download), and the
 * host's saved consent, app key, uid, location switch and per-SCD user switches (its setters below);
 * reports go out through the JCore report channel.
 */
public final class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    static final String KEY_APPKEY = "appkey";
    static final String KEY_UID = "uid";
    static final String KEY_LOCATION_ENABLED = "loc_enable";
    /** Report channel command for the core's reports (action = report type, e.g. "xstats"). */
    static final int CMD_REPORT = 14;

    /** Base URL of the core's servers, ending in "/"; the host sets it before the first request. */
    public static volatile String baseUrl = "";

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public static String getAppKey() {
        return SpHelper.INSTANCE.getString(KEY_APPKEY, "");
    }

    long getUid() {
        return SpHelper.INSTANCE.getLong(KEY_UID, 0L);
    }

    /** The host's location switch; while on, LocationHelper skips its background-permission check. */
    boolean isLocationEnabled() {
        return SpHelper.INSTANCE.getBoolean(KEY_LOCATION_ENABLED, false);
    }

    /** The host's settings, saved where the readers above, DeviceState and UserSwitchManager read them. */
    public static void setAuthorized(boolean agreed) {
        SpHelper.INSTANCE.putBoolean(DeviceState.KEY_AUTH, agreed);
    }

    public static void setAppKey(String appKey) {
        SpHelper.INSTANCE.putString(KEY_APPKEY, appKey);
    }

    public static void setUid(long uid) {
        SpHelper.INSTANCE.putLong(KEY_UID, uid);
    }

    public static void setLocationEnabled(boolean enabled) {
        SpHelper.INSTANCE.putBoolean(KEY_LOCATION_ENABLED, enabled);
    }

    public static void setUserSwitch(int scd, boolean enabled) {
        SpHelper.INSTANCE.putBoolean(UserSwitchManager.KEY_PREFIX + scd, enabled);
    }

    void report(JSONObject data, String type) {
        JCoreManager.onEvent(AppContext.getContext(), "JCommon", CMD_REPORT, type, null, data.toString());
    }
}
