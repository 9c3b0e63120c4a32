/*
 * Static helpers for the package: emptiness checks and short descriptions for loosely typed
 * values, a reflective system-property read, MAC-address matching and character filtering, a
 * per-character XOR, and a codec for config strings. The codec runs UTF-8 bytes through gzip, then
 * AesCipher.crypt with CryptoConfig.key as both key and IV, then Base64 without line wraps.
 * decryptConfig undoes these steps in reverse order, so the two methods must change together. The
 * two reflection handles are static caches filled on first use. Several methods catch failures and
 * return a fallback (the default, an empty string or null) instead of throwing.
 */
package cn.jiguang.commons.arp;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MiscUtils {
    /**
     * Cached on the first successful lookup. A failed lookup leaves it null, so the next call
     * tries again.
     */
    private static Class<?> systemPropertiesClass;
    private static Method systemPropertiesGet;

    /**
     * Treats null, empty collections, maps, JSON containers, strings and arrays of any element
     * type as having no content. Any other non-null object counts as content, so a boxed zero or
     * an empty StringBuilder returns true.
     */
    public static boolean hasContent(Object obj) {
        if (obj == null) return false;
        if (obj instanceof Collection) return !((Collection<?>) obj).isEmpty();
        if (obj instanceof Map) return !((Map<?, ?>) obj).isEmpty();
        if (obj instanceof JSONObject) return ((JSONObject) obj).length() > 0;
        if (obj instanceof JSONArray) return ((JSONArray) obj).length() > 0;
        if (obj instanceof String) return !TextUtils.isEmpty((String) obj);
        // A primitive array is not an Object[], so each primitive element type needs its own cast
        // to read the length.
        if (obj.getClass().isArray()) {
            if (obj instanceof Object[]) return ((Object[]) obj).length > 0;
            if (obj instanceof int[]) return ((int[]) obj).length > 0;
            if (obj instanceof long[]) return ((long[]) obj).length > 0;
            if (obj instanceof double[]) return ((double[]) obj).length > 0;
            if (obj instanceof float[]) return ((float[]) obj).length > 0;
            if (obj instanceof boolean[]) return ((boolean[]) obj).length > 0;
            if (obj instanceof byte[]) return ((byte[]) obj).length > 0;
            if (obj instanceof char[]) return ((char[]) obj).length > 0;
            if (obj instanceof short[]) return ((short[]) obj).length > 0;
        }
        return true;
    }

    /**
     * Returns simple values as their text and other objects only as their class's simple name. For
     * example, 5 gives "5", and a HashMap gives "obj(HashMap)". An anonymous class has an empty
     * simple name, so it gives "obj()".
     */
    public static String describe(Object obj) {
        if (obj == null) {
            return "null";
        }
        if (obj instanceof CharSequence || obj instanceof Number || obj instanceof Boolean) {
            return String.valueOf(obj);
        }
        return "obj(" + obj.getClass().getSimpleName() + ")";
    }

    /**
     * Calls the hidden static SystemProperties.get(key, def) through reflection. Any failure (a
     * missing class, a missing method, or an invoke error) returns defValue unchanged.
     */
    public static String getSystemProperty(String key, String defValue) {
        try {
            if (systemPropertiesClass == null) {
                systemPropertiesClass = Class.forName("android.os.SystemProperties");
            }
            if (systemPropertiesGet == null) {
                systemPropertiesGet = systemPropertiesClass.getMethod("get", String.class, String.class);
            }
            return (String) systemPropertiesGet.invoke(null, key, defValue);
        } catch (Throwable t) {
            return defValue;
        }
    }

    /**
     * Needs the whole string to be at least six two-digit hex groups, each followed by '-' or ':'
     * except the last. Separators may be mixed, so "aa-bb:cc-dd:ee:ff" matches, and an eight-group
     * value also matches.
     */
    public static boolean isMacAddress(String mac) {
        if (TextUtils.isEmpty(mac)) return false;
        try {
            Pattern pattern = Pattern.compile("([A-Fa-f0-9]{2}[-:]){5,}[A-Fa-f0-9]{2}");
            Matcher matcher = pattern.matcher(mac);
            return matcher.matches();
        } catch (Throwable e) {
            return true;
        }
    }

    /**
     * Returns null or empty input unchanged. Because the result is cast back to char, only the low
     * 16 bits of the constant affect each character. Applying the method twice gives back the
     * original string.
     */
    public static String xorCipher(String data) {
        if (TextUtils.isEmpty(data)) return data;
        char[] chars = data.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ 0x1dba5fda);
        }
        return new String(chars);
    }

    /**
     * Returns null or empty input as is. The GZIPInputStream constructor throws IOException when
     * the data has no gzip header. Output is read in 256-byte blocks until read returns -1.
     */
    private static byte[] gzipDecompress(byte[] data) throws IOException {
        if (data == null || data.length == 0) return data;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        GZIPInputStream gzipis = null;
        try {
            gzipis = new GZIPInputStream(bais);
            byte[] buffer = new byte[256];
            for (int n; (n = gzipis.read(buffer)) >= 0; ) {
                baos.write(buffer, 0, n);
            }
            return baos.toByteArray();
        } finally {
            closeQuietly(baos);
            closeQuietly(bais);
            closeQuietly(gzipis);
        }
    }

    /**
     * Returns null or empty input as is, without adding a gzip header.
     */
    private static byte[] gzipCompress(byte[] data) throws IOException {
        if (data == null || data.length == 0) return data;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        GZIPOutputStream gzipos = null;
        try {
            gzipos = new GZIPOutputStream(baos);
            gzipos.write(data);
            // Closing the gzip stream writes the trailer. Without this step, toByteArray would
            // return a truncated stream that gzipDecompress cannot read. The second close in
            // finally has no effect.
            gzipos.close();
            return baos.toByteArray();
        } finally {
            closeQuietly(baos);
            closeQuietly(gzipos);
        }
    }

    // Base64 -> decrypt -> gunzip (encryptConfig in reverse); the same value serves as key and IV
    public static String decryptConfig(String encrypted, boolean useReversedPrivateKey) {
        // Null or empty input gives "" at once, and any failure in the chain also ends with "".
        if (TextUtils.isEmpty(encrypted)) return "";
        String result = "";
        try {
            byte[] decoded = Base64.decode(encrypted, Base64.NO_WRAP);
            byte[] gz = AesCipher.crypt(decoded, CryptoConfig.key, CryptoConfig.key, false);
            byte[] plain = gzipDecompress(gz);
            result = new String(plain, "UTF-8");
        } catch (Throwable t) {
        }
        return result;
    }

    /**
     * A null data value throws inside the try, so the method returns "". Any other failure in the
     * chain returns "" too.
     */
    public static String encryptConfig(String data, boolean useReversedPrivateKey) {
        String ret = "";
        try {
            byte[] dataByte = data.getBytes("UTF-8");
            byte[] gz = gzipCompress(dataByte);
            byte[] encrypted = AesCipher.crypt(gz, CryptoConfig.key, CryptoConfig.key, true);
            ret = Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Throwable t) {
        }
        return ret;
    }

    /**
     * Errors thrown while closing are ignored, so a cleanup failure never replaces the result or
     * the exception of the caller.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable ignore) {
            }
        }
    }

    // Splits non-empty objects into chunks whose UTF-8 size stays within maxSize where possible
    public static ArrayList<JSONArray> splitJsonArray(JSONArray jsonArray) {
        // Null or empty input returns null. Input whose entries are all skipped returns an empty
        // list instead.
        if (jsonArray == null || jsonArray.length() == 0) {
            return null;
        }
        // Limit in UTF-8 bytes. Only item sizes are summed, so the brackets and commas of a
        // serialized chunk can push it slightly above this value.
        int maxSize = 102400;
        try {
            JSONArray currentArray = new JSONArray();
            ArrayList<JSONArray> result = new ArrayList<>();
            int currentSize = 0;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.optJSONObject(i);
                // Entries that are not JSON objects, and empty objects, are dropped from the
                // output.
                if (item != null && item.length() != 0) {
                    int itemSize = item.toString().getBytes("UTF-8").length;
                    currentSize += itemSize;
                    // With a limit of 102400, items of 60000, 50000 and 30000 bytes give [A] and
                    // then [B, C]: 110000 goes over the limit, so B starts a new chunk at 50000,
                    // and 80000 stays within it. An item larger than the limit gets a chunk of its
                    // own.
                    if (currentSize > maxSize) {
                        // This is false only when the very first kept item is over the limit,
                        // which prevents an empty chunk from being added.
                        if (currentArray.length() > 0) {
                            result.add(currentArray);
                        }
                        currentArray = new JSONArray();
                        currentArray.put(item);
                        currentSize = itemSize;
                    } else {
                        currentArray.put(item);
                    }
                }
            }
            if (currentArray.length() > 0) {
                result.add(currentArray);
            }
            return result;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * getString turns each value into a string. A JSONException stops the loop and returns the
     * entries already copied. A null argument throws NullPointerException, which this method does
     * not catch.
     */
    public static Map<String, String> jsonToMap(JSONObject json) {
        Map<String, String> map = new HashMap<>();
        try {
            Iterator<String> it = json.keys();
            while (it.hasNext()) {
                String key = it.next();
                String value = json.getString(key);
                map.put(key, value);
            }
        } catch (JSONException e) {
        }
        return map;
    }

    /**
     * Keeps ASCII letters, digits, '_', '#', '$', '@', '-' and the CJK ideographs U+4E00 to
     * U+9FA5, and removes every other character, spaces included. For example, "ab c!中" becomes
     * "abc中". Null or empty input gives "".
     */
    public static String stripInvalidChars(String text) {
        if (TextUtils.isEmpty(text)) return "";
        Pattern pattern = Pattern.compile("[^\\w#$@\\-\u4e00-\u9fa5]+");
        Matcher matcher = pattern.matcher(text);
        return matcher.replaceAll("");
    }
}
