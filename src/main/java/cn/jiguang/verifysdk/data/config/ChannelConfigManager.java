package cn.jiguang.verifysdk.data.config;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The login channels in order of preference, and the ones that failed during the current call.
 * With failoverMode 1 a failed channel hands over to the next one.
 */
public class ChannelConfigManager {
    public final List<ChannelConfig> channels = new CopyOnWriteArrayList<>();
    public volatile int failoverMode;
    /**
     * A plain HashSet, touched only inside the synchronized methods.
     */
    private final Set<String> failed = new HashSet<>();

    /**
     * The first channel (named channel when given) not marked failed; restart forgets earlier
     * failures first. Null when none is left.
     */
    public synchronized ChannelConfig select(String channel, boolean restart) {
        // Cleared before the scan, so a restart after every channel failed returns the first
        // channel again.
        if (restart) failed.clear();
        for (ChannelConfig c : channels) {
            // A null channel takes the first one in list order. A named channel that has failed
            // gives null, never a different channel.
            if (!failed.contains(c.channel) && (channel == null || channel.equals(c.channel))) return c;
        }
        return null;
    }

    public synchronized void markFailed(String channel) {
        failed.add(channel);
    }
}
