package cn.jiguang.commons.arp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.CellInfo;
import android.telephony.CellInfoLte;
import android.telephony.TelephonyManager;
import cn.jiguang.api.JCoreManager;
import cn.jiguang.internal.JNAction;
import java.util.Collections;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLocationManager;
import server.StandInServer;

/**
 * The SDK core's example: the stand-in server, ConfigManager.baseUrl pointed at it, then each job
 * (B1-B7) called on made-up input, printing what comes back. Run by the README's "SDK examples"
 * command; named so that `mvn test` does not run it as a test.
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
    CompletableFuture<JSONObject> again = new CompletableFuture<>();
    ScdConfigManager.getInstance().fetchAsync(again::complete);
    System.out.println("second fetch answered from cache: " + (again.get(10, TimeUnit.SECONDS) == rules));
    System.out.println("rule of scd 1502: " + ScdConfigManager.getInstance().getConfig(1502));

    System.out.println("== B1 LocationHelper");
    LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    ShadowLocationManager shadowLm = shadowOf(lm);
    Location shanghai = new Location(LocationManager.NETWORK_PROVIDER);
    shanghai.setLatitude(31.2304);
    shanghai.setLongitude(121.4737);
    shanghai.setAccuracy(25f);
    shanghai.setTime(System.currentTimeMillis());
    shadowLm.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, shanghai);
    LocationHelper helper = LocationHelper.getInstance();
    EventDispatcher.getInstance().register((event, data) -> System.out.println("event " + event + ": " + data));
    System.out.println("isLocationServiceEnabled: " + helper.isLocationServiceEnabled());
    System.out.println("hasLocationPermission: " + LocationHelper.hasLocationPermission());
    System.out.println("getLocation(network): " + helper.getLocation(lm, LocationManager.NETWORK_PROVIDER));
    CompletableFuture<LocationInfo> located = new CompletableFuture<>();
    helper.requestLocation(true, located::complete);
    for (int i = 0; i < 100 && shadowLm.getLocationUpdateListeners().isEmpty(); i++) Thread.sleep(50);
    Location beijing = new Location(LocationManager.NETWORK_PROVIDER);
    beijing.setLatitude(39.9042);
    beijing.setLongitude(116.4074);
    beijing.setTime(System.currentTimeMillis());
    shadowLm.simulateLocation(beijing);
    System.out.println("requestLocation(force): " + located.get(15, TimeUnit.SECONDS));
    System.out.println("startLocating: " + helper.startLocating());
    System.out.println("loadSavedLocation: " + helper.loadSavedLocation());

    System.out.println("== B3 DataCollectionController");
    DataCollectionController dc = DataCollectionController.getInstance();
    System.out.println("checkPermission(1502): " + dc.checkPermission(1502, false));
    System.out.println("checkPermission(1503) (report period 1 h, last report 1 day ago): " + dc.checkPermission(1503, false));
    System.out.println("checkPermission(1106) (7-day report period): " + dc.checkPermission(1106, false));
    System.out.println("shouldCollect(2004) x2 (once per process): " + dc.shouldCollect(2004, true, true, true, true, true)
        + ", " + dc.shouldCollect(2004, true, true, true, true, true));
    long now = System.currentTimeMillis();
    System.out.println("shouldCollectTopic(location) now, +1 min: " + dc.shouldCollectTopic("location", now)
        + ", " + dc.shouldCollectTopic("location", now + 60000));
    System.out.println("scdForTopic(location): " + DataCollectionController.scdForTopic("location")
        + ", intervalForTopic(location): " + DataCollectionController.intervalForTopic("location"));
    System.out.println("calcTaskDelay(location, 1502, 60000) x2: " + dc.calcTaskDelay("location", 1502, 60000)
        + ", " + dc.calcTaskDelay("location", 1502, 60000));
    System.out.println("status codes: " + ErrorReporter.getInstance().counts);

    System.out.println("== B4 SoLoader / SoModuleManager / SoDownloadTask");
    SoLoader.loadModule();
    for (int i = 0; i < 200 && SoLoader.getNativeVersion().isEmpty(); i++) Thread.sleep(50);
    System.out.println("native version after dynamic load: " + SoLoader.getNativeVersion());
    SpHelper.INSTANCE.putLong(ConfigManager.KEY_UID, 20099L);
    SoLoader.checkUidChange();
    SoLoader.reportStat("demo", 7L, 1, "stat");
    System.out.println("native calls: " + JNAction.CALLS);
    for (JCoreManager.Event e : JCoreManager.EVENTS) if ("xstats".equals(e.action)) System.out.println("report: " + e.args);

    System.out.println("== B5 TelephonyUtils");
    TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
    shadowOf(tm).setNetworkOperator("46011");
    shadowOf(tm).setNetworkOperatorName("Demo Telecom");
    shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_NR);
    shadowOf(tm).setAllCellInfo(Collections.<CellInfo>singletonList(Shadow.newInstanceOf(CellInfoLte.class)));
    shadowOf(tm).setImei(0, "867530900000001");
    System.out.println("operator: " + TelephonyUtils.getNetworkOperator() + ", name: " + TelephonyUtils.getNetworkOperatorName()
        + ", generation: " + TelephonyUtils.getNetworkGeneration());
    System.out.println("cell info: " + TelephonyUtils.getCellInfo().size() + " cell(s), " + TelephonyUtils.getCellInfo().get(0).getClass().getSimpleName());
    System.out.println("imei(0) on API " + android.os.Build.VERSION.SDK_INT + " (restricted from 29): '" + TelephonyUtils.getImei(0) + "'");
    System.out.println("sim info: " + TelephonyUtils.getSimInfo() + ", neighbouring cells: " + TelephonyUtils.getNeighboringCells());

    System.out.println("== B6 MiscUtils");
    String secret = MiscUtils.encryptConfig("{\"scd\":1502,\"freq\":60000}", false);
    System.out.println("encryptConfig: " + secret + " -> decryptConfig: " + MiscUtils.decryptConfig(secret, false));
    System.out.println("isMacAddress(02:00:5e:10:00:01): " + MiscUtils.isMacAddress("02:00:5e:10:00:01")
        + ", stripInvalidChars(a b!c#1): " + MiscUtils.stripInvalidChars("a b!c#1"));
    System.out.println("hasContent([]): " + MiscUtils.hasContent(new JSONArray()) + ", describe(3.5): " + MiscUtils.describe(3.5)
        + ", jsonToMap: " + MiscUtils.jsonToMap(new JSONObject("{\"k\":\"v\"}")));
    System.out.println("splitJsonArray(2 items): " + MiscUtils.splitJsonArray(new JSONArray("[{\"a\":1},{\"b\":2}]"))
        + ", xorCipher twice: " + MiscUtils.xorCipher(MiscUtils.xorCipher("demo")));
    System.out.println("getSystemProperty(ro.build.version.sdk): " + MiscUtils.getSystemProperty("ro.build.version.sdk", "?"));

    System.out.println("== B7 Logger");
    int before = JCoreManager.EVENTS.size();
    Logger.info("Example", "same step");
    Logger.info("Example", "same step");
    Logger.warn("Example", "other step");
    System.out.println("3 log calls (2 alike) -> " + (JCoreManager.EVENTS.size() - before) + " events: "
        + JCoreManager.EVENTS.subList(before, JCoreManager.EVENTS.size()));
    server.stop();
  }
}
