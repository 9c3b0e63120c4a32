package cn.jiguang.commons.arp;

final class ConfigRetryTask implements Runnable {
    final ConfigFetchTask parentTask;

    ConfigRetryTask(ConfigFetchTask parent) {
        this.parentTask = parent;
    }

    @Override
    public final void run() {
        final ConfigFetcher fetcher = parentTask.fetcher;
        final ConfigCallback callback = parentTask.callback;
            if (!NetworkUtils.isNetworkAvailable()) {
                Logger.warn(fetcher.tag, "network not available, using cached/default config");
                Object cfg = fetcher.cachedConfig.get();
                // With no network, a cached config is kept; the default is used only when there is none.
                if (cfg == null) {
                    cfg = fetcher.loadDefault();
                    fetcher.cachedConfig.set(cfg);
                }
                ConfigFetcher.notifyCallback(callback, cfg);
                return;
            }
            // This uses the same requesting flag as ConfigFetchTask, so a scheduled refresh and a
            // foreground fetch never request at the same time.
            if (!fetcher.requesting.compareAndSet(false, true)) {
                Logger.debug(fetcher.tag, "request already in progress, adding callback to queue");
                if (callback != null) {
                    fetcher.pendingCallbacks.offer(callback);
                }
                return;
            }
        try {
            Logger.debug(fetcher.tag, "requesting config from network");
            Object result;
            String fetched = fetcher.requestConfig();
            if (fetched != null) {
                Logger.debug(fetcher.tag, "network config request successful");
                ConfigRefreshPolicy.onRequestSucceeded(fetcher.tag);
                result = fetcher.cachedConfig.get();
            } else {
                result = fetcher.cachedConfig.get();
                if (result == null) {
                    result = fetcher.loadDefault();
                    fetcher.cachedConfig.set(result);
                }
            }
            ConfigFetcher.notifyCallback(callback, result);
        } catch (Throwable e) {
            ConfigFetcher.notifyCallback(callback, null);
        } finally {
            // The flag is cleared before draining, so a callback that starts a new fetch can
            // acquire it instead of being queued forever.
            fetcher.requesting.set(false);
            ConfigCallback pendingCb;
            while ((pendingCb = (ConfigCallback) fetcher.pendingCallbacks.poll()) != null) {
                pendingCb.onConfig(fetcher.cachedConfig.get());
            }
        }
    }
}
