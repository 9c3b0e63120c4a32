/*
 * Keeps in-memory, typed key/value data in a ConcurrentHashMap that can be shared across threads.
 * Getters return the given default when the key is null or absent. Setters ignore a null key, and
 * putBytes and putString also ignore a null value. Two fixed keys hold a LogBean and the current
 * SdkConfig, and their getters return a fresh default object rather than null. Reading a key
 * through a getter of a different type than it was stored with throws ClassCastException.
 */
package com.cmic.gen.sdk;

import java.util.concurrent.ConcurrentHashMap;

public class CacheStore {

    private ConcurrentHashMap<String, Object> map;

    public CacheStore(int size) {
        // size is only the initial capacity of the map, not a limit on the number of entries.
        map = new ConcurrentHashMap<>(size);
    }

    public int getInt(String key, int def) {
        if (key != null && map.containsKey(key)) {
            return (int) map.get(key);
        }
        return def;
    }

    public boolean getBoolean(String key, boolean def) {
        if (key != null && map.containsKey(key)) {
            return (boolean) map.get(key);
        }
        return def;
    }

    public long getLong(String key, long def) {
        if (key != null && map.containsKey(key)) {
            return (long) map.get(key);
        }
        return def;
    }

    /**
     * Unlike the other getters there is no default: an absent key, or a null key, gives null.
     */
    public byte[] getBytes(String key) {
        if (key != null) {
            return (byte[]) map.get(key);
        }
        return null;
    }

    public int getIntOrZero(String key) {
        return getInt(key, 0);
    }

    public String getString(String key, String def) {
        if (key != null && map.containsKey(key)) {
            return (String) map.get(key);
        }
        return def;
    }

    public String getStringOrEmpty(String key) {
        return getString(key, "");
    }

    public void setLogBean(LogBean logBean) {
        if (logBean != null) {
            map.put("logBean", logBean);
        }
    }

    /**
     * A missing LogBean yields a new, unstored instance, so changes made to it are kept only if it
     * is passed to setLogBean.
     */
    public LogBean getLogBean() {
        LogBean logBean = (LogBean) map.get("logBean");
        if (logBean != null) {
            return logBean;
        }
        return new LogBean();
    }

    public void setCurrentConfig(SdkConfig preUmcConfigBean) {
        if (preUmcConfigBean != null) {
            map.put("current_config", preUmcConfigBean);
        }
    }

    /**
     * When no config has been stored, an error is logged and a default-built config is returned
     * without being stored, so each such call builds a new one.
     */
    public SdkConfig getCurrentConfig() {
        SdkConfig result = (SdkConfig) map.get("current_config");
        if (result != null) {
            return result;
        }

        SdkLog.error("UmcConfigBean为空", "请核查");
        return new SdkConfig.ConfigBuilder().build();
    }

    /**
     * Values are autoboxed, so getInt can unbox them with its cast.
     */
    public void putInt(String key, int value) {
        if (key != null) {
            map.put(key, value);
        }
    }

    public void putBoolean(String key, boolean value) {
        if (key != null) {
            map.put(key, value);
        }
    }

    public void putLong(String key, long value) {
        if (key != null) {
            map.put(key, value);
        }
    }

    public void putBytes(String key, byte[] value) {
        // ConcurrentHashMap rejects null values, so null values are dropped instead of throwing.
        if (key != null && value != null) {
            map.put(key, value);
        }
    }

    public void putString(String key, String value) {
        // A null value is ignored, leaving any earlier string under that key in place.
        if (key != null && value != null) {
            map.put(key, value);
        }
    }
}
