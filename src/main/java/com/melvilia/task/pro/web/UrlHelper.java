package com.melvilia.task.pro.web;

import java.nio.charset.StandardCharsets;

/** Prepares a page URL before the signed query is added to it. */
public class UrlHelper {

    /**
     * With en == 1 every byte of the URL's UTF-8 form that may not stand in a URL as it is (spaces,
     * control characters, non-ASCII) is percent-encoded; with any other value the URL is used as given.
     */
    public static String handleUrl(String url, int en) {
        if (en != 1) {
            return url;
        }
        StringBuilder out = new StringBuilder();
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            // Only printable ASCII 0x21 to 0x7E stays as it is. '%' is kept, so escapes already in
            // the URL pass through unchanged. For example, "a b" becomes "a%20b".
            if (c > 0x20 && c < 0x7f) {
                out.append((char) c);
            } else {
                // Upper-case hex, one escape per byte, so "é" becomes "%C3%A9".
                out.append(String.format("%%%02X", c));
            }
        }
        return out.toString();
    }
}
