package cn.jiguang.commons.arp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import cn.jiguang.api.JCoreManager;
import cn.jiguang.internal.JNAction;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import server.StandInServer;

/**
 * The SDK core's example: the stand-in server, ConfigManager.baseUrl pointed at it, then each job
 * (B1-B7) called on made-up input, printing what comes back (README "SDK examples"; not a *Test).
 */
@RunWith(RobolectricTestRunner.class)
public class ArpExample {
  @Test
  public void run() throws Exception {
    StandInServer server = StandInServer.start(0);
    ConfigManager.baseUrl = server.url();
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.READ_PHONE_STATE);
    SpHelper.INSTANCE.putBoolean(DeviceState.KEY_AUTH, true);
    SpHelper.INSTANCE.putString(ConfigManager.KEY_APPKEY, "demo-appkey");
    SpHelper.INSTANCE.putLong(ConfigManager.KEY_UID, 10086L);

    System.out.println("== B2 ConfigFetcher (collection rules from " + server.url() + "arp/config)");
    CompletableFuture<JSONObject> fetched = new CompletableFuture<>();
    ScdConfigManager.getInstance().fetchAsync(fetched::complete);
    JSONObject rules = fetched.get(10, TimeUnit.SECONDS);
    System.out.println("fetched rules: " + rules.optJSONArray("scds").length() + " scds, so_dy=" + rules.optBoolean("so_dy"));

    System.out.println("== B1 LocationHelper");
    LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    ShadowLocationManager shadowLm = shadowOf(lm);
    shadowLm.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(31.2304, 121.4737));
    LocationHelper helper = LocationHelper.getInstance();
    EventDispatcher.getInstance().register((event, data) -> System.out.println("event " + event + ": " + data));
    System.out.println("service on: " + helper.isLocationServiceEnabled() + ", permission: " + LocationHelper.hasLocationPermission());
    System.out.println("getLocation(network): " + helper.getLocation(lm, LocationManager.NETWORK_PROVIDER));
    CompletableFuture<LocationInfo> located = new CompletableFuture<>();
    helper.requestLocation(true, located::complete);
    for (int i = 0; i < 100 && shadowLm.getLocationUpdateListeners().isEmpty(); i++) Thread.sleep(50);
    shadowLm.simulateLocation(fix(39.9042, 116.4074));
    System.out.println("requestLocation(force): " + located.get(15, TimeUnit.SECONDS));
    System.out.println("startLocating: " + helper.startLocating());
    System.out.println("loadSavedLocation: " + helper.loadSavedLocation());

    System.out.println("== B3 DataCollectionController");
    DataCollectionController dc = DataCollectionController.getInstance();
    System.out.println("checkPermission(1502): " + dc.checkPermission(1502, false));
    System.out.println("checkPermission(1106) (7-day report period): " + dc.checkPermission(1106, false));
    System.out.println("shouldCollect(2004) x2 (once per process): " + dc.shouldCollect(2004, true, true, true, true, true)
        + ", " + dc.shouldCollect(2004, true, true, true, true, true));
    long now = System.currentTimeMillis();
    System.out.println("shouldCollectTopic(location) now, +1 min: " + dc.shouldCollectTopic("location", now)
        + ", " + dc.shouldCollectTopic("location", now + 60000));
    System.out.println("calcTaskDelay(location, 1502, 60000) x2: " + dc.calcTaskDelay("location", 1502, 60000)
        + ", " + dc.calcTaskDelay("location", 1502, 60000));
    System.out.println("status codes: " + ErrorReporter.getInstance().counts);

    System.out.println("== B4 SoLoader / SoModuleManager / SoDownloadTask");
    SoLoader.loadModule();
    for (int i = 0; i < 200 && SoLoader.getNativeVersion().isEmpty(); i++) Thread.sleep(50);
    System.out.println("native version after dynamic load: " + SoLoader.getNativeVersion());
    SpHelper.INSTANCE.putLong(ConfigManager.KEY_UID, 20099L);
    SoLoader.checkUidChange();
    System.out.println("native calls: " + JNAction.CALLS);
    for (JCoreManager.Event e : JCoreManager.EVENTS) if ("xstats".equals(e.action)) System.out.println("report: " + e.args);

    System.out.println("== B5 TelephonyUtils");
    TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
    shadowOf(tm).setNetworkOperator("46011");
    shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_NR);
    shadowOf(tm).setImei(0, "867530900000001");
    System.out.println("operator: " + TelephonyUtils.getNetworkOperator() + ", generation: " + TelephonyUtils.getNetworkGeneration());
    System.out.println("imei(0) on API " + android.os.Build.VERSION.SDK_INT + " (restricted from 29): '" + TelephonyUtils.getImei(0) + "'");
    System.out.println("sim info: " + TelephonyUtils.getSimInfo());

    System.out.println("== B6 MiscUtils");
    String secret = MiscUtils.encryptConfig("{\"scd\":1502,\"freq\":60000}", false);
    System.out.println("encryptConfig: " + secret + " -> decryptConfig: " + MiscUtils.decryptConfig(secret, false));
    System.out.println("splitJsonArray: " + MiscUtils.splitJsonArray(new JSONArray("[{\"a\":1},{},{\"b\":2}]"))
        + ", isMacAddress(02:00:5e:10:00:01): " + MiscUtils.isMacAddress("02:00:5e:10:00:01"));
    System.out.println("== B7 Logger");
    int before = JCoreManager.EVENTS.size();
    Logger.info("Example", "same step");
    Logger.info("Example", "same step");
    Logger.warn("Example", "other step");
    System.out.println("3 log calls (2 alike) -> " + JCoreManager.EVENTS.subList(before, JCoreManager.EVENTS.size()));
    server.stop();
  }

  static Location fix(double lat, double lng) {
    Location location = new Location(LocationManager.NETWORK_PROVIDER);
    location.setLatitude(lat);
    location.setLongitude(lng);
    location.setTime(System.currentTimeMillis());
    return location;
  }
}

