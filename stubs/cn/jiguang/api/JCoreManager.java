/*
 * Stand-in for the JCore SDK's report channel (cn.jiguang.api.JCoreManager, not served): it keeps each
 * event it is sent, so a run can show what the SDK code reported. It answers nothing (null).
 */
package cn.jiguang.api;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class JCoreManager {

    /** One event as it was sent. */
    public static final class Event {
        public final String sdkType;
        public final int cmd;
        public final String action;
        public final Bundle bundle;
        public final List<Object> args;

        Event(String sdkType, int cmd, String action, Bundle bundle, Object[] args) {
            this.sdkType = sdkType;
            this.cmd = cmd;
            this.action = action;
            this.bundle = bundle;
            this.args = args == null ? new ArrayList<>() : Arrays.asList(args);
        }

        @Override
        public String toString() {
            return "Event{" + sdkType + ", cmd=" + cmd + ", action=" + action + ", args=" + args + "}";
        }
    }

    /** Everything sent so far, oldest first. */
    public static final List<Event> EVENTS = new ArrayList<>();

    private JCoreManager() {
    }

    public static synchronized Object onEvent(Context context, String sdkType, int cmd, String action, Bundle bundle, Object... args) {
        EVENTS.add(new Event(sdkType, cmd, action, bundle, args));
        if (cmd == 99 && args != null && args.length == 2) {
            try {
                return context.getPackageManager().getPackageInfo((String) args[0], (Integer) args[1]);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
}
