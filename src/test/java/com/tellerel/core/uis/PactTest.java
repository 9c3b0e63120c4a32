package com.tellerel.core.uis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;
import com.bytedance.ads.convert.BDConvert;
import com.bytedance.ads.convert.event.ConvertReportHelper;
import com.tellerel.core.R;
import com.tellerel.core.activities.BrowserActivity;
import com.tellerel.core.activities.LoginActivity;
import com.tellerel.core.activities.MainActivity;
import com.tellerel.core.base.Base;
import com.tellerel.core.dao.GlobalConsts;
import com.tellerel.core.dao.SpConsts;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import server.StandInRule;

/** The pact dialog at the app's start and the conversion SDK's calls (start, login, registration). */
@RunWith(RobolectricTestRunner.class)
public class PactTest {
  @Rule public final StandInRule standIn = new StandInRule(Base.INSTANCE::setBASEURL);

  @Before
  public void setUp() throws Exception {
    SpConsts.INSTANCE.setSurePact(false); // SpConsts outlives a test
    SpConsts.INSTANCE.setJibenmoshi(false);
    // Both are static and survive from earlier tests.
    BDConvert.activity = null;
    ConvertReportHelper.EVENTS.clear();
  }

  static void click(Dialog dialog, int id) {
    dialog.findViewById(id).performClick();
    // The click's effects are posted to the main looper and must run before anything is asserted.
    ShadowLooper.idleMainLooper();
  }

  @Test
  public void agreeAtFirstStartIsFullModeAndStartsTheSdk() {
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    // The SDK is not started until the pact is agreed.
    assertNull(BDConvert.activity);
    click(dialog, R.id.tv3);
    assertFalse(dialog.isShowing());
    assertTrue(SpConsts.INSTANCE.getSurePact());
    assertFalse(SpConsts.INSTANCE.getJibenmoshi());
    assertSame(main, BDConvert.activity);
    // agreed: the next start asks no more and starts the SDK at once
    MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
    // The latest dialog is still the old one, so the second start showed no pact.
    assertSame(dialog, ShadowDialog.getLatestDialog());
    assertSame(again, BDConvert.activity);
  }

  @Test
  public void basicOnlyKeepsTheSdkOffAndAsksAgain() {
    Robolectric.buildActivity(MainActivity.class).setup();
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertEquals("仅使用基本功能", ((TextView) dialog.findViewById(R.id.tv2)).getText().toString());
    click(dialog, R.id.tv2);
    assertTrue(SpConsts.INSTANCE.getJibenmoshi());
    // Basic mode does not count as agreeing, so the next start shows the pact again.
    assertFalse(SpConsts.INSTANCE.getSurePact());
    assertNull(BDConvert.activity);
    Robolectric.buildActivity(MainActivity.class).setup();
    assertTrue(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
  }

  @Test
  public void pactNamesOpenTheirPages() {
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.tvContent);
    Spanned text = (Spanned) content.getText();
    ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
    assertEquals(2, spans.length);
    // Span 1 is the privacy policy; there are two clickable names.
    assertEquals("《隐私政策》", text.subSequence(text.getSpanStart(spans[1]), text.getSpanEnd(spans[1])).toString());
    spans[1].onClick(content);
    Intent intent = shadowOf(main).getNextStartedActivity();
    assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
    assertEquals("隐私政策", intent.getStringExtra("title"));
    assertEquals(GlobalConsts.INSTANCE.getPrivacyPact(), intent.getStringExtra("link"));
  }

  private void login(LoginActivity screen, String phone) {
    standIn.server.data.getAsJsonObject("sms").addProperty(phone, "123456"); // the code the server "sent"
    ((EditText) screen.findViewById(R.id.phone)).setText(phone);
    ((EditText) screen.findViewById(R.id.code)).setText("123456");
    // Cleared so that idleUntil waits for this login's uid, not one left by an earlier login.
    SpConsts.INSTANCE.setUid("");
    screen.findViewById(R.id.login).performClick();
    StandInRule.idleUntil(() -> !SpConsts.INSTANCE.getUid().isEmpty(), 5000);
  }

  @Test
  public void onlyANewUsersFirstLoginReportsRegistration() throws Exception {
    LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
    login(screen, "13800000000");
    assertEquals(1, ConvertReportHelper.EVENTS.size());
    assertEquals("register[" + SpConsts.INSTANCE.getSub() + ", true]", ConvertReportHelper.EVENTS.get(0).toString());
    login(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13800000000");
    // The second login with the same phone adds no registration event.
    assertEquals(1, ConvertReportHelper.EVENTS.size());
  }
}
