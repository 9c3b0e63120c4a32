package cn.jiguang.verifysdk.test;

import java.util.ArrayList;
import java.util.List;

import cn.jiguang.verifysdk.utils.Logger;

/**
 * Trace of the steps a call went through (code, what, operator, channel), kept in order.
 */
public class TraceLog {
    /**
     * A public ArrayList, so readers should lock TraceLog.class, the lock record uses.
     */
    public static final List<String> ENTRIES = new ArrayList<>();

    public static synchronized void record(int code, String what, String operator, String channel) {
        String entry = code + " " + what + " [" + operator + "/" + channel + "]";
        ENTRIES.add(entry);
        Logger.debug("TraceLog", entry);
    }

    /**
     * Another name for record, taking the same lock.
     */
    public static void note(int code, String what, String operator, String channel) {
        record(code, what, operator, channel);
    }
}
