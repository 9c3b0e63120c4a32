package cn.jiguang.commons.arp;

/** Outcome of a module download; json is the server's module info ("v", "md5") on success. */
final class DownloadResult {
    final boolean success;
    final String json;

    DownloadResult(boolean success, String json) {
        this.success = success;
        this.json = json;
    }
}
