package cn.jiguang.commons.arp;

/** A queued location callback; useCache lets it fall back to the cached fix when the refresh fails. */
final class PendingCallback {
    final LocationCallback callback;
    final boolean useCache;

    PendingCallback(LocationCallback callback, boolean useCache) {
        this.callback = callback;
        this.useCache = useCache;
    }
}
