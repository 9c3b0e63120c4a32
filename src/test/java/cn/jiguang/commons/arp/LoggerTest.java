package cn.jiguang.commons.arp;

import static org.junit.Assert.*;

import cn.jiguang.api.JCoreManager;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {
  @Before
  public void setUp() {
    // Dedup state and EVENTS are static; reset so earlier calls do not hide these.
    Logger.resetDedup();
    JCoreManager.EVENTS.clear();
  }

  @Test
  public void sameEventInsideTheWindowIsSentOnce() {
    Logger.warn("Mod", "step");
    Logger.warn("Mod", "step");
    // error differs from warn (6 against 5), and the throwable changes the text, so both count as
    // new events.
    Logger.error("Mod", "step");
    Logger.warn("Mod", "step", new IllegalStateException("boom"));
    assertEquals(3, JCoreManager.EVENTS.size());
    JCoreManager.Event first = JCoreManager.EVENTS.get(0);
    assertEquals(18, first.cmd);
    assertEquals("Mod", first.action);
    assertEquals(Arrays.asList(5, true, "step", null), first.args);
    assertEquals(6, JCoreManager.EVENTS.get(1).args.get(0));
    assertEquals("step:java.lang.IllegalStateException: boom", JCoreManager.EVENTS.get(2).args.get(2));
  }

  @Test
  public void fullTableDropsItsOlderHalf() throws Exception {
    // 1000 distinct entries fill the table; the 5 ms pause makes s0–s499 strictly older.
    for (int i = 0; i < 500; i++) Logger.info("Mod", "s" + i);
    Thread.sleep(5);
    for (int i = 500; i < 1000; i++) Logger.info("Mod", "s" + i);
    // One more entry drops the older half, so s0 is sent again while s999 is still held back.
    Logger.info("Mod", "new");
    JCoreManager.EVENTS.clear();
    Logger.info("Mod", "s0");
    Logger.info("Mod", "s999");
    assertEquals(1, JCoreManager.EVENTS.size());
    assertEquals("s0", JCoreManager.EVENTS.get(0).args.get(2));
  }
}
