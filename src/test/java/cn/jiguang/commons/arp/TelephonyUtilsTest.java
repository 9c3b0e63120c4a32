package cn.jiguang.commons.arp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.telephony.*;
import java.util.Collections;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TelephonyUtilsTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private ShadowTelephonyManager tm;

  @Before
  public void setUp() {
    // Clears the manager TelephonyUtils caches, so each test reads the TelephonyManager shadowed
    // here and not one held from an earlier test.
    ReflectionHelpers.setStaticField(TelephonyUtils.class, "cachedManager", null);
    tm = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
    shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
    // Error counts are kept across tests; clearing them makes the single error counted in
    // permissionAndApiGates belong to that test.
    ErrorReporter.getInstance().counts.clear();
  }

  @Test
  public void readsOperatorGenerationAndCells() {
    tm.setNetworkOperator("46011");
    tm.setAllCellInfo(Collections.<CellInfo>singletonList(Shadow.newInstanceOf(CellInfoLte.class)));
    assertEquals("46011", TelephonyUtils.getNetworkOperator());
    assertEquals(1, TelephonyUtils.getCellInfo().size());
    // A type of 0 matches no generation and must map to "Unknown".
    int[] types = {TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_NR, 0};
    String[] generations = {"2G", "3G", "5G", "Unknown"};
    for (int i = 0; i < types.length; i++) {
      tm.setNetworkType(types[i]);
      assertEquals(generations[i], TelephonyUtils.getNetworkGeneration());
    }
  }

  @Test
  public void permissionAndApiGates() {
    tm.setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
    tm.setImei(0, "860000000000001");
    assertEquals("", TelephonyUtils.getImei(0)); // restricted from API 29
    // With both permissions denied, the reads fall back to "Unknown" and null instead of throwing,
    // and one error is counted under "3018".
    shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
    assertEquals("Unknown", TelephonyUtils.getNetworkGeneration());
    assertNull(TelephonyUtils.getCellInfo());
    assertEquals(1, ErrorReporter.getInstance().counts.get("3018").get());
  }

  @Test
  public void simInfoPerSlotGatedByScds() throws Exception {
    ConfigManager.setAuthorized(true);
    ScdConfigManager.getInstance().cachedConfig.set(new JSONObject("{\"scds\":[{\"scd\":2004}]}"));
    tm.setPhoneCount(2);
    tm.setImei(0, "860000000000001");
    tm.setImei(1, "860000000000002");
    tm.setSubscriberId("460110000000009");
    int sdk = Build.VERSION.SDK_INT;
    // SDK_INT is lowered to 28 so the IMEI and IMSI reads are allowed, unlike on 29 and up; the
    // finally block restores it for later tests.
    ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
    try {
      assertEquals("860000000000002", TelephonyUtils.getImei(1));
      assertEquals("460110000000009", TelephonyUtils.getImsi(0));
      // 2005 (IMSI) has no rule: only IMEIs
      assertEquals("[{\"imei\":\"860000000000001\",\"imsi\":\"\"},{\"imei\":\"860000000000002\",\"imsi\":\"\"}]",
          TelephonyUtils.getSimInfo().toString());
      assertNull(TelephonyUtils.getNeighboringCells());
      shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
          SubscriptionInfoBuilder.newBuilder().setId(7).setSimSlotIndex(1).buildSubscriptionInfo());
      ReflectionHelpers.setStaticField(TelephonyUtils.class, "cachedManager", new TelephonyManager(app) {
        @Override
        public String getSubscriberId(int subId) {
          return "46011000000000" + subId;
        }
      });
      assertEquals("460110000000007", TelephonyUtils.getImsi(1));
    } finally {
      ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }
  }
}
