/*
 * Stand-in for the JCore native library's Java entry (cn.jiguang.internal.JNAction, native code, not
 * served). No native code here: a "load" marks the library loaded, a module file is loaded by reading
 * it (its first line is its version), and init/stat calls are kept so a run can show them.
 */
package cn.jiguang.internal;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class JNAction {
    /** Version of the library bundled with the app (static load). */
    public static final String BUNDLED_VERSION = "1.0.0";

    public static volatile boolean isNativeLibraryLoaded = false;
    private static volatile String version = "";
    /** Every i(..) and s(..) call, oldest first: "i:<appKey>,<uid>,<process>" / "s:<part>,<data>,<type>,<content>". */
    public static final List<String> CALLS = new ArrayList<>();

    private JNAction() {
    }

    /** The library bundled with the app. */
    public static void load() {
        version = BUNDLED_VERSION;
        isNativeLibraryLoaded = true;
    }

    /** A downloaded module; true only for a readable file. */
    public static boolean loadPath(String path) {
        try {
            File file = new File(path);
            if (!file.isFile() || !file.canRead()) return false;
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            version = text.split("\n", 2)[0].trim();
            isNativeLibraryLoaded = true;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static String v() {
        return version;
    }

    public static synchronized void i(String appKey, long uid, int process) {
        CALLS.add("i:" + appKey + "," + uid + "," + process);
    }

    public static synchronized void s(String part, long data, int type, String content) {
        CALLS.add("s:" + String.join(",", Arrays.asList(part, String.valueOf(data), String.valueOf(type), content)));
    }
}
