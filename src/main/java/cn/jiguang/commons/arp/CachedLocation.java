package cn.jiguang.commons.arp;

import android.location.Location;

/** One provider's last-known result (null included) and when it was read. */
final class CachedLocation {
    final Location location;
    final long time;

    CachedLocation(Location location, long time) {
        this.location = location;
        this.time = time;
    }
}
