package cn.jiguang.verifysdk.test;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cn.jiguang.verifysdk.utils.Logger;

/**
 * Test trace of what the SDK did (code, what, detail), kept in order.
 */
public class TestReporter {
    /**
     * A public ArrayList, so readers should lock TestReporter.class, the lock the writers use.
     */
    public static final List<String> ENTRIES = new ArrayList<>();

    /**
     * Holds the same class lock as log, so entries stay in call order.
     */
    public static synchronized void report(int code, String what, String type, JSONObject content) {
        log(code, what + " " + type + " " + content);
    }

    public static synchronized void log(int code, String what) {
        ENTRIES.add(code + " " + what);
        Logger.debug("TestReporter", code + " " + what);
    }
}
