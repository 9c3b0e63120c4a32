package cn.jiguang.commons.arp;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Status codes of the core (location 30xx, collection gates 3007-3016 per SCD, module loading as
 * stat type 20): counted per code and passed on to the log channel.
 */
public final class ErrorReporter {
    private static final ErrorReporter INSTANCE = new ErrorReporter();
    /** "code", "scd:code" or "20:code" -> times reported */
    final ConcurrentHashMap<String, AtomicInteger> counts = new ConcurrentHashMap<>();

    private ErrorReporter() {
    }

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    void report(Integer code) {
        record(String.valueOf(code));
    }

    void report(int scd, int code) {
        record(scd + ":" + code);
    }

    void recordStat20(int code) {
        record("20:" + code);
    }

    private void record(String key) {
        MapUtils.getOrCreate(counts, key, AtomicInteger::new).incrementAndGet();
        Logger.debug("ErrorReporter", "status:" + key);
    }
}
