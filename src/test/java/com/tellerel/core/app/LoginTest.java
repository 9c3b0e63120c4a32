package com.tellerel.core.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import com.google.gson.JsonObject;
import com.tellerel.core.AppStart;
import com.tellerel.core.R;
import com.tellerel.core.activities.LoginActivity;
import com.tellerel.core.activities.MainActivity;
import com.tellerel.core.base.Base;
import com.tellerel.core.dao.SpConsts;
import com.tellerel.core.impls.UserImpl;
import com.tellerel.core.uis.captcha.Captcha;
import com.tellerel.core.utils.UtilsKt;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import server.StandInRule;

/** Login: the gates, and LoginActivity's phone → captcha → SMS code → login against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
  private static final String PHONE = "13800001234";
  /**
   * The rule starts a fresh server for each test, and pointing Base's URL at it sends the app's
   * requests there.
   */
  @Rule public final StandInRule standIn = new StandInRule(Base.INSTANCE::setBASEURL);

  /**
   * The server's record of codes sent, keyed by phone number; an empty object means no code was
   * sent.
   */
  private JsonObject sms() {
    return standIn.server.data.getAsJsonObject("sms");
  }

  /**
   * Fills the phone field before tapping getCode, then returns the captcha view from the dialog
   * that the tap opens.
   */
  private static Captcha openCaptcha(LoginActivity login) {
    ((EditText) login.findViewById(R.id.phone)).setText(PHONE);
    login.findViewById(R.id.getCode).performClick();
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    return dialog.findViewById(R.id.captchaView);
  }

  @Test
  public void startLoginOpensTheLoginScreenUntilAUserIsSavedCheckLoginWantsTheWholeSession() throws Exception {
    MainActivity main = HomeTest.startApp();
    assertFalse(UtilsKt.isLogin());
    // With no uid saved, startLogin returns false and starts LoginActivity.
    assertFalse(UtilsKt.startLogin(main));
    assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

    SpConsts.INSTANCE.setUid("10001");
    assertTrue(UtilsKt.isLogin());
    // isLogin needs only a uid; checkLogin also needs sub, so it stays false until setSub.
    assertFalse(UtilsKt.checkLogin());
    assertTrue(UtilsKt.startLogin(main));
    // Once a uid is saved, startLogin returns true and starts nothing.
    assertNull(shadowOf(main).getNextStartedActivity());
    SpConsts.INSTANCE.setSub("abc");
    assertTrue(UtilsKt.checkLogin());
  }

  @Test
  public void phoneCaptchaSmsCodeAndLoginSaveTheUser() throws Exception {
    LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    Captcha captcha = openCaptcha(login);
    // Releasing exactly on the target passes. Sending the code is asynchronous, so wait for the
    // server to record it and then for the toast.
    captcha.release(captcha.getTarget());
    assertTrue(captcha.getMessage().getText().toString().startsWith("验证通过"));
    StandInRule.idleUntil(() -> sms().has(PHONE), 3000);
    StandInRule.idleUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()), 3000);
    assertFalse(ShadowDialog.getLatestDialog().isShowing());

    ((EditText) login.findViewById(R.id.code)).setText(sms().get(PHONE).getAsString());
    // Logs in with the code the server stored for PHONE.
    login.findViewById(R.id.login).performClick();
    StandInRule.idleUntil(login::isFinishing, 3000);
    assertTrue(login.isFinishing());
    // The saved uid must name a user the server created with this phone, and the saved sub must
    // equal that user's sub.
    JsonObject user = standIn.server.data.getAsJsonObject("users").getAsJsonObject(SpConsts.INSTANCE.getUid());
    assertEquals(PHONE, user.get("phone").getAsString());
    assertEquals(user.get("sub").getAsString(), SpConsts.INSTANCE.getSub());
  }

  @Test
  public void captchaMissesCountUpToTheMaximumAndSendNothing() throws Exception {
    LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    Captcha captcha = openCaptcha(login);
    // One past the tolerance on either side of the target is a miss, and each miss resets the seek
    // bar to 0.
    captcha.release(captcha.getTarget() + captcha.getTolerance() + 1);
    assertEquals("验证失败,已失败1次", captcha.getMessage().getText().toString());
    assertEquals(0, captcha.getSeekBar().getProgress());
    captcha.release(captcha.getTarget() - captcha.getTolerance() - 1);
    captcha.release(captcha.getTarget() + captcha.getTolerance() + 1);
    // The third miss reaches the maximum and disables the bar.
    assertEquals("验证失败次数过多！请稍后尝试~", captcha.getMessage().getText().toString());
    assertFalse(captcha.getSeekBar().isEnabled());
    // The condition never holds, so this idles a full 200 ms and lets any late request reach the
    // server before the count is checked.
    StandInRule.idleUntil(() -> false, 200);
    assertEquals(0, sms().size());
  }

  @Test
  public void aForgedTokenAndAWrongCodeAreRefusedWithTheServersMessage() throws Exception {
    LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    boolean[] sent = {false};
    // A token the captcha never issued is refused, and the callback must not run.
    UserImpl.INSTANCE.getCode(PHONE, "not-a-captcha-token", r -> { sent[0] = true; return kotlin.Unit.INSTANCE; });
    StandInRule.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 3000);
    assertEquals("验证失败，请重新验证", ShadowToast.getTextOfLatestToast());
    assertFalse(sent[0]);

    // Seeds a known code so the login is refused for a mismatch, not for a missing code.
    sms().addProperty(PHONE, "111111");
    ((EditText) login.findViewById(R.id.phone)).setText(PHONE);
    ((EditText) login.findViewById(R.id.code)).setText("222222");
    login.findViewById(R.id.login).performClick();
    StandInRule.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 3000);
    assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
    // A refused login saves no uid and leaves the screen open.
    assertEquals("", SpConsts.INSTANCE.getUid());
    assertFalse(login.isFinishing());
  }
}
