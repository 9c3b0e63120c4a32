package com.cmic.gen.sdk;

import android.content.Context;

/**
 * Keeps the security phone (the masked number of the last successful number pre-fetch).
 */
public class u0 {
    /** The saved security phone, "" when none is saved. */
    public static String a(Context context) {
        SpHelper.init(context);
        return SpHelper.getString("securityphone", "");
    }
}
