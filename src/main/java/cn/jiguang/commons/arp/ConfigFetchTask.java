package cn.jiguang.commons.arp;

final class ConfigFetchTask implements Runnable {
    final ConfigFetcher fetcher;
    final ConfigCallback callback;

    ConfigFetchTask(ConfigFetcher fetcher, ConfigCallback callback) {
        this.fetcher = fetcher;
        this.callback = callback;
    }

    @Override
    public final void run() {
        if (fetcher.forceRequest.get()) {
            fetcher.forceRequest.set(false);
        } else {
            Object current = fetcher.cachedConfig.get();
            if (current == null) {
                fetcher.recoverFromCache();
                current = fetcher.cachedConfig.get();
            }
            if (current != null) {
                // The callback can be invoked twice, first with the cached value here and again
                // after a refresh below.
                callback.onConfig(current);
                if (!ConfigRefreshPolicy.isRefreshDue(fetcher.tag, fetcher.lastRequestTime.get(), fetcher.requestInterval)) {
                    return;
                }
                // When scheduleRefresh returns true, the refresh is left to the retry task. When
                // it returns false, this task falls through and requests now.
                if (ConfigRefreshPolicy.scheduleRefresh(fetcher.tag, fetcher.lastRequestTime.get(), fetcher.requestInterval, new ConfigRetryTask(this))) {
                    return;
                }
            } else {
                Logger.debug(fetcher.tag, "no cached config, loading from network");
            }
        }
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
            // Only one request runs per fetcher at a time. Later callers queue up and are answered
            // in the finally block with whatever config the running request leaves behind.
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
            // A failure after the guard still reaches finally, which clears requesting and drains
            // the queue.
            ConfigFetcher.notifyCallback(callback, null);
        } finally {
            fetcher.requesting.set(false);
            ConfigCallback pendingCb;
            while ((pendingCb = (ConfigCallback) fetcher.pendingCallbacks.poll()) != null) {
                // Queued callbacks may receive null if neither the network nor the default
                // produced a config.
                pendingCb.onConfig(fetcher.cachedConfig.get());
            }
        }
    }
}
