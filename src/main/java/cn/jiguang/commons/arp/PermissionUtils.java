package cn.jiguang.commons.arp;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

final class PermissionUtils {
    private PermissionUtils() {
    }

    static boolean hasPermission(String permission) {
        Context context = AppContext.getContext();
        return context != null
                && context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    /** Fine or coarse location. */
    static boolean hasLocationPermission() {
        return hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) || hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
    }
}
