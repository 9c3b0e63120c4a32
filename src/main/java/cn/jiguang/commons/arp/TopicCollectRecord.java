package cn.jiguang.commons.arp;

/** When each topic was last allowed to collect (saved; 0 = never). */
final class TopicCollectRecord {
    private static final String KEY_PREFIX = "topic_time_";

    private TopicCollectRecord() {
    }

    static long getLastCollectTime(String topic) {
        // Each topic has its own key, so topic "x" is stored as "topic_time_x". A topic never
        // saved reads 0.
        return SpHelper.INSTANCE.getLong(KEY_PREFIX + topic, 0L);
    }

    static void save(String topic, long time) {
        SpHelper.INSTANCE.putLong(KEY_PREFIX + topic, time);
    }
}
