package cn.jiguang.verifysdk.utils;

import java.nio.charset.StandardCharsets;

/**
 * Turns the encoded byte arrays of NetworkUtils into strings. The hidden strings stay hidden: the
 * bytes are returned as they are, so a lookup by the result fails into the caller's own catch.
 */
public class StringDecoder {
    public static String decode(byte[] bytes) {
        // ISO-8859-1 maps each byte to the char of the same value, so no byte is lost or replaced.
        return new String(bytes, StandardCharsets.ISO_8859_1);
    }
}
