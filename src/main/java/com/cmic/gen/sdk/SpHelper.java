/*
 * Wraps SharedPreferences behind static methods; init must be called first, because each method
 * reads the stored context. Every key is passed through KeyHelper.encode before it is read,
 * written or removed, so callers always use plain keys. Methods without a file name use the
 * "ssoconfigs" file, while the *FromFile variants and editFile take the file name as an argument.
 * The static put and remove methods commit at once, while SpEditor batches changes until its apply
 * or commit is called.
 */
package com.cmic.gen.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SpHelper {

    private static Context context;

    public static void init(Context context) {
        // Only the application context is kept, so this static field does not hold on to a
        // short-lived component.
        SpHelper.context = context.getApplicationContext();
    }

    /**
     * Batched editor that encodes keys the same way as the static readers, so values written here
     * can be read back with plain keys.
     */
    public static class SpEditor {

        private final android.content.SharedPreferences.Editor editor;

        SpEditor(SharedPreferences.Editor edit) {
            editor = edit;
        }

        public void apply() {
            editor.apply();
        }

        public void remove(String key) {
            key = KeyHelper.encode(key);
            editor.remove(key);
        }

        public void putInt(String key, int value) {
            key = KeyHelper.encode(key);
            editor.putInt(key, value);
        }

        public void putLong(String key, long value) {
            key = KeyHelper.encode(key);
            editor.putLong(key, value);
        }

        public void putString(String key, String value) {
            key = KeyHelper.encode(key);
            editor.putString(key, value);
        }

        public void clear() {
            // Clears every entry in the file, whatever its key.
            editor.clear();
        }

        public void commit() {
            // Writes synchronously, unlike apply, which writes in the background.
            editor.commit();
        }
    }

    /**
     * Removes the key from "ssoconfigs" and commits right away.
     */
    public static void remove(String key) {
        SharedPreferences preference = context
                .getSharedPreferences("ssoconfigs", Context.MODE_PRIVATE);
        key = KeyHelper.encode(key);
        preference.edit()
                .remove(key)
                .commit();
    }

    public static int getIntFromFile(final String file, final String key, final int def) {
        SharedPreferences preference = context
                .getSharedPreferences(file, Context.MODE_PRIVATE);
        String enCodeKey = KeyHelper.encode(key);
        return preference.getInt(enCodeKey, def);
    }

    public static int getInt(String key, int def) {
        SharedPreferences preference = context
                .getSharedPreferences("ssoconfigs", Context.MODE_PRIVATE);
        String enCodeKey = KeyHelper.encode(key);
        return preference.getInt(enCodeKey, def);
    }

    public static long getLongFromFile(String file, String key, long def) {
        SharedPreferences preference = context
                .getSharedPreferences(file, Context.MODE_PRIVATE);
        key = KeyHelper.encode(key);
        return preference.getLong(key, def);
    }

    public static long getLong(String key, long def) {
        SharedPreferences preference = context
                .getSharedPreferences("ssoconfigs", Context.MODE_PRIVATE);
        key = KeyHelper.encode(key);
        return preference.getLong(key, def);
    }

    public static void putString(String key, String value) {
        SharedPreferences preference = context
                .getSharedPreferences("ssoconfigs", Context.MODE_PRIVATE);
        String enCodeKey = KeyHelper.encode(key);
        preference.edit()
                .putString(enCodeKey, value)
                .commit();
    }

    public static SpEditor editFile(String file) {
        SharedPreferences preference = context
                .getSharedPreferences(file, Context.MODE_PRIVATE);
        return new SpEditor(preference.edit());
    }

    public static SpEditor edit() {
        SharedPreferences preference = context
                .getSharedPreferences("ssoconfigs", Context.MODE_PRIVATE);
        return new SpEditor(preference.edit());
    }

    public static String getStringFromFile(String file, String key, String def) {
        SharedPreferences preference = context
                .getSharedPreferences(file, Context.MODE_PRIVATE);
        String enCodeKey = KeyHelper.encode(key);
        return preference.getString(enCodeKey, def);
    }

    public static String getString(String key, String def) {
        SharedPreferences preference = context
                .getSharedPreferences("ssoconfigs", Context.MODE_PRIVATE);
        String enCodeKey = KeyHelper.encode(key);
        return preference.getString(enCodeKey, def);
    }

    /**
     * Writes all entries in a single commit; only String, Integer, Long and Boolean values are
     * stored, and other types or null values are skipped without any error.
     */
    public static void putAll(Map<String, Object> value) {
        if (value != null && !value.isEmpty()) {
            SharedPreferences preference = context
                    .getSharedPreferences("ssoconfigs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preference.edit();

            for (String key : value.keySet()) {
                Object valueObject = value.get(key);
                String enCodeKey = KeyHelper.encode(key);
                if (valueObject instanceof String) {
                    editor.putString(enCodeKey, (String) valueObject);
                } else if (valueObject instanceof Integer) {
                    editor.putInt(enCodeKey, (Integer) valueObject);
                } else if (valueObject instanceof Long) {
                    editor.putLong(enCodeKey, (Long) valueObject);
                } else if (valueObject instanceof Boolean) {
                    editor.putBoolean(enCodeKey, (Boolean) valueObject);
                }
            }

            editor.commit();
        }
    }
}
