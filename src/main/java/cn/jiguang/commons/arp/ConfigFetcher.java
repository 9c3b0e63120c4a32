package cn.jiguang.commons.arp;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

// 通用配置获取类，抽象请求流程
public abstract class ConfigFetcher<T> {
    protected final CopyOnWriteArrayList<String> requestUrls = new CopyOnWriteArrayList<>();
    protected final String cacheKey;
    protected final AtomicReference<T> cachedConfig = new AtomicReference<>();
    protected final AtomicBoolean requesting = new AtomicBoolean(false);
    final AtomicBoolean forceRequest = new AtomicBoolean(false);
    protected final long requestInterval;
    protected final String keyPrefix;
    protected final AtomicLong lastRequestTime = new AtomicLong(0);
    final ConcurrentLinkedQueue<ConfigCallback<T>> pendingCallbacks = new ConcurrentLinkedQueue<>();
    String tag;

    protected ConfigFetcher(String tag, String cacheKey, long requestInterval, String keyPrefix) {
        this.cacheKey = cacheKey;
        // The requestInterval argument is ignored; every fetcher waits a fixed 86400000 ms (24 h)
        // between network requests.
        this.requestInterval = 86400000L;
        this.keyPrefix = keyPrefix;
        this.tag = tag;
        // 子类初始化回调
        onInit();
        // The persisted key is keyPrefix plus a fixed suffix, so fetchers with different prefixes
        // keep separate request times.
        long loaded = SpHelper.INSTANCE.getLong(keyPrefix + "config_last_request_time", 0L);
        this.lastRequestTime.set(loaded);
        Logger.debug(tag, "loaded last request time:" + loaded);
    }

    /**
     * Writes the preference first and the in-memory copy second, so the stored value and
     * lastRequestTime end up the same.
     */
    private void saveLastRequestTime(long t) {
        String key = keyPrefix + "config_last_request_time";
        SpHelper.INSTANCE.putLong(key, t);
        this.lastRequestTime.set(t);
        Logger.debug(this.tag, "saved last request time:" + t);
    }

    static void notifyCallback(ConfigCallback cb, Object config) {
        if (cb != null) {
            cb.onConfig(config);
        }
    }

    /**
     * Returns the raw body only when it is HTTP 200, non-empty, parses, and passes isValid. In
     * that case it is also written to ConfigCache and cachedConfig. Any other outcome returns null
     * and leaves both caches as they were.
     */
    private String fetchFromUrl(String url, JSONObject data) {
        String result = null;
        try {
            HttpRequest req = buildRequest(url, data);
            HttpResponse response = HttpClient.execute(req);
            int code = response.getCode();
            Logger.debug(tag, "response code from " + url + ":" + code);
            if (code != 200) {
                Logger.warn(tag, "response code is not 200 from " + url + ": " + code);
            } else {
                String body = response.getBody();
                Logger.debug(tag, "ori response=" + body);
                if (TextUtils.isEmpty(body)) {
                    Logger.warn(tag, "response body is empty from " + url);
                } else {
                    try {
                        T cfg = parseConfig(body);
                        if (isValid(cfg)) {
                            SpHelper.INSTANCE.putString(cacheKey, body);
                            cachedConfig.set(cfg);
                            result = body;
                        }
                    } catch (Throwable e) {
                        Logger.error(tag, "error parsing config from " + url + ":" + e.getMessage());
                    }
                }
            }
        } catch (Throwable e) {
            Logger.error(tag, "error sending request to " + url + ":" + e.getMessage());
        }
        return result;
    }

    protected abstract void onInit();

    protected abstract HttpRequest buildRequest(String url, JSONObject data);

    protected abstract JSONObject buildParams();

    protected abstract T parseConfig(String body);

    protected abstract boolean isValid(T config);

    protected abstract T loadDefault();

    /**
     * Tries each URL in order and stops at the first one that yields a valid config. Returns null
     * if the network is down, the params are null, or every URL fails.
     */
    String requestConfig() {
        try {
            if (!NetworkUtils.isNetworkAvailable()) {
                Logger.warn(tag, "network not available, skipping config request");
                return null;
            }
            JSONObject params = buildParams();
            if (params == null) {
                Logger.warn(tag, "failed to build request parameters");
                return null;
            }
            Logger.debug(tag, "requesting config with params:" + params.toString());
            for (String url : requestUrls) {
                String result = fetchFromUrl(url, params);
                if (result != null) {
                    return result;
                }
            }
            return null;
        } catch (Throwable e) {
            Logger.error(tag, "request config failed:" + e.getMessage());
            return null;
        } finally {
            saveLastRequestTime(System.currentTimeMillis());
        }
    }

    /**
     * Only fills cachedConfig from stored text that passes isValid. Invalid stored text is deleted
     * so it is not parsed again on the next call. Empty or missing text is a no-op.
     */
    protected final void recoverFromCache() {
        try {
            String cached = SpHelper.INSTANCE.getString(cacheKey, null);
            if (TextUtils.isEmpty(cached)) {
                return;
            }
            Logger.debug(tag, "recovering config from cache:" + cacheKey);
            T config = parseConfig(cached);
            if (isValid(config)) {
                cachedConfig.set(config);
                Logger.debug(tag, "config recovered from cache successfully");
            } else {
                SpHelper.INSTANCE.remove(cacheKey);
                Logger.warn(tag, "invalid config recovered from cache");
            }
        } catch (Throwable e) {
            Logger.error(tag, "error recovering config from cache:" + e.getMessage());
        }
    }

    /**
     * A null listener schedules nothing, so forceFetch(null) only raises the flag and the next
     * fetchAsync consumes it.
     */
    public final void fetchAsync(ConfigCallback<T> listener) {
        if (listener == null) {
            return;
        }
        TaskScheduler.getInstance().submit(new ConfigFetchTask(this, listener), TaskType.NETWORK);
    }

    public final void forceFetch(ConfigCallback<T> listener) {
        // The flag is shared, not tied to this listener, so whichever task runs next skips the
        // cache check.
        forceRequest.set(true);
        fetchAsync(listener);
    }
}
