package com.melvilia.task.pro.network;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signs request parameters: the "key=value" pairs sorted by key and joined with "&", followed by the
 * media's secret, as the lower-case hex MD5 of their UTF-8 bytes.
 */
public class SignHelper {

    public static String generateSign(Map<String, String> params, String appSecret) throws Exception {
        StringBuilder plain = new StringBuilder();
        // TreeMap sorts by key in String order, whatever the caller's map order. A null key
        // throws, and a null value is written as "null".
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (plain.length() > 0) {
                plain.append('&');
            }
            plain.append(entry.getKey()).append('=').append(entry.getValue());
        }
        // The secret follows the last pair with no '&' in between. For example, {b=2, a=1} with
        // secret s is signed over "a=1&b=2s".
        plain.append(appSecret);
        byte[] digest = MessageDigest.getInstance("MD5").digest(plain.toString().getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // Two hex digits per byte, so the sign is always 32 characters.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
