/*
 * Reruns a background location request. dispatchCallbacks submits it when a run ended with no
 * result while a forced refresh arrived during that run. The body matches BackgroundRefreshTask,
 * so its dispatch either delivers the queued callbacks or schedules another rerun.
 */
package cn.jiguang.commons.arp;

final class RetryRefreshTask implements Runnable {
    final LocationHelper helper;

    RetryRefreshTask(LocationHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void run() {
        LocationInfo locInfo = null;
        // Read before the request, as in BackgroundRefreshTask, so another forced request arriving
        // during this run can trigger a further rerun.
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
