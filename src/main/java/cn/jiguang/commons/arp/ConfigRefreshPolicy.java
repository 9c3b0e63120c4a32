package cn.jiguang.commons.arp;

import java.util.concurrent.ConcurrentHashMap;

/**
 * When a cached config is refreshed: once the interval has passed since the last request, by one
 * background refresh per tag (the caller keeps its cached answer). A scheduled refresh stays
 * pending until it succeeds or an interval has passed.
 */
final class ConfigRefreshPolicy {
    /** tag -> when its pending background refresh was scheduled */
    static final ConcurrentHashMap<String, Long> pending = new ConcurrentHashMap<>();

    private ConfigRefreshPolicy() {
    }

    static boolean isRefreshDue(String tag, long lastRequestTime, long interval) {
        return Math.abs(System.currentTimeMillis() - lastRequestTime) >= interval;
    }

    /** True when the refresh is left to a background task (already pending or now scheduled). */
    static boolean scheduleRefresh(String tag, long lastRequestTime, long interval, Runnable task) {
        long now = System.currentTimeMillis();
        Long since = pending.putIfAbsent(tag, now);
        if (since != null) {
            if (Math.abs(now - since) < interval) {
                Logger.debug(tag, "refresh already scheduled");
                return true;
            }
            pending.put(tag, now);
        }
        Logger.debug(tag, "schedule refresh, last request:" + lastRequestTime);
        if (TaskScheduler.getInstance().submit(task, TaskType.NETWORK)) {
            return true;
        }
        pending.remove(tag);
        return false;
    }

    static void onRequestSucceeded(String tag) {
        pending.remove(tag);
    }
}
