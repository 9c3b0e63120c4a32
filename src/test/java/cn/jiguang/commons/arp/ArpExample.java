package cn.jiguang.commons.arp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import cn.jiguang.api.JCoreManager;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.StandInRule;

/**
 * The SDK core's example: the stand-in server, ConfigManager.baseUrl pointed at it, the host's
 * settings, then one call per job on made-up input, printing what comes back (README "SDK
 * examples"; not a *Test).
 */
@RunWith(RobolectricTestRunner.class)
public class ArpExample {
  /**
   * The rule points ConfigManager.baseUrl at the local server, so the config and module requests
   * below reach it.
   */
  @Rule public final StandInRule standIn = new StandInRule(url -> ConfigManager.baseUrl = url);

  @Test
  public void run() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // Permissions are granted first; without them the location and phone steps are refused.
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
    ConfigManager.setAuthorized(true);
    ConfigManager.setAppKey("demo-appkey");
    ConfigManager.setUid(10086L);
    ConfigManager.setLocationEnabled(true);
    // Switch 1106 is turned off so B3 shows checkPermission refusing it next to an allowed scd.
    ConfigManager.setUserSwitch(1106, false);

    CompletableFuture<JSONObject> fetched = new CompletableFuture<>();
    ScdConfigManager.getInstance().fetchAsync(fetched::complete);
    // get waits at most 10 s, so a fetch that never answers fails the run instead of hanging it.
    System.out.println("B2 fetchAsync -> " + fetched.get(10, TimeUnit.SECONDS).optJSONArray("scds").length() + " scds");

    LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    Location fix = new Location(LocationManager.NETWORK_PROVIDER);
    fix.setLatitude(31.2304);
    fix.setLongitude(121.4737);
    fix.setTime(System.currentTimeMillis());
    // getLocation reads the platform's last known fix, so it is set on the shadow before the call.
    shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
    System.out.println("B1 getLocation(network) -> " + LocationHelper.getInstance().getLocation(lm, LocationManager.NETWORK_PROVIDER));

    DataCollectionController dc = DataCollectionController.getInstance();
    System.out.println("B3 checkPermission(1502), checkPermission(1106) (user switch off) -> "
        + dc.checkPermission(1502, false) + ", " + dc.checkPermission(1106, false));

    SoLoader.loadModule();
    // loadModule works in the background; the run waits up to 10000 ms for a native version before
    // printing it.
    StandInRule.idleUntil(() -> !SoLoader.getNativeVersion().isEmpty(), 10000);
    System.out.println("B4 loadModule -> native version " + SoLoader.getNativeVersion());

    TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
    shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_NR);
    System.out.println("B5 getNetworkGeneration (NR) -> " + TelephonyUtils.getNetworkGeneration());

    System.out.println("B6 encryptConfig -> " + MiscUtils.encryptConfig("{\"scd\":1502,\"freq\":60000}", false));

    // Only events added after this size are printed, so earlier events do not mix in.
    int before = JCoreManager.EVENTS.size();
    // Two identical calls show the dedup: only one event is expected.
    Logger.info("Example", "same step");
    Logger.info("Example", "same step");
    System.out.println("B7 two alike log calls -> " + JCoreManager.EVENTS.subList(before, JCoreManager.EVENTS.size()));
  }
}
