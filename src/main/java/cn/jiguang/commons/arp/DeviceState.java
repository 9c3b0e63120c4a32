package cn.jiguang.commons.arp;

import android.app.ActivityManager;

/** The user's consent to collection, whether the app is in the foreground, and the server time. */
final class DeviceState {
    /** Saved true once the user has agreed to the privacy terms. */
    static final String KEY_AUTH = "privacy_auth";

    boolean isAuthorized() {
        return SpHelper.INSTANCE.getBoolean(KEY_AUTH, false);
    }

    boolean isForeground() {
        try {
            ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(info);
            return info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
        } catch (Throwable t) {
            return false;
        }
    }

    /** The rules' "ts": when the server last got this device's report (0 = unknown). */
    static long getServerTime() {
        return ScdConfigManager.getInstance().current().optLong("ts", 0L);
    }
}
