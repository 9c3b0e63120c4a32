package cn.jiguang.commons.arp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import java.util.List;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private LocationManager manager;
  private ShadowLocationManager lm;
  private LocationHelper helper;

  @Before
  public void setUp() {
    // Both fine and background location are granted; hasLocationPermission below needs the
    // background one too.
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    lm = shadowOf(manager);
    lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    helper = new LocationHelper();
    ErrorReporter.getInstance().counts.clear();
  }

  static Location fix(String provider, double lat, long time) {
    Location location = new Location(provider);
    location.setLatitude(lat);
    // Longitude repeats lat, so one number identifies the fix.
    location.setLongitude(lat);
    location.setTime(time);
    return location;
  }

  static void save(double lat, long time, long fetch) {
    // Writes the saved fix straight under the key loadSavedLocation reads; the 24 h age is counted
    // from fetch.
    SpHelper.INSTANCE.putString("loc_gps_cache", "{\"lat\":" + lat + ",\"lng\":" + lat + ",\"time\":" + time + ",\"fetch\":" + fetch + "}");
  }

  @Test
  public void forcedRequestRefreshesOnceForAllQueuedCallbacks() throws Exception {
    List<Integer> events = new CopyOnWriteArrayList<>();
    EventDispatcher.Listener listener = (event, data) -> events.add(event);
    EventDispatcher.getInstance().register(listener);
    CompletableFuture<LocationInfo> first = new CompletableFuture<>();
    CompletableFuture<LocationInfo> second = new CompletableFuture<>();
    // A forced and a plain request queue together and get one answer.
    helper.requestLocation(true, first::complete);
    helper.requestLocation(false, second::complete);
    // Polls up to 2 s for the helper to register with the platform.
    for (int i = 0; i < 100 && lm.getLocationUpdateListeners().isEmpty(); i++) Thread.sleep(20);
    // passive is skipped until a live fix has been cached
    assertEquals(1, lm.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
    // One simulated network fix answers both callbacks, is saved, and reaches listeners as event
    // 1502.
    lm.simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 39.9, System.currentTimeMillis()));
    assertEquals(39.9, first.get(10, TimeUnit.SECONDS).latitude, 0);
    assertSame(first.get(), second.get(10, TimeUnit.SECONDS));
    assertTrue(events.contains(1502));
    assertEquals(39.9, helper.loadSavedLocation().latitude, 0);
    EventDispatcher.getInstance().unregister(listener);
  }

  @Test
  public void gatesAnswerFromTheSavedFix() {
    save(12.5, System.currentTimeMillis(), System.currentTimeMillis());
    AtomicReference<LocationInfo> got = new AtomicReference<>();
    // Location services off: the request is answered on the calling thread from the saved fix,
    // with code 3024.
    lm.setLocationEnabled(false);
    assertFalse(helper.isLocationServiceEnabled());
    helper.requestLocation(true, got::set);
    assertEquals(12.5, got.get().latitude, 0);
    assertEquals(1, ErrorReporter.getInstance().counts.get("3024").get());

    lm.setLocationEnabled(true);
    // Permissions denied: the same saved answer, code 3018, and startLocating gives null.
    shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    got.set(null);
    helper.requestLocation(false, got::set);
    assertEquals(12.5, got.get().latitude, 0);
    assertEquals(1, ErrorReporter.getInstance().counts.get("3018").get());
    assertNull(helper.startLocating());
    // without the background permission (and the host switch off) the platform is not asked
    assertFalse(LocationHelper.hasLocationPermission());
    assertNull(helper.getLocation(manager, LocationManager.GPS_PROVIDER));
  }

  @Test
  public void getLocationObeysSwitchAndCachesEachProviderFor2s() throws Exception {
    // The platform has a fix, but collection of 1502 is not authorized yet.
    lm.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 3, System.currentTimeMillis()));
    // collection of 1502 not authorized: no platform call, and the null is cached
    assertNull(helper.getLocation(manager, LocationManager.NETWORK_PROVIDER));
    ConfigManager.setAuthorized(true);
    ScdConfigManager.getInstance().cachedConfig.set(new org.json.JSONObject("{\"scds\":[{\"scd\":1502,\"bg\":1}]}"));
    // Authorized now, yet still null: the earlier null is cached for 2 s.
    assertNull(helper.getLocation(manager, LocationManager.NETWORK_PROVIDER));
    // 2100 ms passes the 2 s cache.
    Thread.sleep(2100);
    assertEquals(3, helper.getLocation(manager, LocationManager.NETWORK_PROVIDER).getLatitude(), 0);
    // A new platform fix within 2 s is not seen; the cached 3 comes back.
    lm.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 4, System.currentTimeMillis()));
    assertEquals(3, helper.getLocation(manager, LocationManager.NETWORK_PROVIDER).getLatitude(), 0);
  }

  @Test
  public void savedFixDroppedWhenZeroUntimedOrOlderThan24h() {
    long now = System.currentTimeMillis();
    // Latitude 0 is dropped and its key removed from the store.
    save(0, now, now);
    assertNull(helper.loadSavedLocation());
    assertFalse(SpHelper.INSTANCE.hasKey("loc_gps_cache"));
    save(5, 0, 0);
    assertNull(helper.loadSavedLocation());
    // fetch 25 h ago is older than 24 h: dropped.
    save(5, now, now - 25 * 3600_000L);
    assertNull(helper.loadSavedLocation());
    // time 0 is kept when fetch is 23 h ago, inside 24 h.
    save(5, 0, now - 23 * 3600_000L);
    assertEquals(5, helper.loadSavedLocation().latitude, 0);
  }
}
