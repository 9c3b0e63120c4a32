package com.cmic.gen.sdk;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes preference keys (Base64 of the UTF-8 bytes, no padding or wrap), so the stored names
 * are not the plain keys.
 */
public class KeyHelper {
    public static String encode(String key) {
        // A null key stays null.
        if (key == null) return null;
        // URL_SAFE writes '-' and '_' in place of '+' and '/', so the result holds no '/'.
        return Base64.encodeToString(key.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP | Base64.NO_PADDING | Base64.URL_SAFE);
    }
}
