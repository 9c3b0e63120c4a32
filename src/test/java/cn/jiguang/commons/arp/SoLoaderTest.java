package cn.jiguang.commons.arp;

import static org.junit.Assert.*;

import cn.jiguang.api.JCoreManager;
import cn.jiguang.internal.JNAction;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.StandInRule;

@RunWith(RobolectricTestRunner.class)
public class SoLoaderTest {
  @Rule public final StandInRule standIn = new StandInRule(url -> ConfigManager.baseUrl = url);
  private File module;

  @Before
  public void setUp() throws Exception {
    // The loader keeps its state in private static fields; reflection resets them so each test
    // starts unloaded.
    for (String name : new String[] {"loaded", "loadAttempted"}) ((AtomicBoolean) field(name).get(null)).set(false);
    ((AtomicLong) field("lastUid").get(null)).set(Long.MIN_VALUE);
    JNAction.isNativeLibraryLoaded = false;
    JNAction.CALLS.clear();
    JCoreManager.EVENTS.clear();
    SoStatus.state = SoStatus.NONE;
    ErrorReporter.getInstance().counts.clear();
    ConfigManager.setAppKey("k");
    ConfigManager.setUid(5L);
    // The file the module is written to and loaded from.
    module = new File(SoFileStore.getSoPath(RuntimeEnvironment.getApplication(), SoFileStore.MODULE_KEY));
  }

  static Field field(String name) throws Exception {
    Field field = SoLoader.class.getDeclaredField(name);
    field.setAccessible(true);
    return field;
  }

  static void rules(boolean dynamic, String md5) throws Exception {
    ScdConfigManager.getInstance().cachedConfig.set(new JSONObject().put("scds", 0).put("so_dy", dynamic).put("so_md5", md5));
  }

  static boolean stat(int code) {
    // Stats are counted under scd 20.
    return ErrorReporter.getInstance().counts.containsKey("20:" + code);
  }

  static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 250 && !done.getAsBoolean(); i++) Thread.sleep(20);
  }

  @Test
  public void dynamicLoadDownloadsVerifiesAndLoadsTheModule() throws Exception {
    // The expected md5 is that of the download, so the download passes the check.
    rules(true, SoStatus.getDownloadMd5());
    SoLoader.loadModule();
    await(() -> SoStatus.state == SoStatus.LOADED);
    assertEquals("2.1.0", SoLoader.getNativeVersion());
    assertTrue(stat(3064) && stat(3071) && stat(3053));
    assertTrue(JNAction.CALLS.contains("i:k,5,2"));
    assertEquals(2, JCoreManager.EVENTS.stream().filter(e -> "xstats".equals(e.action)).count());
    assertTrue(module.isFile());
  }

  @Test
  public void localModuleWithTheExpectedMd5LoadsWithoutDownload() throws Exception {
    module.getParentFile().mkdirs();
    // A module already on disk with the expected md5 loads without a download (3067, no 3069).
    Files.write(module.toPath(), "1.9.0\nlocal".getBytes(StandardCharsets.UTF_8));
    rules(true, HashUtils.md5OfFile(module.getPath()));
    new SoModuleManager().checkAndLoad(SoFileStore.MODULE_KEY);
    assertEquals("1.9.0", SoLoader.getNativeVersion());
    assertTrue(stat(3067));
    assertFalse(stat(3069));
  }

  @Test
  public void md5MismatchKeepsNothingAndLoadsStatic() throws Exception {
    module.getParentFile().mkdirs();
    Files.write(module.toPath(), "1.9.0\ntampered".getBytes(StandardCharsets.UTF_8));
    // Neither the config md5 nor the one from /arp/so/md5 matches the file.
    rules(true, "0123456789abcdef0123456789abcdef");
    standIn.server.on("/arp/so/md5", (s, params) -> "{\"md5\":\"fedcba9876543210fedcba9876543210\"}");
    new SoModuleManager().checkAndLoad(SoFileStore.MODULE_KEY);
    // Waits for 3057 before checking; the bundled version is loaded instead.
    await(() -> stat(3057));
    assertTrue(stat(3066));
    assertEquals(JNAction.BUNDLED_VERSION, SoLoader.getNativeVersion());
    assertTrue(stat(3057));
    assertFalse(stat(3071));
    // The file on disk is left as it was.
    assertEquals("1.9.0\ntampered", new String(Files.readAllBytes(module.toPath()), StandardCharsets.UTF_8));
  }

  @Test
  public void staticLoadThenUidChangeReinitialises() throws Exception {
    rules(false, null);
    SoLoader.loadModule();
    assertEquals(JNAction.BUNDLED_VERSION, SoLoader.getNativeVersion());
    ConfigManager.setUid(6L);
    // A new uid makes checkUidChange init the native side again, so CALLS holds one init per uid.
    SoLoader.checkUidChange();
    assertTrue(JNAction.CALLS.contains("i:k,5,2") && JNAction.CALLS.contains("i:k,6,2"));
    assertTrue(stat(3112) && stat(3113));
  }
}
