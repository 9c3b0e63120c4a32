/*
 * Stand-in for the ad conversion SDK's entry point (com.bytedance.ads.convert.BDConvert, not served):
 * init keeps the application and activity it is started with, nothing more.
 */
package com.bytedance.ads.convert;

import android.app.Activity;
import android.content.Context;

public final class BDConvert {

    public static Context application;
    public static Activity activity;

    private BDConvert() {
    }

    public static synchronized void init(Context application, Activity activity) {
        BDConvert.application = application;
        BDConvert.activity = activity;
    }
}
