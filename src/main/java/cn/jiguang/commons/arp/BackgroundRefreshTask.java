/*
 * Runs one background location request for LocationHelper. It asks for a fresh fix and caches any
 * result. Whatever the outcome, it always hands the result to dispatchCallbacks, which either
 * delivers it to the queued callbacks or schedules a rerun.
 */
package cn.jiguang.commons.arp;

final class BackgroundRefreshTask implements Runnable {
    final LocationHelper helper;

    BackgroundRefreshTask(LocationHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void run() {
        LocationInfo locInfo = null;
        // Read before the request so dispatchCallbacks can tell whether a forced refresh that
        // arrived during this run is still unserved.
        boolean hasPendingRefresh = helper.isRefreshPending();
        try {
            Logger.info("LocationUtils", "loc:bg:start request");
            locInfo = helper.requestFreshLocation(null);
            if (locInfo != null) {
                helper.cacheLocation(locInfo);
                Logger.info("LocationUtils", "loc:bg:ok");
            } else {
                Logger.info("LocationUtils", "loc:bg:failed");
            }
        } catch (Throwable t) {
            Logger.warn("LocationUtils", "loc:bg:err:" + t.getMessage());
        } finally {
            helper.dispatchCallbacks(locInfo, hasPendingRefresh);
            Logger.info("LocationUtils", "loc:bg:done");
        }
    }
}
