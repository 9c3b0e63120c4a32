package cn.jiguang.commons.arp;

import org.json.JSONObject;

/** One SCD's collection rule, as the rules config lists it (times in ms). */
public final class ScdConfig {
    private final JSONObject rule;

    ScdConfig(JSONObject rule) {
        this.rule = rule;
    }

    public int getScd() {
        return rule.optInt("scd");
    }

    /** Report period: no collection while the last report is more recent than this. */
    public long getReportPeriod() {
        return rule.optLong("rpp");
    }

    /** Non-zero: may collect in the background too. */
    public int getBackgroundFlag() {
        return rule.optInt("bg");
    }

    public long getTopicInterval() {
        return rule.optLong("topic_interval");
    }

    /** Most collections per process (0 = no limit). */
    public long getCountLimit() {
        return rule.optLong("count");
    }

    /** 0 = always, -1 = once per process, > 0 = at least this many ms apart. */
    public int getFrequency() {
        return rule.optInt("freq");
    }

    /** Extra delay before a topic's first task. */
    public long getColdDelay() {
        return rule.optLong("cold");
    }

    @Override
    public String toString() {
        return rule.toString();
    }
}
