package cn.jiguang.verifysdk.utils;

import android.util.Log;

/**
 * The SDK's one logger (the callers of util.Logger and utils.Logger use it): each level goes to
 * android.util.Log under the tag "JVerification:" + tag; notice and severe are info and error.
 */
public class Logger {
    private static final String PREFIX = "JVerification:";

    /**
     * trace and verbose both log at the VERBOSE level.
     */
    public static void trace(String tag, String msg) {
        Log.v(PREFIX + tag, msg);
    }

    public static void verbose(String tag, String msg) {
        Log.v(PREFIX + tag, msg);
    }

    public static void verbose(String tag, String msg, Throwable t) {
        Log.v(PREFIX + tag, msg, t);
    }

    public static void debug(String tag, String msg) {
        Log.d(PREFIX + tag, msg);
    }

    public static void debug(String tag, String msg, Throwable t) {
        Log.d(PREFIX + tag, msg, t);
    }

    public static void info(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void info(String tag, String msg, Throwable t) {
        Log.i(PREFIX + tag, msg, t);
    }

    public static void notice(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(PREFIX + tag, msg);
    }

    /**
     * warn has no Throwable overload of its own, and this one fills that gap.
     */
    public static void warnWithThrowable(String tag, String msg, Throwable t) {
        Log.w(PREFIX + tag, msg, t);
    }

    public static void error(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(PREFIX + tag, msg, t);
    }

    /**
     * error with a Throwable, errorWithCause and errorWithThrowable all log the same way.
     */
    public static void errorWithCause(String tag, String msg, Throwable t) {
        Log.e(PREFIX + tag, msg, t);
    }

    public static void errorWithThrowable(String tag, String msg, Throwable t) {
        Log.e(PREFIX + tag, msg, t);
    }

    public static void severe(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }

    /**
     * The one-letter forms delegate to the named levels, so a change there applies to both.
     */
    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void w(String tag, String msg) {
        warn(tag, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }
}
