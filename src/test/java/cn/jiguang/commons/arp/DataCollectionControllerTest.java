package cn.jiguang.commons.arp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import java.util.Collections;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataCollectionControllerTest {
  private DataCollectionController dc;

  @Before
  public void setUp() {
    dc = new DataCollectionController();
    ConfigManager.setAuthorized(true);
    // counts belongs to the singleton and is cleared so reported sees only this test.
    ErrorReporter.getInstance().counts.clear();
  }

  /**
   * Rules go straight into the cache, so no request is made; ts 0 is an unknown server time.
   */
  static void rules(long ts, String scds) throws Exception {
    ScdConfigManager.getInstance().cachedConfig.set(new JSONObject("{\"ts\":" + ts + ",\"scds\":" + scds + "}"));
  }

  /**
   * Counts are keyed "scd:code"; a missing key reads as 0.
   */
  static int reported(int scd, int code) {
    return ErrorReporter.getInstance().counts.containsKey(scd + ":" + code) ? ErrorReporter.getInstance().counts.get(scd + ":" + code).get() : 0;
  }

  @Test
  public void checkPermissionGatesReportTheirCodes() throws Exception {
    // ts 2 h ago: scd 3's period of 1 h (3600000) has passed, scd 2's of 3 h (10800000) has not,
    // scd 1 has none.
    rules(System.currentTimeMillis() - 7200_000L, "[{\"scd\":1},{\"scd\":2,\"rpp\":10800000},{\"scd\":3,\"rpp\":3600000}]");
    assertTrue(dc.checkPermission(3, false));
    assertEquals(1, reported(3, 3015));
    assertFalse(dc.checkPermission(2, false));
    assertEquals(1, reported(2, 3011));
    // scd 99 is not in the rules: allowed when the second argument is true, refused otherwise,
    // each with its own code.
    assertTrue(dc.checkPermission(99, true));
    assertEquals(1, reported(99, 3009));
    assertFalse(dc.checkPermission(99, false));
    assertEquals(1, reported(99, 3010));
    // The user switch refuses scd 1 although its rules allow it.
    ConfigManager.setUserSwitch(1, false);
    assertFalse(dc.checkPermission(1, false));
    assertEquals(1, reported(1, 3008));
    // With authorization off even a true second argument is refused, and shouldCollect answers
    // FALSE.
    ConfigManager.setAuthorized(false);
    assertFalse(dc.checkPermission(3, true));
    assertEquals(1, reported(3, 3007));
    assertEquals(Boolean.FALSE, dc.shouldCollect(3, false, false, false, false, false));
    // 1106's report period is at least 7 days; an unknown server time counts as inside the period
    assertTrue(dc.isInReportPeriod(new ScdConfig(new JSONObject("{\"scd\":1106}"))));
    rules(0, "[]");
    assertTrue(dc.isInReportPeriod(new ScdConfig(new JSONObject("{\"scd\":3,\"rpp\":1}"))));
  }

  @Test
  public void frequencyCountAndForegroundRules() throws Exception {
    rules(0, "[{\"scd\":10,\"freq\":-1},{\"scd\":11,\"freq\":3600000},{\"scd\":12,\"count\":2},{\"scd\":13},{\"scd\":14,\"bg\":1}]");
    // freq -1 allows one collection, then refuses.
    assertTrue(dc.checkPermission(10, false));
    assertFalse(dc.checkPermission(10, false));
    assertEquals(1, reported(10, 3013));
    assertEquals(Boolean.TRUE, dc.shouldCollect(10, true, true, true, false, true));
    // freq 3600000: a second call within the hour is refused.
    assertTrue(dc.checkPermission(11, false));
    assertFalse(dc.checkPermission(11, false));
    // count 2: the third call is refused.
    assertTrue(dc.checkPermission(12, false));
    assertTrue(dc.checkPermission(12, false));
    assertFalse(dc.checkPermission(12, false));
    assertEquals(1, reported(12, 3014));
    assertTrue(dc.checkPermission(13, false));
    ActivityManager.RunningAppProcessInfo cached = new ActivityManager.RunningAppProcessInfo("p", Process.myPid(), null);
    // The process is marked cached: scd 13, without bg, is refused; scd 14 with bg 1 is still
    // allowed.
    cached.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
    ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
    shadowOf(am).setProcesses(Collections.singletonList(cached));
    assertFalse(dc.checkPermission(13, false));
    assertEquals(1, reported(13, 3012));
    assertTrue(dc.checkPermission(14, false));
  }

  @Test
  public void topicsUseTheirIntervalAndColdDelayOnlyFirst() throws Exception {
    // The topic location maps to scd 1502 with a 60 s interval and a 30 s cold delay.
    rules(0, "[{\"scd\":1502,\"topic_interval\":60000,\"cold\":30000}]");
    // An unknown topic maps to -1 and interval 0 and is refused.
    assertEquals(-1, DataCollectionController.scdForTopic("nope"));
    assertEquals(0L, DataCollectionController.intervalForTopic("nope"));
    assertFalse(dc.shouldCollectTopic("nope", 1L));
    long t = System.currentTimeMillis();
    assertTrue(dc.shouldCollectTopic("location", t));
    // Exactly 60000 ms later is still inside the interval; 60001 ms is past it.
    assertFalse(dc.shouldCollectTopic("location", t + 60000));
    assertEquals(1, reported(1502, 3016));
    assertTrue(dc.shouldCollectTopic("location", t + 60001));
    // The first delay is cold plus the given delay, 30000 + 1000 = 31000; later calls get 1000
    // alone.
    assertEquals(31000, dc.calcTaskDelay("location", 1502, 1000));
    assertEquals(1000, dc.calcTaskDelay("location", 1502, 1000));
  }
}
