package cn.jiguang.commons.arp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.StandInRule;

@RunWith(RobolectricTestRunner.class)
public class ConfigFetcherTest {
  @Rule public final StandInRule standIn = new StandInRule(url -> ConfigManager.baseUrl = url);
  private final AtomicInteger hits = new AtomicInteger();

  @Before
  public void setUp() throws Exception {
    // pending is static; it is cleared so an earlier test leaves nothing in it.
    ConfigRefreshPolicy.pending.clear();
    // Each hit answers its own count as n, so n tells which request answered and hits counts the
    // server calls.
    standIn.server.on("/arp/config", (s, params) -> "{\"n\":" + hits.incrementAndGet() + ",\"appkey\":\"" + params.get("appkey") + "\",\"scds\":[{\"scd\":1502}]}");
    ConfigManager.setAppKey("k1");
  }

  static JSONObject fetch(ScdConfigManager fetcher, boolean force) throws Exception {
    CompletableFuture<JSONObject> got = new CompletableFuture<>();
    if (force) fetcher.forceFetch(got::complete);
    else fetcher.fetchAsync(got::complete);
    JSONObject config = got.get(10, TimeUnit.SECONDS);
    // The callback can run before requesting clears; waiting up to 1 s (100 × 10 ms) keeps the
    // next fetch from joining this request.
    for (int i = 0; i < 100 && fetcher.requesting.get(); i++) Thread.sleep(10); // its request is over
    return config;
  }

  @Test
  public void fetchesOnceThenAnswersFromMemoryAndStore() throws Exception {
    ScdConfigManager fetcher = new ScdConfigManager();
    JSONObject rules = fetch(fetcher, false);
    assertEquals("k1", rules.getString("appkey"));
    assertNotNull(fetcher.getConfig(1502));
    // Same object: the second fetch answers from memory without a new request.
    assertSame(rules, fetch(fetcher, false));
    standIn.server.stop();
    // With the server stopped a new manager still gets n = 1, so the first answer was also stored.
    assertEquals(1, fetch(new ScdConfigManager(), false).getInt("n"));
    assertEquals(1, hits.get());
  }

  @Test
  public void failingServerOrNoNetworkGivesTheDefault() throws Exception {
    // A path with no handler makes the request fail.
    ConfigManager.baseUrl = standIn.server.url() + "none/";
    ScdConfigManager fetcher = new ScdConfigManager();
    assertEquals(ScdDefaults.DEFAULT_SCDS.size(), fetch(fetcher, false).getJSONArray("scds").length());
    ConfigManager.baseUrl = standIn.server.url();
    assertEquals(1, fetch(fetcher, true).getInt("n"));
    ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    // No active network: the forced fetch keeps the cached n = 1 without a request, and a new
    // manager gets the defaults, which have no n.
    shadowOf(cm).setActiveNetworkInfo(null);
    assertEquals(1, fetch(fetcher, true).getInt("n"));
    assertFalse(fetch(new ScdConfigManager(), true).has("n"));
    // Only the forced fetch with the server back reached it.
    assertEquals(1, hits.get());
  }

  @Test
  public void concurrentFetchesShareOneRequest() throws Exception {
    CountDownLatch entered = new CountDownLatch(1);
    CountDownLatch release = new CountDownLatch(1);
    standIn.server.on("/arp/config", (s, params) -> {
      entered.countDown();
      try {
        release.await(5, TimeUnit.SECONDS);
      } catch (InterruptedException ignored) {
      }
      return "{\"n\":" + hits.incrementAndGet() + ",\"scds\":[]}";
    });
    ScdConfigManager fetcher = new ScdConfigManager();
    CompletableFuture<Object> first = new CompletableFuture<>();
    CompletableFuture<Object> second = new CompletableFuture<>();
    fetcher.forceFetch(first::complete);
    // Waits until the first request is inside the handler, so the second forceFetch meets it in
    // flight.
    assertTrue(entered.await(5, TimeUnit.SECONDS));
    fetcher.forceFetch(second::complete);
    // The second callback must be queued before release, else it could start a request of its own.
    for (int i = 0; i < 100 && fetcher.pendingCallbacks.isEmpty(); i++) Thread.sleep(20);
    release.countDown();
    // Both callbacks get the same object from one server hit.
    assertSame(first.get(10, TimeUnit.SECONDS), second.get(10, TimeUnit.SECONDS));
    assertEquals(1, hits.get());
  }

  @Test
  public void cacheOlderThan24hIsAnsweredThenRefreshedInBackground() throws Exception {
    ScdConfigManager fetcher = new ScdConfigManager();
    JSONObject old = new JSONObject("{\"scds\":[]}");
    fetcher.cachedConfig.set(old);
    // 25 h ago is past the 24 h limit.
    fetcher.lastRequestTime.set(System.currentTimeMillis() - 25 * 3600_000L);
    // The stale cache is answered at once; the refresh runs after it.
    assertSame(old, fetch(fetcher, false));
    // Polls up to 4 s (200 × 20 ms) for the refreshed object.
    for (int i = 0; i < 200 && fetcher.cachedConfig.get() == old; i++) Thread.sleep(20);
    assertEquals(1, fetcher.cachedConfig.get().getInt("n"));
    // The refreshed cache is fresh, so this fetch makes no request.
    fetch(fetcher, false);
    assertEquals(1, hits.get());
  }
}
