package cn.jiguang.commons.arp;

import android.content.Context;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;

/**
 * Downloads a native module from ConfigManager.baseUrl + "arp/so" ({"v", "md5", "so": base64}),
 * keeps it only when its md5 is the one asked for, and stores it at SoFileStore's path.
 */
final class SoDownloader {
    private final Context context;

    SoDownloader(Context context) {
        this.context = context;
    }

    static boolean isValidMd5(String md5) {
        return md5 != null && md5.matches("[0-9a-fA-F]{32}");
    }

    DownloadResult download(String md5, String key) {
        try {
            HttpResponse response = HttpClient.execute(new HttpRequest(ConfigManager.baseUrl + "arp/so?key=" + key, null, null));
            if (response.getCode() != 200) {
                Logger.warn("JSM", "d code " + response.getCode());
                return new DownloadResult(false, null);
            }
            JSONObject info = new JSONObject(response.getBody());
            byte[] module = Base64.decode(info.optString("so"), Base64.NO_WRAP);
            String actual = HashUtils.md5(module);
            if (!md5.equalsIgnoreCase(actual)) {
                Logger.warn("JSM", "d md5 mismatch: " + actual);
                return new DownloadResult(false, null);
            }
            File target = new File(SoFileStore.getSoPath(context, key));
            File temp = new File(target.getPath() + ".tmp");
            target.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(temp)) {
                out.write(module);
            }
            if (!temp.renameTo(target)) {
                temp.delete();
                return new DownloadResult(false, null);
            }
            info.remove("so");
            return new DownloadResult(true, info.toString());
        } catch (Throwable t) {
            Logger.warn("JSM", "d err: " + t.getMessage());
            return new DownloadResult(false, null);
        }
    }
}
