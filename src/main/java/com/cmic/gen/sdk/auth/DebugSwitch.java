package com.cmic.gen.sdk.auth;

import com.cmic.gen.sdk.SdkLog;

/**
 * The SDK's debug switch.
 */
public class DebugSwitch {
    /** Turns the SDK's log (SdkLog) on or off. */
    public static void setDebugMode(boolean debug) {
        SdkLog.setEnabled(debug);
    }
}
