package cn.jiguang.commons.arp;

import android.content.Context;

/** The context this core works in: the application of the running process (null outside an app). */
final class AppContext {
    private AppContext() {
    }

    static Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Throwable t) {
            return null;
        }
    }
}
