package cn.jiguang.commons.arp;

import java.util.concurrent.atomic.AtomicBoolean;

/** One SCD's collection state in this process (guarded by itself). */
final class ScdState {
    final int scd;
    long collectCount;
    long lastCollectTime;
    final AtomicBoolean collectedOnce = new AtomicBoolean(false);

    ScdState(int scd) {
        this.scd = scd;
    }
}
