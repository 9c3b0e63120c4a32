/*
 * Obtains the device location through the Android LocationManager and hands results to callers,
 * either at once from caches or later through a background refresh that runs one at a time.
 * requestLocation and startLocating pass the gate in checkLocationAvailable, then enqueueCallback
 * records the caller under lock and submits a BackgroundRefreshTask only when none is running.
 * That task calls requestFreshLocation, which registers a LocationUpdateListener on a
 * HandlerThread and waits on a latch; dispatchCallbacks then drains the queue. A fix stored by
 * cacheLocation goes to an in-memory reference, an event dispatch and a JSON copy in shared
 * preferences. Per-provider last-known results are memoized for 2 s.
 */
package cn.jiguang.commons.arp;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.HandlerThread;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

public final class LocationHelper {
    /**
     * Order matters: requestFreshLocation takes the first enabled, non-excluded entry, so passive
     * is preferred over network and network over gps; getLastKnownLocation scans all three.
     */
    private static final String[] PROVIDERS = {LocationManager.PASSIVE_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER};
    private final LocationManager locationManager;
    /**
     * Holds the last fix, written by cacheLocation or promoted from preferences by loadLocation;
     * requestFreshLocation reads it after the latch opens to see whether a new fix arrived.
     */
    private final AtomicReference<LocationInfo> cachedLocation = new AtomicReference<>();
    /**
     * Only cacheLocation sets this; until it does, requestFreshLocation will not pick the passive
     * provider.
     */
    private volatile boolean cacheSet = false; // 是否已写入过定位缓存
    /**
     * Volatile so the unlocked first check in ensureHandlerThread sees a thread started by another
     * caller.
     */
    private volatile HandlerThread handlerThread;
    /**
     * Guards pendingCallbacks, refreshPending and isRunning, which are read and written together
     * only inside blocks on this object.
     */
    private final Object lock = new Object();
    private final List<PendingCallback> pendingCallbacks = new ArrayList<>();
    /**
     * Set by a forced request (backgroundRefresh true); cleared only when dispatchCallbacks drains
     * the queue. While set, requestFreshLocation ignores the collection switch.
     */
    private boolean refreshPending;
    /**
     * True from the moment enqueueCallback decides to submit a task until dispatchCallbacks
     * drains; it keeps more than one refresh from running at a time.
     */
    private boolean isRunning;

    // 位置缓存：providerName -> CachedLocation，用于短时间内复用位置信息
    private static final long LOCATION_CACHE_VALIDITY_MS = 2000;
    /**
     * Keyed by provider name; entries also hold null results, and stale entries are overwritten,
     * never removed.
     */
    private final ConcurrentHashMap<String, CachedLocation> locationCache = new ConcurrentHashMap<>();

    LocationHelper() {
        Context context = AppContext.getContext();
        // With no context the manager stays null, and every gate and provider check then reports
        // failure.
        this.locationManager = context != null ? (LocationManager) context.getSystemService(Context.LOCATION_SERVICE) : null;
    }

    // --- 公共 API ---

    public static LocationHelper getInstance() {
        return LocationHelperHolder.INSTANCE;
    }

    /**
     * 带 Provider 的定位获取。
     * <ol>
     *   <li>先查 Provider 缓存（2 秒内复用，避免高频重复调用）</li>
     *   <li>定位权限检查</li>
     *   <li>调用 {@link LocationManager#getLastKnownLocation(String)}</li>
     *   <li>更新缓存</li>
     * </ol>
     *
     * @param manager   外部传入的 LocationManager 实例（可能为 null）
     * @param provider  定位方式，如 {@link LocationManager#GPS_PROVIDER}、{@link LocationManager#NETWORK_PROVIDER}
     * @return 最后一次定位结果；不可用时返回 null
     */
    public final Location getLocation(LocationManager manager, String provider) {
        // Passes false, so the collection switch checked by isLocationAllowed still applies to
        // external callers.
        return getLocationForProvider(manager, provider, false);
    }

    /**
     * 同步获取 Provider 位置信息
     *
     * <p>内部方法：合并缓存检查、权限检查、provider 调用为单个操作。
     *
     * @param manager        LocationManager 实例
     * @param provider       定位 Provider 名称
     * @param skipAvailCheck true 时即使不允许定位调用也去查询，false 时按开关判断
     */
    private Location getLocationForProvider(LocationManager manager, String provider, boolean skipAvailCheck) {
        if (manager == null || provider == null) {
            Logger.warn("LocationUtils", "loc:get:null_param");
            return null;
        }

        // 先查缓存
        long now = System.currentTimeMillis();
        CachedLocation cached = locationCache.get(provider);
        // Math.abs lets a hit happen either side of the stored time: cached at 1000 ms, a call at
        // 2500 ms hits (1500 < 2000), a call at 3000 ms goes to the provider.
        if (cached != null && Math.abs(now - cached.time) < LOCATION_CACHE_VALIDITY_MS) {
            Logger.info("LocationUtils", "loc:hit:" + provider);
            return cached.location;
        }

        // 权限检查
        if (!hasLocationPermission()) return null;

        // 查底层 API - 加 try-catch 保护（不仅 SecurityException）
        Location location = null;
        try {
            // skipAvailCheck overrides the collection switch; when both are false, no query is
            // made and location stays null.
            boolean callAvailable = isLocationAllowed() || skipAvailCheck;
            if (callAvailable) {
                location = manager.getLastKnownLocation(provider);
            }
            Logger.info("LocationUtils", "loc:call:" + provider + ":ret=" + (location != null));
        } catch (SecurityException e) {
            Logger.warn("LocationUtils", "loc:err:perm:" + provider + ":" + e.getMessage());
        } catch (Throwable t) {
            Logger.warn("LocationUtils", "loc:err:" + provider + ":" + t.getMessage());
        }

        // 更新缓存（含 null 结果缓存，避免短时间内重复请求）
        locationCache.put(provider, new CachedLocation(location, now));
        return location;
    }

    /**
     * The callback is notified right here, with loadLocation's result, when the gate fails;
     * otherwise it is queued and later notified from dispatchCallbacks on the task's thread.
     * backgroundRefresh true marks the refresh as forced.
     */
    public final void requestLocation(boolean backgroundRefresh, LocationCallback callback) {
        if (!checkLocationAvailable()) { // 全量检查 permission + service
            notifyCallback(callback, loadLocation()); // 错误时回调缓存
            return;
        }
        enqueueCallback(callback, backgroundRefresh, true); // 失败时允许回落到缓存
    }

    /**
     * Returns at once with a cached fix or null, and when the gate passes it always starts an
     * unforced refresh with no callback, which is skipped if one is already running.
     */
    public final LocationInfo startLocating() {
        if (!checkLocationAvailable()) {
            return null;
        }

        Logger.info("LocationUtils", "loc:start");

        LocationInfo cached = loadLocation();
        if (cached != null) {
            Logger.info("LocationUtils", "loc:cache_hit:lat=" + cached.latitude + ",lng=" + cached.longitude);
            ErrorReporter.getInstance().report(Integer.valueOf(3000));
            // No callback and not forced: this only starts a refresh when none is running, and
            // never sets refreshPending.
            enqueueCallback(null, false, false); // 触发后台刷新
            return cached;
        }

        Logger.info("LocationUtils", "loc:cache_miss");
        Logger.info("LocationUtils", "loc:no_data:trigger_bg");
        ErrorReporter.getInstance().report(Integer.valueOf(3001));
        enqueueCallback(null, false, false); // 后台刷新
        return null;
    }

    /**
     * 检查系统位置服务是否开启
     * <p>
     * API 31 起使用 isLocationEnabled，否则检查 GPS、Network 或 Passive Provider 是否可用。
     *
     * @return true 有定位服务可用；false 不可用
     */
    public final boolean isLocationServiceEnabled() {
        try {
            if (locationManager != null) {
                if (Build.VERSION.SDK_INT >= 31) {
                    return locationManager.isLocationEnabled();
                }
                return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                        || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                        || locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER);
            }
        } catch (Throwable t) {
            Logger.warn("LocationUtils", "gps:err:check:" + t.getMessage());
        }
        // Also reached when the manager is null or a provider check throws.
        return false;
    }

    /**
     * Reads the JSON copy written by saveLocation and rejects it when it sits at (0,0), has no
     * usable timestamp, or is older than 86,400,000 ms (24 h). Each rejection deletes the stored
     * copy. With fetch 0 and time 5000, refTime is 5000. Because of Math.abs, a timestamp more
     * than 24 h in the future is also deleted.
     */
    public final LocationInfo loadSavedLocation() {
        try {
            String str = SpHelper.INSTANCE.getString(KEY_NAME, null);
            if (TextUtils.isEmpty(str)) {
                return null;
            }
            JSONObject json = new JSONObject(str);
            LocationInfo info = new LocationInfo();
            // Missing keys fall back to zero, so a record with no lat and lng is caught by the
            // (0,0) check below.
            info.latitude = json.optDouble("lat", 0.0f);
            info.longitude = json.optDouble("lng", 0.0f);
            info.accuracy = json.optDouble("acc", 0.0f);
            info.altitude = json.optDouble("alt", 0.0f);
            info.bearing = json.optDouble("bearing", 0.0f);
            info.speed = json.optDouble("speed", 0.0f);
            info.time = json.optLong("time", 0L);
            info.fetchTime = json.optLong("fetch", 0L);
            info.provider = json.optString("provider", "");
            info.mock = json.optBoolean("mock", false);
            if (info.latitude == 0.0f && info.longitude == 0.0f) {
                // LatLng (0,0) 在海洋中，不应视为有效定位，清除无效缓存
                clearSavedLocation();
                return null;
            }
            // 缓存有效性判断优先用 fetchTime（本地获取时间）
            long refTime = info.fetchTime > 0 ? info.fetchTime : info.time;
            if (refTime <= 0) {
                // 两个时间都没有，缓存时间无效，清除
                clearSavedLocation();
                return null;
            }
            long age = Math.abs(System.currentTimeMillis() - refTime);
            if (age > 86400000L) {
                Logger.info("LocationUtils", "loc:sp:expired:age_s=" + (age / 1000));
                // 缓存已过期，删除无用数据
                clearSavedLocation();
                return null;
            }
            return info;
        } catch (Throwable t) {
            Logger.warn("LocationUtils", "loc:sp:err:" + t.getMessage());
        }
        // A parse failure returns null but leaves the stored string in place.
        return null;
    }

    private boolean isProviderEnabled(String provider) {
        try {
            // False when the manager is null or the check throws, so callers treat errors as a
            // disabled provider.
            return locationManager != null && locationManager.isProviderEnabled(provider);
        } catch (Throwable t) {
            Logger.warn("LocationUtils", "loc:provider:err:" + t.getMessage());
            return false;
        }
    }

    private void removeUpdates(LocationListener listener) {
        try {
            if (locationManager != null && listener != null) {
                locationManager.removeUpdates(listener);
            }
        } catch (Throwable t) {
            Logger.warn("LocationUtils", "loc:err:remove_updates:" + t.getMessage());
        }
    }

    // --- 核心逻辑 ---

    /**
     * 定位门禁：检查 LocationManager、定位权限和系统定位服务，失败时上报对应错误码
     *
     * @return true 允许继续，false 中断
     */
    private boolean checkLocationAvailable() {
        if (locationManager == null) {
            Logger.warn("LocationUtils", "loc:err:mgr_null");
            ErrorReporter.getInstance().report(Integer.valueOf(3019));
            return false;
        }
        if (Build.VERSION.SDK_INT >= 23 && !PermissionUtils.hasLocationPermission()) {
            Logger.warn("LocationUtils", "loc:err:no_perm");
            ErrorReporter.getInstance().report(Integer.valueOf(3018));
            return false;
        }
        if (!isLocationServiceEnabled()) {
            Logger.warn("LocationUtils", "loc:err:service_disabled");
            ErrorReporter.getInstance().report(Integer.valueOf(3024));
            return false;
        }
        return true;
    }

    /** 判断当前是否允许定位调用，出错时默认允许 */
    private static boolean isLocationAllowed() {
        // Defaults to allowing: both a null result and an exception from the controller leave the
        // answer true.
        Boolean allowed = Boolean.TRUE;
        try {
            allowed = (Boolean) DataCollectionController.getInstance().shouldCollect(1502, true, true, true, false, false);
        } catch (Throwable ignored) {}
        return allowed != null ? allowed : Boolean.TRUE;
    }

    /**
     * 将定位结果分发给所有待回调；结果为空且本轮开始后有新的刷新请求时，重新提交后台任务
     */
    void dispatchCallbacks(LocationInfo locInfo, boolean pendingServed) {
        List<PendingCallback> callbacks;
        // Loops only when a rerun cannot be submitted; on the second pass pendingServed is
        // true, so the else branch always drains the queue.
        while (true) {
            boolean hasMore;
            synchronized (lock) {
                if (locInfo == null && refreshPending && !pendingServed) {
                    hasMore = true;
                    callbacks = null;
                } else {
                    hasMore = false;
                    // The copy is taken and the state reset under the lock, but callbacks run
                    // after it is released. Because isRunning is already false by then, a callback
                    // that requests again starts a new run instead of being left in a finished
                    // batch.
                    callbacks = new ArrayList<>(pendingCallbacks);
                    pendingCallbacks.clear();
                    refreshPending = false;
                    isRunning = false;
                }
            }

            if (!hasMore) {
                break;
            }
            // 有新的刷新请求进来，重新执行一次后台定位
            boolean submitted = TaskScheduler.getInstance().submit(new RetryRefreshTask(this), TaskType.LIGHT_TASK);
            if (submitted) {
                // Returning here keeps isRunning true and the callbacks queued; the retry task's
                // dispatch delivers them.
                return;
            }
            Logger.warn("LocationUtils", "loc:bg:rerun_submit_fail");
            locInfo = null;
            pendingServed = true; // 提交失败，直接分发当前结果
        }

        LocationInfo lastLocInfo = null;
        boolean cacheLoaded = false;
        // Each callback receives either the fresh result or, if there is none and it was queued
        // with useCache, the loadLocation fallback, which may itself be null.
        for (PendingCallback cb : callbacks) {
            LocationInfo toDeliver;
            // 结果为空且该回调允许使用缓存时，回落到缓存位置（只加载一次）
            if (locInfo == null && cb.useCache) {
                if (!cacheLoaded) {
                    lastLocInfo = loadLocation();
                    cacheLoaded = true;
                }
                toDeliver = lastLocInfo;
            } else {
                toDeliver = locInfo;
            }
            notifyCallback(cb.callback, toDeliver);
        }
    }

    private void failPendingCallbacks(LocationInfo ignored) {
        // Passing the pending flag as pendingServed makes the drain happen even when a
        // forced request is pending, so callbacks are not left waiting after a submit failure.
        dispatchCallbacks(null, isRefreshPending());
    }

    /**
     * A null callback is a no-op. An exception from one callback is logged so the loop in
     * dispatchCallbacks still reaches the rest.
     */
    private static void notifyCallback(LocationCallback callback, LocationInfo info) {
        if (callback == null) {
            return;
        }
        try {
            callback.onLocation(info);
        } catch (Throwable t) {
            Logger.warn("LocationUtils", "loc:cb:err:" + t.getMessage());
        }
    }

    private void ensureHandlerThread() {
        // Also recreates the thread if an earlier one has died, since a dead looper would not
        // deliver updates.
        if (handlerThread == null || !handlerThread.isAlive()) {
            synchronized (this) {
                if (handlerThread == null || !handlerThread.isAlive()) {
                    handlerThread = new HandlerThread("jg_c_location");
                    handlerThread.start();
                }
            }
        }
    }

    /**
     * Records the caller and the forced flag under the lock in every case, but starts a task only
     * when none is running; otherwise the running task's dispatch delivers to the new callback.
     */
    private void enqueueCallback(LocationCallback callback, boolean forceRefresh, boolean useCache) {
        synchronized (lock) {
            if (callback != null) {
                pendingCallbacks.add(new PendingCallback(callback, useCache));
            }
            if (forceRefresh) {
                refreshPending = true;
            }
            if (isRunning) {
                Logger.info("LocationUtils", "loc:bg:skip:running");
                return;
            }
            isRunning = true;
        }
        // The submit runs outside the lock. On failure isRunning is already true, so
        // failPendingCallbacks must drain and reset it, or no later request could start a refresh.
        if (!TaskScheduler.getInstance().submit(new BackgroundRefreshTask(this), TaskType.LIGHT_TASK)) {
            Logger.warn("LocationUtils", "loc:bg:submit_fail");
            failPendingCallbacks(null);
        }
    }

    /**
     * Called from the listener on the handler thread and from the refresh tasks on their worker
     * thread. It updates memory first, then sets cacheSet, dispatches the event and writes
     * preferences.
     */
    void cacheLocation(LocationInfo info) {
        if (info == null) {
            Logger.warn("LocationUtils", "loc:err:cache_null");
            return;
        }
        Logger.info("LocationUtils", "loc:cache:updating");
        cachedLocation.set(info);
        cacheSet = true;
        EventDispatcher.getInstance().dispatch(1502, info);
        saveLocation(info);
        Logger.info("LocationUtils", "loc:cache:updated");
    }

    final boolean isRefreshPending() {
        synchronized (lock) {
            return refreshPending;
        }
    }

    LocationInfo requestFreshLocation(String excludedProvider) {
        // Passive only replays fixes obtained by other requests, so it is skipped until this
        // helper has cached at least one fix.
        boolean skipPassive = !cacheSet;
        String bestProvider = null;

        // 遍历优先级队列，找到当前启用的最佳 Provider
        for (String p : PROVIDERS) {
            // excludedProvider is the provider that already failed, so the retry moves to the next
            // one in PROVIDERS.
            if (!p.equals(excludedProvider) && (!skipPassive || !LocationManager.PASSIVE_PROVIDER.equals(p)) && isProviderEnabled(p)) {
                bestProvider = p;
                Logger.info("LocationUtils", "loc:best_provider:" + p);
                break;
            }
        }
        if (bestProvider == null) {
            Logger.warn("LocationUtils", "loc:no_provider");
        }

        // Read once here; a forced request lets this call ignore the collection switch in both the
        // gate below and the last-known scan.
        boolean bgRefreshPending = isRefreshPending();

        // No provider is chosen when every enabled one is excluded or skipped. For instance, if
        // only passive is enabled before any fix was cached, the last-known scan can still read
        // passive.
        if (bestProvider == null) {
            LocationInfo locInfo = getLastKnownLocation(true, bgRefreshPending);
            if (locInfo != null) {
                return locInfo;
            }
            LocationInfo saved = loadSavedLocation();
            if (saved != null) {
                return saved;
            }
            return null;
        }

        if (!bgRefreshPending && !isLocationAllowed()) {
            // 非强制刷新请求且当前不允许定位，直接返回 null
            Logger.info("LocationUtils", "loc:req:fail:po");
            return null;
        }
        if (!hasLocationPermission()) {
            return null;
        }

        // Count 1: released by the listener on a fix, a disabled provider or an out-of-service
        // status, or by the error branches here, so the await returns early instead of waiting out
        // the timeout.
        CountDownLatch latch = new CountDownLatch(1);
        LocationUpdateListener listener = new LocationUpdateListener(this, latch);
        try {
            long startTime = System.currentTimeMillis();
            try {
                ensureHandlerThread();
                if (locationManager != null && bestProvider != null) {
                    // 再次校验 provider 可用性
                    if (!isProviderEnabled(bestProvider)) {
                        Logger.warn("LocationUtils", "loc:req_err:provider_disabled:" + bestProvider);
                        releaseLatch(latch);
                    } else if (hasLocationPermission()) {
                        // Updates every 2000 ms with no distance threshold, delivered on the
                        // handler thread's looper, so the listener can fire while this thread is
                        // blocked on the latch.
                        locationManager.requestLocationUpdates(
                                bestProvider, 2000L, 0.0f,
                                listener,
                                handlerThread.getLooper()
                        );
                        Logger.info("LocationUtils", "loc:req_registered:" + bestProvider);
                    } else {
                        releaseLatch(latch);
                    }
                } else {
                    Logger.warn("LocationUtils", "loc:req_err:null_param");
                    releaseLatch(latch);
                }
            } catch (SecurityException e) {
                Logger.warn("LocationUtils", "loc:req_err:" + e.getMessage());
                releaseLatch(latch);
            } catch (Throwable t) {
                Logger.warn("LocationUtils", "loc:req_err:" + t.getMessage());
                releaseLatch(latch);
            }

            // Timeouts: network 5 s, passive 2 s, gps 8 s, anything else 5 s.
            long timeout = "network".equals(bestProvider) ? 5000L
                    : "passive".equals(bestProvider) ? 2000L
                    : "gps".equals(bestProvider) ? 8000L
                    : 5000L;

            boolean gotResponse = latch.await(timeout, TimeUnit.MILLISECONDS);
            long elapsed = System.currentTimeMillis() - startTime;

            if (!gotResponse) {
                Logger.warn("LocationUtils", "loc:req_timeout:" + bestProvider + ":" + Math.abs(elapsed) / 1000 + "s");
            } else {
                LocationInfo freshLoc = cachedLocation.get();
                // cachedLocation 可能是旧数据，校验 fetchTime 新鲜度防止误判
                if (freshLoc == null || freshLoc.fetchTime < startTime) {
                    Logger.warn("LocationUtils", "loc:req:fail:latch_ok:no_fresh");
                } else {
                    Logger.info("LocationUtils", "loc:req_ok:time=" + Math.abs(elapsed) / 1000 + "s");
                    return freshLoc;
                }
            }

            // The pending flag is re-read because a forced request may have arrived during the
            // wait.
            LocationInfo locInfo = getLastKnownLocation(true, isRefreshPending());
            if (locInfo != null) {
                return locInfo;
            }
            // This bounds the recursion to a single retry, because the retry call passes a
            // non-null excluded provider.
            if (excludedProvider != null) {
                return null;
            }
            Logger.info("LocationUtils", "loc:req_retry");
            return requestFreshLocation(bestProvider);
        } catch (InterruptedException e) {
            Logger.warn("LocationUtils", "loc:err:interrupted:" + e.getMessage());
            // Restores the interrupt status that await cleared, so the task's thread can still see
            // it.
            Thread.currentThread().interrupt();
            return null;
        } finally {
            // Runs on every exit from the try, including the recursive retry, so each registered
            // listener is removed. The early returns above happen before any listener is
            // registered.
            cleanupListener(listener, latch);
        }
    }

    /**
     * 取消订阅并释放 Latch：removeUpdates 内含 try-catch，可安全调用
     */
    private void cleanupListener(LocationListener listener, CountDownLatch latch) {
        try {
            removeUpdates(listener);
            releaseLatch(latch);
        } catch (Throwable t) {
            Logger.warn("LocationUtils", "loc:err:cleanup:" + t.getMessage());
        }
    }

    /**
     * Picks one Location across the enabled providers. A fix more than 2 min newer wins outright;
     * within 2 min, a more accurate fix wins, and a newer fix wins if it is at most 200 m less
     * accurate. Example: best at 0 ms with accuracy 50; a candidate at 60000 ms with accuracy 30
     * replaces it (accDiff -20); one at 60000 ms with accuracy 300 does not (accDiff 250 > 200).
     */
    private LocationInfo getLastKnownLocation(boolean persist, boolean skipAvailCheck) {
        try {
            Location best = null;
            for (String provider : PROVIDERS) {
                try {
                    if (!isProviderEnabled(provider)) {
                        continue;
                    }
                    Location provLoc = getLocationForProvider(locationManager, provider, skipAvailCheck);
                    boolean betterState = false;
                    if (provLoc != null) {
                        Logger.info("LocationUtils", "loc:lk:" + provider + ":ok");
                    }
                    if (provLoc != null) {
                        if (best == null) {
                            betterState = true;
                        } else {
                            long timeDiff = provLoc.getTime() - best.getTime();
                            if (Math.abs(timeDiff) > 120000L) {
                                betterState = timeDiff > 0;
                            } else {
                                float accDiff = provLoc.getAccuracy() - best.getAccuracy();
                                if (accDiff < 0.0f) {
                                    betterState = true;
                                } else {
                                    betterState = timeDiff > 0L && accDiff <= 200.0f;
                                }
                            }
                        }
                    }
                    if (betterState) {
                        best = provLoc;
                    }
                } catch (Throwable t) {
                    Logger.warn("LocationUtils", "loc:lk:" + provider + ":err:" + t.getMessage());
                }
            }
            if (best != null) {
                long age = Math.abs(System.currentTimeMillis() - best.getTime());
                // Since LOCATION_MAX_AGE is 40 s, this passes any fix under 300000 ms (5 min) old.
                boolean ageOk = age < LOCATION_MAX_AGE || age < 300000L;
                if (ageOk) {
                    Logger.info("LocationUtils", "loc:lk:valid:age=" + age + "ms,provider=" + best.getProvider());
                    return toLocationInfo(best);
                }
                Logger.info("LocationUtils", "loc:lk:old:age=" + age + "ms");
            } else {
                Logger.info("LocationUtils", "loc:lk:null");
            }
            return null;
        } catch (Throwable t) {
            Logger.warn("LocationUtils", "loc:lk:err:" + t.getMessage());
        }
        return null;
    }

    /**
     * The count check makes repeated releases from the listener, the error branches and
     * cleanupListener harmless.
     */
    static void releaseLatch(CountDownLatch latch) {
        try {
            if (latch != null && latch.getCount() > 0) {
                latch.countDown();
            }
        } catch (Throwable t) { Logger.warn("LocationUtils", "loc:signal:err:" + t.getMessage()); }
    }

    /**
     * Prefers the in-memory fix while its location time is under 40 s old, then the saved copy,
     * which is promoted into cachedLocation. That freshness test uses the fix time, so a promoted
     * copy older than 40 s does not satisfy it, and the next call reads preferences again.
     */
    private LocationInfo loadLocation() {
        LocationInfo freshLoc = getFreshCachedLocation();
        if (freshLoc != null) return freshLoc;
        LocationInfo saved = loadSavedLocation();
        if (saved != null) {
            Logger.info("LocationUtils", "loc:sp_hit:lat=" + saved.latitude + ",lng=" + saved.longitude);
            cachedLocation.set(saved);
            return saved;
        }
        Logger.info("LocationUtils", "loc:sp_miss");
        return null;
    }

    private LocationInfo getFreshCachedLocation() {
        LocationInfo loc = cachedLocation.get();
        if (loc != null && (Math.abs(System.currentTimeMillis() - loc.time) < LOCATION_MAX_AGE)) {
            return loc;
        }
        return null;
    }

    /**
     * Key names must match those read by loadSavedLocation. A null info or a failed write is only
     * logged.
     */
    private static void saveLocation(LocationInfo info) {
        try {
            if (info != null) {
                JSONObject json = new JSONObject();
                json.put("lat", info.latitude);
                json.put("lng", info.longitude);
                json.put("acc", info.accuracy);
                json.put("alt", info.altitude);
                json.put("bearing", info.bearing);
                json.put("speed", info.speed);
                json.put("time", info.time);
                json.put("fetch", info.fetchTime);
                json.put("provider", info.provider != null ? info.provider : "");
                json.put("mock", info.mock);
                String jsonStr = json.toString();
                Logger.info("LocationUtils", "loc:sp:saving:data=" + jsonStr);
                SpHelper.INSTANCE.putString(KEY_NAME, jsonStr);
                Logger.info("LocationUtils", "loc:sp:saved");
                return;
            }
            Logger.warn("LocationUtils", "loc:sp:save:null");
        } catch (Throwable t) {
            Logger.warn("LocationUtils", "loc:sp:save:err:" + t.getMessage());
        }
    }

    private static void clearSavedLocation() {
        try {
            SpHelper.INSTANCE.remove(KEY_NAME);
        } catch (Throwable t) {
            Logger.warn("LocationUtils", "loc:sp:clear:err:" + t.getMessage());
        }
    }

    /**
     * fetchTime is the local clock at conversion, which requestFreshLocation compares with its
     * start time. mock is read only from API 23 and is false below that.
     */
    static LocationInfo toLocationInfo(Location location) {
        if (location == null) return null;
        LocationInfo info = new LocationInfo();
        info.latitude = location.getLatitude();
        info.longitude = location.getLongitude();
        info.accuracy = location.getAccuracy();
        info.bearing = location.getBearing();
        info.speed = location.getSpeed();
        info.altitude = location.getAltitude();
        info.provider = location.getProvider();
        info.time = location.getTime();
        info.fetchTime = System.currentTimeMillis();
        info.mock = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && location.isFromMockProvider();
        return info;
    }

    /**
     * True when the config switch is on, below API 29, or when the app targets below API 29;
     * otherwise it requires ACCESS_BACKGROUND_LOCATION. Foreground permission is not checked here.
     */
    public static boolean hasLocationPermission() {
        ConfigManager cm = ConfigManager.getInstance();
        if (cm.isLocationEnabled()) return true;
        // Android 10+：未开启该开关时，需要 ACCESS_BACKGROUND_LOCATION 才允许调用定位 API
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // targetSdkVersion 低于 Android 10 的应用不受后台位置权限约束
            // 通过 try-catch 兼容 getApplicationInfo 异常
            try {
                Context ctx = AppContext.getContext();
                if (ctx != null && ctx.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.Q) {
                    return true;
                }
            } catch (Throwable ignored) {}
            // API 29+ 的应用：检查是否有后台位置权限
            boolean hasBgPerm = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                hasBgPerm = PermissionUtils.hasPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            }
            if (!hasBgPerm) {
                Logger.info("LocationUtils", "loc:api_blocked:no_bg_pern");
            }
            return hasBgPerm;
        }
        return true;
    }

    /**
     * Shared-preferences key for the JSON copy used by saveLocation, loadSavedLocation and
     * clearSavedLocation.
     */
    private static final String KEY_NAME = "loc_gps_cache";
    /**
     * 40 s freshness window for the in-memory fix in getFreshCachedLocation.
     */
    private static final long LOCATION_MAX_AGE = 40 * 1000;
}
