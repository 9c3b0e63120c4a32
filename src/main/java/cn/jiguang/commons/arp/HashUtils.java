package cn.jiguang.commons.arp;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

final class HashUtils {
    private HashUtils() {
    }

    static boolean fileExists(String path) {
        return path != null && new File(path).isFile();
    }

    /** Lower-case hex md5 of the file; null when it can't be read. */
    static String md5OfFile(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) >= 0; ) digest.update(buffer, 0, n);
            return hex(digest.digest());
        } catch (Throwable t) {
            return null;
        }
    }

    static String md5(byte[] data) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(data));
        } catch (Throwable t) {
            return null;
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
