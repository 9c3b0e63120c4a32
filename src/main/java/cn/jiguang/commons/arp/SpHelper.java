package cn.jiguang.commons.arp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The core's one preference store (saved location, config text and request times, uid, module md5,
 * switches). Without an application context reads give the default and writes do nothing.
 */
final class SpHelper {
    static final SpHelper INSTANCE = new SpHelper();

    private SpHelper() {
    }

    private static SharedPreferences sp() {
        Context context = AppContext.getContext();
        return context == null ? null : context.getSharedPreferences("cn.jiguang.commons.arp", Context.MODE_PRIVATE);
    }

    String getString(String key, String defValue) {
        SharedPreferences sp = sp();
        return sp == null ? defValue : sp.getString(key, defValue);
    }

    void putString(String key, String value) {
        SharedPreferences sp = sp();
        if (sp != null) sp.edit().putString(key, value).apply();
    }

    long getLong(String key, long defValue) {
        SharedPreferences sp = sp();
        return sp == null ? defValue : sp.getLong(key, defValue);
    }

    void putLong(String key, long value) {
        SharedPreferences sp = sp();
        if (sp != null) sp.edit().putLong(key, value).apply();
    }

    boolean getBoolean(String key, boolean defValue) {
        SharedPreferences sp = sp();
        return sp == null ? defValue : sp.getBoolean(key, defValue);
    }

    void putBoolean(String key, boolean value) {
        SharedPreferences sp = sp();
        if (sp != null) sp.edit().putBoolean(key, value).apply();
    }

    boolean hasKey(String key) {
        SharedPreferences sp = sp();
        return sp != null && sp.contains(key);
    }

    void remove(String key) {
        SharedPreferences sp = sp();
        if (sp != null) sp.edit().remove(key).apply();
    }
}
