package cn.jiguang.commons.arp;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * The native module's state: the rules decide dynamic loading and the md5 the stored module must
 * have; the download md5 is asked of the module server. Loaded and reported once per process.
 */
final class SoStatus {
    static final int NONE = 0, DOWNLOADED = 1, LOADED = 2;
    static volatile int state = NONE;

    private SoStatus() {
    }

    static boolean isDynamicUsage() {
        return ScdConfigManager.getInstance().current().optBoolean("so_dy", false);
    }

    static String getExpectedMd5() {
        return ScdConfigManager.getInstance().current().optString("so_md5", null);
    }

    /** md5 of the module the server offers now ("" when it can't be asked). */
    static String getDownloadMd5() {
        try {
            HttpResponse response = HttpClient.execute(new HttpRequest(ConfigManager.baseUrl + "arp/so/md5?key=" + SoFileStore.MODULE_KEY, null, null));
            return response.getCode() == 200 ? new JSONObject(response.getBody()).optString("md5", "") : "";
        } catch (Throwable t) {
            Logger.warn("JSM", "md5 req err: " + t.getMessage());
            return "";
        }
    }

    /** A module is loaded and its version not yet reported. */
    static boolean isReady() {
        return state != LOADED && !TextUtils.isEmpty(SoLoader.getNativeVersion());
    }

    static void markDownloaded() {
        state = DOWNLOADED;
    }

    static void markLoaded() {
        state = LOADED;
    }
}
