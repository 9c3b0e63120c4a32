/*
 * Connects LocationManager callbacks to a requestFreshLocation call blocked on a latch. A fix is
 * converted and cached through the owner, and a fix, a disabled provider, or an out-of-service
 * status each release the latch so the waiting thread stops early.
 */
package cn.jiguang.commons.arp;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.os.Bundle;

import java.util.concurrent.CountDownLatch;

final class LocationUpdateListener implements LocationListener {
    final LocationHelper owner;
    final CountDownLatch latch;

    LocationUpdateListener(LocationHelper owner, CountDownLatch latch) {
        this.owner = owner;
        this.latch = latch;
    }

    @Override
    public final void onLocationChanged(Location location) {
        try {
            LocationInfo info = LocationHelper.toLocationInfo(location);
            if (info != null) {
                owner.cacheLocation(info);
                Logger.info("LocationUtils", "loc:callback:ok:" + location.getProvider());
            }
        } catch (Throwable t) {
            Logger.warn("LocationUtils", "loc:callback:err:" + t.getMessage());
        } finally {
            // Released in finally, so the waiter wakes even if conversion or caching throws.
            LocationHelper.releaseLatch(latch);
        }
    }

    @Override
    public final void onProviderDisabled(String provider) {
        Logger.warn("LocationUtils", "loc:provider_disabled:" + provider);
        LocationHelper.releaseLatch(latch);
    }

    @Override
    public final void onProviderEnabled(String provider) {
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
        // Other statuses leave the waiter to its timeout.
        if (status == LocationProvider.OUT_OF_SERVICE) {
            Logger.warn("LocationUtils", "loc:provider_out:" + provider);
            LocationHelper.releaseLatch(latch);
        }
    }
}
