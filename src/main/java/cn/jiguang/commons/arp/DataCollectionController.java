package cn.jiguang.commons.arp;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

// 数据采集控制器：管理 SCD 启用/禁用、频率、计数及 topic 映射
public final class DataCollectionController {

    DataCollectionController() {
        // SCD 1106 has its report period raised to at least 604800000 ms (7 days) in
        // isInReportPeriod.
        longIntervalScds.add(1106);
    }

    private List<Integer> enabledScds = new ArrayList<>(ScdDefaults.DEFAULT_SCDS);
    private List<String> topics = new ArrayList<>();
    /**
     * Per-SCD frequency and count state is kept in memory only, so limits reset when the process
     * restarts.
     */
    private ConcurrentHashMap<Integer, ScdState> freqStates = new ConcurrentHashMap<>();
    private List<Integer> longIntervalScds = new ArrayList<>();

    public static int scdForTopic(String topic) {
        Integer scd = ScdDefaults.TOPIC_SCDS.get(topic);
        return scd != null ? scd.intValue() : -1;
    }

    public static long intervalForTopic(String topic) {
        Long interval = ScdDefaults.TOPIC_INTERVALS.get(topic);
        return interval != null ? interval.longValue() : 0L;
    }

    public static DataCollectionController getInstance() {
        return DataCollectionControllerHolder.INSTANCE;
    }

    // ========== 核心采集决策 ==========

    // 白名单直接放行，否则依次检查禁用、上报周期、前台、频率、计数
    private boolean checkCollect(int scd, boolean whiteList) {
        try {
            if (whiteList) {
                ErrorReporter.getInstance().report(scd, 3009);
                return true;
            }
            ScdConfig collectRules = ScdConfigManager.getInstance().getConfig(scd);
            if (collectRules == null) {
                Logger.debug("DataCollectionController", "scd:" + scd + " disabled");
                ErrorReporter.getInstance().report(scd, 3010);
                return false;
            }
            boolean inRpp = isInReportPeriod(collectRules);
            if (inRpp) {
                ErrorReporter.getInstance().report(scd, 3011);
                return false;
            }
            boolean fg = checkForeground(collectRules);
            if (!fg) {
                Logger.debug("DataCollectionController", "scd:" + scd + " not fg");
                ErrorReporter.getInstance().report(scd, 3012);
                return false;
            }
            boolean freqPass = checkFrequency(scd, collectRules);
            if (!freqPass) {
                ErrorReporter.getInstance().report(scd, 3013);
                return false;
            }
            boolean countPass = checkCount(scd, collectRules);
            if (!countPass) {
                ErrorReporter.getInstance().report(scd, 3014);
                return false;
            }
            Logger.debug("DataCollectionController", "scd:" + scd + ",allow");
            ErrorReporter.getInstance().report(scd, 3015);
            return true;
        } catch (Throwable e) {
            Logger.warn("DataCollectionController", "scd:" + scd + ",svc err=" + e.getMessage());
            return false;
        }
    }

    // 根据服务器时间判断是否处于上报周期内，处于周期内则不采集
    public final boolean isInReportPeriod(ScdConfig config) {
        int scd = config.getScd();
        long interval = config.getReportPeriod();
        if (this.longIntervalScds.contains(scd)) {
            // Only raises the period. A longer configured period is kept, and a zero or negative
            // one becomes 7 days for these SCDs.
            interval = Math.max(interval, 604800000L);
        }
        if (interval <= 0) {
            return false;
        }
        long serverTime = DeviceState.getServerTime();
        if (serverTime <= 0) {
            Logger.debug("DataCollectionController", "scd:" + scd + " server time <=0,value=" + serverTime + "result: in rpp");
            return true;
        }
        long now = System.currentTimeMillis();
        long elapsed = Math.abs(now - serverTime);
        boolean inRpp = elapsed < interval;
        if (inRpp) {
            Logger.debug("DataCollectionController", "scd:" + scd + " elapsed:" + (elapsed / 1000) + "s, limit:" + (interval / 1000) + "s, result: in rpp");
        }
        return inRpp;
    }

    /**
     * In the background, collection is allowed only when the config's background flag is non-zero.
     */
    private static boolean checkForeground(ScdConfig config) {
        boolean isFg = DeviceStateHolder.INSTANCE.isForeground();
        Logger.debug("DataCollectionController", "fg check:" + isFg);
        if (isFg) {
            return true;
        }
        return config.getBackgroundFlag() != 0;
    }

    /**
     * This path bypasses the frequency and count checks and uses a per-topic interval instead. A
     * topic with no SCD mapping (-1) is never collected.
     */
    public final boolean shouldCollectTopic(String topic, long currentTime) {
        int scd = scdForTopic(topic);
        if (scd == -1) {
            Logger.debug("TopicManager", topic + " no config mapping, skip");
            return false;
        }
        try {
            // 1. 授权检查
            if (!DeviceStateHolder.INSTANCE.isAuthorized()) {
                Logger.debug("TopicManager", topic + " scd:" + scd + ",no_auth");
                ErrorReporter.getInstance().report(scd, 3007);
                return false;
            }
            // 2. SCD 开关
            if (!UserSwitchManager.getInstance().isEnabled(scd)) {
                Logger.debug("TopicManager", topic + " scd:" + scd + ",usr=f");
                ErrorReporter.getInstance().report(scd, 3008);
                return false;
            }
            ScdConfig cfg = ScdConfigManager.getInstance().getConfig(scd);
            if (cfg == null) {
                Logger.debug("TopicManager", topic + " scd:" + scd + " disabled");
                ErrorReporter.getInstance().report(scd, 3010);
                return false;
            }
            if (isInReportPeriod(cfg)) {
                Logger.debug("TopicManager", topic + " scd:" + scd + " in rpp");
                ErrorReporter.getInstance().report(scd, 3011);
                return false;
            }
            long lastCollectTime = TopicCollectRecord.getLastCollectTime(topic);
            // A missing or non-positive topic interval falls back to 86400000 ms (24 h).
            long intervalLimit = (cfg.getTopicInterval() > 0) ? cfg.getTopicInterval() : 86400000L;

            // A last time of 0 means the topic was never recorded, so the first collection is
            // always allowed.
            if (lastCollectTime == 0) {
                Logger.debug("TopicManager", topic + " scd:" + scd + " interval:first,allow");
                ErrorReporter.getInstance().report(scd, 3015);
                TopicCollectRecord.save(topic, currentTime);
                return true;
            }
            long elapsed = Math.abs(currentTime - lastCollectTime);
            // The check is strictly greater-than, so exactly one interval after the last
            // collection still skips. Example: limit 86400000, elapsed 86400000 gives false.
            boolean allowed = elapsed > intervalLimit;
            if (allowed) {
                Logger.debug("TopicManager", topic + " scd:" + scd + " elapsed:" + (elapsed / 1000) + "s,limit:" + (intervalLimit / 1000) + "s,allow");
                ErrorReporter.getInstance().report(scd, 3015);
                TopicCollectRecord.save(topic, currentTime);
            } else {
                Logger.debug("TopicManager", topic + " scd:" + scd + " elapsed:" + (elapsed / 1000) + "s,limit:" + (intervalLimit / 1000) + "s,skip");
                ErrorReporter.getInstance().report(scd, 3016);
            }
            return allowed;
        } catch (Throwable e) {
            Logger.warn("DataCollectionController", "shouldCollectTopic failed: " + e.getMessage());
            return false;
        }
    }

    // 白名单方法：检查权限 进行采集控制
    public final boolean checkPermission(int scd, boolean whiteList) {
        try {
            // 1. 授权检查
            if (!DeviceStateHolder.INSTANCE.isAuthorized()) {
                Logger.debug("DataCollectionController", "scd:" + scd + ",no_auth");
                ErrorReporter.getInstance().report(scd, 3007);
                return false;
            }
            // 2. SCD 开关
            if (!UserSwitchManager.getInstance().isEnabled(scd)) {
                Logger.debug("DataCollectionController", "scd:" + scd + ",usr=f");
                ErrorReporter.getInstance().report(scd, 3008);
                return false;
            }

            return checkCollect(scd, whiteList);
        } catch (Throwable e) {
            Logger.warn("DataCollectionController", "scd:" + scd + ",err=" + e.getMessage());
            return false;
        }
    }

    //判断是否可以采集: 权限(授权 + scd开关), 规则(rpp + 前台 + freq + count)
    public final Object shouldCollect(int scd, boolean checkUserSwitch, boolean checkReportPeriod, boolean checkForeground, boolean checkFreq, boolean checkCount) {
        try {
            if (!DeviceStateHolder.INSTANCE.isAuthorized()) {
                Logger.debug("DataCollectionController", "scd:" + scd + ",no_auth");
                return Boolean.FALSE;
            }
            if (checkUserSwitch && !UserSwitchManager.getInstance().isEnabled(scd)) {
                Logger.debug("DataCollectionController", "scd:" + scd + ",usr=f");
                return Boolean.FALSE;
            }
            ScdConfig config = ScdConfigManager.getInstance().getConfig(scd);
            if (config == null) {
                Logger.debug("DataCollectionController", "scd:" + scd + " disabled");
                return Boolean.FALSE;
            }
            if (checkReportPeriod && isInReportPeriod(config)) {
                return Boolean.FALSE;
            }
            if (checkForeground && !checkForeground(config)) {
                return Boolean.FALSE;
            }
            if (checkFreq && !checkFrequency(scd, config)) {
                return Boolean.FALSE;
            }
            if (checkCount && !checkCount(scd, config)) {
                return Boolean.FALSE;
            }
            return Boolean.TRUE;
        } catch (Throwable e) {
            Logger.warn("DataCollectionController", "scd:" + scd + ",all err=" + e.getMessage());
            return Boolean.FALSE;
        }
    }

    //判断是否可以采集: 计数，已采集次数达到上限则不采集
    private boolean checkCount(int scd, ScdConfig config) {
        long countLimit = config.getCountLimit();
        if (countLimit <= 0) {
            return true;
        }
        ScdState state = getFreqState(scd);
        synchronized (state) {
            if (state.collectCount >= countLimit) {
                Logger.debug("DataCollectionController", "scd:" + scd + " count limited:" + state.collectCount + "/" + countLimit);
                return false;
            }
            state.collectCount++;
            Logger.debug("DataCollectionController", "scd:" + scd + " count check ok:" + state.collectCount + "/" + countLimit);
            return true;
        }
    }

    //判断是否可以采集：定制的频率， 主要分-1， > 0 进行采集,当前时间减去上次采集时间满足定制频率 进行采集控制
    private boolean checkFrequency(int scd, ScdConfig config) {
        int freq = config.getFrequency();
        if (freq == 0) {
            Logger.debug("DataCollectionController", "scd:" + scd + " freq 0");
            return true;
        }
        ScdState state = getFreqState(scd);
        long now = System.currentTimeMillis();
        if (freq == -1) {
            if (!state.collectedOnce.compareAndSet(false, true)) {
                Logger.debug("DataCollectionController", "scd:" + scd + " freq -1 collected");
                return false;
            }
            Logger.debug("DataCollectionController", "scd:" + scd + " freq -1 check ok");
            return true;
        }
        if (freq > 0) {
            synchronized (state) {
                // The first check uses a lastCollectTime of 0, so elapsed is roughly the current
                // epoch time and the check passes.
                long elapsed = Math.abs(now - state.lastCollectTime);
                boolean pass = elapsed >= freq;
                if (!pass) {
                    Logger.debug("DataCollectionController", "scd:" + scd + " freq check: elapsed:" + (elapsed / 1000) + "s, limit:" + (freq / 1000) + "s, result:skip");
                    return false;
                }
                state.lastCollectTime = now;
                Logger.debug("DataCollectionController", "scd:" + scd + " freq check: elapsed:" + (elapsed / 1000) + "s, limit:" + (freq / 1000) + "s, result:allow");
            }
            return true;
        }
        return true;
    }

    /**
     * Cold delay applies only to the first call per topic. Later calls add 0. Example: cold 30000
     * and interval 60000 give 90000, then 60000 afterwards.
     */
    public final long calcTaskDelay(String topic, int scd, long interval) {
        try {
            ScdConfig config = ScdConfigManager.getInstance().getConfig(scd);
            if (config == null) {
                Logger.debug("DataCollectionController", "tag:" + topic + " scd:" + scd + " no config, delay:" + (interval / 1000) + "s");
                return interval;
            }
            long configDelay = config.getColdDelay();
            // topics is a plain ArrayList, so concurrent calls for a new topic can both see it as
            // absent.
            if (this.topics.contains(topic)) {
                configDelay = 0;
            } else {
                this.topics.add(topic);
            }
            long delay = configDelay + interval;
            Logger.debug("DataCollectionController", "tag:" + topic + " scd:" + scd + " calc delay:" + (delay / 1000) + "s (cold:" + (configDelay / 1000) + "s + extra:" + (interval / 1000) + "s)");
            return delay;
        } catch (Throwable e) {
            Logger.error("DataCollectionController", "calc task delay failed, tag:" + topic + " scd:" + scd + ", err:" + e.getMessage());
            return interval;
        }
    }

    private ScdState getFreqState(int scd) {
        return MapUtils.getOrCreate(this.freqStates, Integer.valueOf(scd), new ScdStateFactory(this, scd));
    }
}
