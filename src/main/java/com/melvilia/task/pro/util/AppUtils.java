package com.melvilia.task.pro.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** The SDK's preferences, the device's ids and stream reading. */
public class AppUtils {

    private static SharedPreferences prefs(Context context) {
        // All of the SDK's values share the private "dy_ad_sdk" file.
        return context.getSharedPreferences("dy_ad_sdk", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        // getInt throws ClassCastException when the key holds a value of another type.
        return prefs(context).getInt(key, defValue);
    }

    /** The device's Android ID, or "" when the system has none. */
    public static String getDeviceIds(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    /** Reads the stream to its end and decodes it with the named charset. */
    public static String readStream(InputStream inputStream, String charset) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // Reads until -1. The stream is not closed here, so the caller still owns it.
        while ((n = inputStream.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        // A charset name that is not supported throws UnsupportedEncodingException.
        return out.toString(charset);
    }
}
