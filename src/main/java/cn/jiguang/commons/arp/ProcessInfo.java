package cn.jiguang.commons.arp;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

/** Whether this code runs in the app's main process (the process named like the package). */
final class ProcessInfo {
    private static final ProcessInfo INSTANCE = new ProcessInfo();

    static ProcessInfo getInstance() {
        return INSTANCE;
    }

    boolean isMainProcess() {
        Context context = AppContext.getContext();
        if (context == null) return false;
        String name = null;
        if (Build.VERSION.SDK_INT >= 28) {
            name = Application.getProcessName();
        } else {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null && am.getRunningAppProcesses() != null) {
                for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                    if (info.pid == Process.myPid()) name = info.processName;
                }
            }
        }
        return context.getPackageName().equals(name);
    }
}
