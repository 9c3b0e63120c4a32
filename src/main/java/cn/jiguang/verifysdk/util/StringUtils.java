package cn.jiguang.verifysdk.util;

public class StringUtils {
    /** True for null or "" (and for the text "null" a JSON field may hold). */
    public static boolean isEmpty(String s) {
        // Whitespace-only text does not count as empty here.
        return s == null || s.isEmpty() || "null".equals(s);
    }
}
