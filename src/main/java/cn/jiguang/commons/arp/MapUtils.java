package cn.jiguang.commons.arp;

import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

final class MapUtils {
    private MapUtils() {
    }

    /** The value under key, created once by factory when absent (atomic). */
    static <K, V> V getOrCreate(ConcurrentHashMap<K, V> map, K key, Supplier<V> factory) {
        return map.computeIfAbsent(key, k -> factory.get());
    }
}
