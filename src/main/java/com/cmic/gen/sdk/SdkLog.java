/*
 * Static logging wrappers that write to android.util.Log only after setEnabled(true), since
 * logging is off by default. Each tag is prefixed with "CMCC-SDK:", and a null message is logged
 * as "null".
 */
package com.cmic.gen.sdk;

import android.util.Log;

public class SdkLog {

    private final static SdkLog INSTANCE = new SdkLog();
    private static boolean enabled = false;

    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.d("CMCC-SDK:" + tag, "" + msg);
        }
    }

    public static void error(String tag, String msg) {
        if (enabled) {
            Log.e("CMCC-SDK:" + tag, "" + msg);
        }
    }

    public static void info(String tag, String msg) {
        if (enabled) {
            Log.i("CMCC-SDK:" + tag, "" + msg);
        }
    }

    public static void setEnabled(boolean b) {
        enabled = b;
    }
}
