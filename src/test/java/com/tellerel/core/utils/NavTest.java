package com.tellerel.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import com.melvilia.task.pro.web.AdWebActivity;
import com.tellerel.core.R;
import com.tellerel.core.activities.BaseFragmentActivity;
import com.tellerel.core.activities.BrowserActivity;
import com.tellerel.core.activities.CouponActivity;
import com.tellerel.core.activities.LoginActivity;
import com.tellerel.core.activities.MainActivity;
import com.tellerel.core.activities.TaskEarnActivity;
import com.tellerel.core.base.Base;
import com.tellerel.core.beans.Nav;
import com.tellerel.core.dao.GlobalConsts;
import com.tellerel.core.dao.SpConsts;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import server.StandInRule;

/** Context.nav through the app: started from MainActivity (which sets the ad task SDK up). */
@RunWith(RobolectricTestRunner.class)
public class NavTest {
  @Rule public final StandInRule standIn = new StandInRule(Base.INSTANCE::setBASEURL);
  private Activity activity;

  @Before
  public void setUp() throws Exception {
    // With the pact agreed, MainActivity shows no dialog and starts the SDK.
    SpConsts.INSTANCE.setSurePact(true);
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // Drains the activity MainActivity itself started, so the first open() sees only the nav's
    // intent.
    shadowOf(activity).getNextStartedActivity();
  }

  private static Nav nav(int type, String url, int login) {
    Nav nav = new Nav();
    nav.setType(type);
    nav.setName("名" + type);
    nav.setUrl(url);
    nav.setLogin(login);
    return nav;
  }

  /** The screen nav starts for [type] (empty url), or null. */
  private Intent open(int type) {
    // Empty url and login 0, so only the type decides the route.
    NavUtilKt.nav(activity, nav(type, "", 0));
    return shadowOf(activity).getNextStartedActivity();
  }

  private static String title(Activity screen) {
    return ((TextView) screen.findViewById(R.id.title_text)).getText().toString();
  }

  @Test
  public void everyRouteOpensItsScreen() {
    SpConsts.INSTANCE.setUid(UtilsKt.aesEcb("10001"));
    // The uid is set so that types gated on login reach their own screens.
    int[] types = {0, 2, 3, 4, 5, 6, 7, 8, 102, 310, 311, 312, 314, 321, 322, 323, 324, 325, 328, 329, 330, 331,
        332, 336, 337, 338, 339, 341, 342, 343, 344, 345, 346, 347, 350, 351, 352, 355, 356, 358, 359, 360, 361,
        362, 369, 370, 10001};
    for (int type : types) {
      Intent intent = open(type);
      assertNotNull("type " + type, intent);
      // A null result means the activity is missing from the manifest; starting it on a device
      // would throw ActivityNotFoundException.
      assertNotNull("in the manifest: " + type, activity.getPackageManager().resolveActivity(intent, 0));
      Class<? extends Activity> screen;
      try {
        screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
      } catch (ClassNotFoundException e) {
        throw new AssertionError(e);
      }
      // setup() runs create, start and resume with the nav's intent, so a crash in any screen
      // fails here.
      assertTrue("type " + type, Robolectric.buildActivity(screen, intent).setup().get().getWindow() != null);
    }
  }

  @Test
  public void loginGates() {
    // An empty uid means logged out.
    SpConsts.INSTANCE.setUid("");
    // login == 1 stops any type; these types gate again with login == 0
    NavUtilKt.nav(activity, nav(3, "", 1));
    assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    // The gate starts only the login screen; the target does not follow.
    assertNull(shadowOf(activity).getNextStartedActivity());
    for (int type : new int[] {102, 329, 331, 332, 342, 355, 356}) {
      assertEquals("type " + type, LoginActivity.class.getName(), open(type).getComponent().getClassName());
      assertNull(shadowOf(activity).getNextStartedActivity());
    }
    // Type 338 needs no login.
    assertEquals(CouponActivity.class.getName(), open(338).getComponent().getClassName());
  }

  @Test
  public void urlOpensBrowserExcept314And320() {
    // With a url, a type goes to the browser, titled with the nav's name.
    NavUtilKt.nav(activity, nav(5, "http://127.0.0.1/x", 0));
    Intent intent = shadowOf(activity).getNextStartedActivity();
    assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
    BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
    assertEquals("名5", title(browser));
    assertEquals("http://127.0.0.1/x", shadowOf((WebView) browser.findViewById(R.id.web)).getLastLoadedUrl());

    // Types 314 and 320 ignore the url and keep their own screens.
    NavUtilKt.nav(activity, nav(314, "http://127.0.0.1/x", 0));
    assertEquals(CouponActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    NavUtilKt.nav(activity, nav(320, "http://127.0.0.1/x", 0));
    intent = shadowOf(activity).getNextStartedActivity();
    assertEquals(TaskEarnActivity.class.getName(), intent.getComponent().getClassName());
    assertEquals("玩赚", title(Robolectric.buildActivity(TaskEarnActivity.class, intent).setup().get()));
  }

  @Test
  public void unknownToastsAnd354DoesNothing() {
    // 354 is checked first because the no-toast assertion needs no earlier toast.
    assertNull(open(354));
    assertNull(ShadowToast.getLatestToast());
    assertNull(open(9999));
    assertEquals("功能升级中", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void extrasReachTheScreens() {
    SpConsts.INSTANCE.setUid("10001");
    assertEquals(GlobalConsts.INSTANCE.getKefu(), open(7).getStringExtra("link"));
    Uri fanli = Uri.parse(open(341).getStringExtra("link"));
    assertEquals("10001", fanli.getQueryParameter("uid"));
    // The sign is the MD5 of uid, the link's own t and KEY, so it is rebuilt from the link's
    // parameters.
    assertEquals(com.blankj.utilcode.util.EncryptUtils.encryptMD5ToString("10001" + fanli.getQueryParameter("t")
        + com.tellerel.core.dao.GlobalKeys.INSTANCE.getKEY()), fanli.getQueryParameter("sign"));
    assertEquals("app", fanli.getQueryParameter("from"));
    String[] earn = {"分享赚", "任务赚", "玩赚"};
    int[] earnTypes = {323, 324, 336};
    for (int i = 0; i < 3; i++) {
      assertEquals(earn[i], title(Robolectric.buildActivity(TaskEarnActivity.class, open(earnTypes[i])).setup().get()));
    }
    assertEquals("名369", title(Robolectric.buildActivity(com.tellerel.core.pager.minigame.MiNiGameListActivity.class, open(369)).setup().get()));
    assertEquals("视频专区", title(Robolectric.buildActivity(BaseFragmentActivity.class, open(358)).setup().get()));
    // recreate() checks that the title survives recreation, so it must come from the intent.
    assertEquals("名10001", title(Robolectric.buildActivity(BaseFragmentActivity.class, open(10001)).setup().recreate().get()));
  }

  @Test
  public void adTaskListGetsTheDecodedUser() {
    SpConsts.INSTANCE.setUid(UtilsKt.aesEcb("10001"));
    Intent intent = open(370);
    assertEquals(AdWebActivity.class.getName(), intent.getComponent().getClassName());
    AdWebActivity page = Robolectric.buildActivity(AdWebActivity.class, intent).setup().get();
    WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    Uri url = Uri.parse(shadowOf(web).getLastLoadedUrl());
    // The ad list is loaded from the server URL the rule set.
    assertTrue(url.toString(), url.toString().startsWith(standIn.server.url() + "adlist?list_type=0&"));
    // The uid is stored in aesEcb form, but the page gets the plain 10001.
    assertEquals("10001", url.getQueryParameter("user_id"));
    assertEquals("YOUR_AD_MEDIA_ID", url.getQueryParameter("media_id"));
  }
}
