package cn.jiguang.commons.arp;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The SCDs collected when no rules have been fetched, and each topic's SCD and interval. */
final class ScdDefaults {
    /** 1106 device info, 1502 location, 1503 cell info, 2004 IMEI, 2005 IMSI */
    static final List<Integer> DEFAULT_SCDS = Collections.unmodifiableList(Arrays.asList(1106, 1502, 1503, 2004, 2005));
    static final Map<String, Integer> TOPIC_SCDS = new HashMap<>();
    static final Map<String, Long> TOPIC_INTERVALS = new HashMap<>();

    static {
        TOPIC_SCDS.put("device", 1106);
        TOPIC_SCDS.put("location", 1502);
        TOPIC_SCDS.put("cell", 1503);
        TOPIC_SCDS.put("sim", 2004);
        TOPIC_INTERVALS.put("device", 604800000L);
        TOPIC_INTERVALS.put("location", 900000L);
        TOPIC_INTERVALS.put("cell", 3600000L);
        TOPIC_INTERVALS.put("sim", 86400000L);
    }

    private ScdDefaults() {
    }
}
