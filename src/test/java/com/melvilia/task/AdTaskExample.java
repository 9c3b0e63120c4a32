package com.melvilia.task;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import com.melvilia.task.openapi.DyAdApi;
import com.melvilia.task.pro.network.ApiRequestHelper;
import com.melvilia.task.pro.network.SdkConfig;
import com.melvilia.task.pro.web.AdWebActivity;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.StandInRule;

/**
 * The ad task SDK's example: the stand-in server, the SDK's base URL pointed at it, a signed URL
 * built from made-up input, the ad task list page opened through DyAdApi (the URL its WebView loads
 * and the page the server answers), and pingHost on 127.0.0.1. Run by the README's command; named
 * so that `mvn test` does not run it as a test.
 */
@RunWith(RobolectricTestRunner.class)
public class AdTaskExample {
  /**
   * Points the SDK's base URL at the rule's server before the run, so the signed URL and the ad
   * list page both go there.
   */
  @Rule public final StandInRule standIn = new StandInRule(url -> SdkConfig.getInstance().setBaseUrl(url));

  @Test
  public void run() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // The media id given here is what later appears as media_id in the ad list URL.
    DyAdApi.getDyAdApi().init(app, "media-demo", "secret-demo");
    System.out.println("signed URL: " + ApiRequestHelper.buildRequestUrl(app, ApiRequestHelper.toHttpsUrl("ads.example.com") + "task?id=7"));

    // jumpAdList only records the start of AdWebActivity. The activity is built from that intent
    // so its WebView loads the page.
    DyAdApi.getDyAdApi().jumpAdList(app, "10001", 0);
    Intent intent = shadowOf(app).getNextStartedActivity();
    AdWebActivity page = Robolectric.buildActivity(AdWebActivity.class, intent).setup().get();
    // The WebView is the content view's first child.
    WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    String url = shadowOf(web).getLastLoadedUrl();
    System.out.println("ad task list page loads: " + url);
    // Under Robolectric the WebView only records the URL, so the page is fetched here directly
    // from the server.
    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
    try (InputStream in = connection.getInputStream()) {
      System.out.println("server answers " + connection.getResponseCode() + ": "
          + new String(in.readAllBytes(), StandardCharsets.UTF_8));
    }

    // Prints the JSON summary pingHost builds for this host.
    System.out.println("pingHost(127.0.0.1): " + ApiRequestHelper.pingHost("127.0.0.1"));
  }
}
