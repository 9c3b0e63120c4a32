package cn.jiguang.commons.arp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class CacheTrimmer {
    private CacheTrimmer() {
    }

    /** Drops the oldest entries (by their time value) until maxSize * keepRatio remain. */
    static <K> void trim(Map<K, Long> map, int maxSize, double keepRatio) {
        int keep = (int) (maxSize * keepRatio);
        if (map.size() <= keep) return;
        List<Map.Entry<K, Long>> entries = new ArrayList<>(map.entrySet());
        entries.sort(Map.Entry.comparingByValue());
        for (int i = 0; i < entries.size() - keep; i++) {
            map.remove(entries.get(i).getKey(), entries.get(i).getValue());
        }
    }
}
