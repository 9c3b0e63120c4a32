package cn.jiguang.verifysdk.impl;

import android.content.Context;
import android.os.Message;

import cn.jiguang.verifysdk.utils.NetworkUtils;

/**
 * Checks that the device can do a carrier login now.
 */
public class VerifyManager {
    private static final VerifyManager INSTANCE = new VerifyManager();

    public static VerifyManager getInstance() {
        return INSTANCE;
    }

    /**
     * 0 when it can; 2016 with no network or no mobile data (or, with mobileOnly, when the
     * active network is not cellular). msg.what gets the same code.
     */
    public int checkAvailable(Context context, boolean mobileOnly, Message msg, boolean strict) {
        int code = 0;
        // Any one of the three conditions gives 2016. strict is passed only to the mobile-data
        // check.
        if (!NetworkUtils.isNetworkConnected(context) || !NetworkUtils.isMobileDataEnabled(context, strict)
                || (mobileOnly && !NetworkUtils.isMobileNetwork(context))) {
            code = 2016;
        }
        // Lets the caller post msg with the result code as its what.
        if (msg != null) msg.what = code;
        return code;
    }
}
