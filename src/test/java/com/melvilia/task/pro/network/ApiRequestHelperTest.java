package com.melvilia.task.pro.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import com.melvilia.task.openapi.DyAdApi;
import com.melvilia.task.pro.web.AdWebActivity;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.StandInRule;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestHelperTest {
  @Rule public final StandInRule standIn = new StandInRule(url -> SdkConfig.getInstance().setBaseUrl(url));

  @Test
  public void adListOpensSignedPageFromServer() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    DyAdApi.getDyAdApi().init(app, "m1", "s1");
    DyAdApi.getDyAdApi().jumpAdList(app, "u1", 0);
    Intent intent = shadowOf(app).getNextStartedActivity();
    AdWebActivity page = Robolectric.buildActivity(AdWebActivity.class, intent).setup().get();
    WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    String url = shadowOf(web).getLastLoadedUrl();
    // The list URL is the base URL plus adlist, with list_type first and then the signed query.
    assertTrue(url, url.startsWith(standIn.server.url() + "adlist?list_type=0&"));
    Uri uri = Uri.parse(url);
    assertEquals("m1", uri.getQueryParameter("media_id"));
    assertEquals("u1", uri.getQueryParameter("user_id"));
    assertEquals("2", uri.getQueryParameter("device_type"));
    assertEquals("0", uri.getQueryParameter("show_type"));
    // sign is a lowercase MD5 hex digest, which is 32 hex characters.
    assertTrue(uri.getQueryParameter("sign").matches("[0-9a-f]{32}"));
    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
    assertEquals(200, connection.getResponseCode());
    assertTrue(connection.getContentType().startsWith("text/html"));
    try (InputStream in = connection.getInputStream()) {
      assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<title>广告任务</title>"));
    }
    // toHttpsUrl adds the scheme and a trailing slash, so a path like task?id=7 appends directly.
    assertEquals("https://ads.example.com/", ApiRequestHelper.toHttpsUrl("ads.example.com"));
  }

  @Test
  public void signedQuerySignsOnlyTheFourKeysWithValues() throws Exception {
    Map<String, String> params = new LinkedHashMap<>();
    params.put("media_id", "m1");
    params.put("user_id", "");
    params.put("device_type", "2");
    params.put("device_ids", "d 1");
    params.put("extra", "x&y");
    // Only media_id, user_id, device_type and device_ids are signed. Keys are sorted, empty values
    // are dropped, values stay unencoded, and the secret is appended with no separator. The query
    // keeps insertion order and form-encodes values: "d 1" becomes d+1 and "x&y" becomes x%26y.
    assertEquals("media_id=m1&user_id=&device_type=2&device_ids=d+1&extra=x%26y&sign="
            + md5("device_ids=d 1&device_type=2&media_id=m1s1"),
        ApiRequestHelper.buildSignedQuery(params, "s1"));
    // Once user_id has a value, it joins the signed string in its sorted place, last.
    params.put("user_id", "u1");
    assertTrue(ApiRequestHelper.buildSignedQuery(params, "s1")
        .endsWith("sign=" + md5("device_ids=d 1&device_type=2&media_id=m1&user_id=u1s1")));
    // a null value fails the whole query
    params.put("extra", null);
    // The result is the empty string, not a partial query.
    assertEquals("", ApiRequestHelper.buildSignedQuery(params, "s1"));
  }

  // src/test/bin/ping answers 127.0.0.1 with a summary line, 192.0.2.1 without one
  @Test
  public void pingHostParsesSummaryOrFallsBack() throws Exception {
    // The reply carries the loss ratio as text and the min/avg/max delays as ints, under the keys
    // asserted below.
    JSONObject reply = ApiRequestHelper.pingHost("127.0.0.1");
    assertEquals("PING", reply.getString("udt"));
    assertEquals("127.0.0.1", reply.getString("ip"));
    assertEquals("0%", reply.getString("lostRatio"));
    assertEquals(12, reply.getInt("minDelay"));
    assertEquals(23, reply.getInt("avtDelay"));
    assertEquals(34, reply.getInt("maxDelay"));

    // Without a summary line, the reply reads as total loss with every delay at 1000.
    JSONObject lost = ApiRequestHelper.pingHost("192.0.2.1");
    assertEquals("192.0.2.1", lost.getString("ip"));
    assertEquals("100%", lost.getString("lostRatio"));
    assertEquals(1000, lost.getInt("minDelay"));
    assertEquals(1000, lost.getInt("avtDelay"));
    assertEquals(1000, lost.getInt("maxDelay"));

    // A host starting with '-' is refused. The reply holds only avtDelay 1000 and no ip.
    JSONObject rejected = ApiRequestHelper.pingHost("-f");
    assertEquals(1, rejected.length());
    assertEquals(1000, rejected.getInt("avtDelay"));
    assertFalse(rejected.has("ip"));
  }

  /**
   * Lowercase hex MD5 of the UTF-8 bytes, the form the sign parameter takes.
   */
  private static String md5(String text) throws Exception {
    StringBuilder hex = new StringBuilder();
    for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
      hex.append(String.format("%02x", b));
    }
    return hex.toString();
  }
}
