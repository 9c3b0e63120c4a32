package cn.jiguang.verifysdk.login.cmauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import cn.jiguang.verifysdk.CtLoginActivity;
import cn.jiguang.verifysdk.VerifyDevice;
import cn.jiguang.verifysdk.config.ApiConfig;
import cn.jiguang.verifysdk.core.ConfigManager;
import cn.jiguang.verifysdk.data.VerifyCall;
import cn.jiguang.verifysdk.data.config.ChannelConfig;
import cn.jiguang.verifysdk.data.config.ChannelConfigManager;
import cn.jiguang.verifysdk.operator.carrier.cm.auth.CmAuth;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.concurrent.LinkedBlockingQueue;

import server.StandInRule;

@RunWith(RobolectricTestRunner.class)
public class CmAuthHelperTest {
    private final LinkedBlockingQueue<String> results = new LinkedBlockingQueue<>();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The channel list belongs to the singleton config; setUp clears it so each test starts with
     * only the channels it adds.
     */
    private final ChannelConfigManager channels = ConfigManager.getInstance().getConfig().channelManager;
    private final CmAuthHelper helper = new CmAuthHelper();
    @Rule public final StandInRule standIn = new StandInRule(url -> ApiConfig.setBaseUrl(url.replaceAll("/$", "")));

    @Before
    public void setUp() throws Exception {
        VerifyDevice.set("46000", true);
        helper.init(app);
        channels.channels.clear();
        // Failover is on for every test unless one sets mode 0 itself.
        channels.failoverMode = 1;
    }

    private VerifyCall call(long timeout) {
        return new VerifyCall(VerifyCall.CallType.LoginAuth, timeout, true, (code, content, op, ret) -> results.add(code + " " + content));
    }

    private void channels(String... names) {
        for (String n : names) channels.channels.add(new ChannelConfig(n, n + "-app", "key"));
    }

    /**
     * Login opens its page by starting an activity; this waits up to 6000 ms for that intent and
     * builds the page from it, keeping its extras.
     */
    private CtLoginActivity page() {
        Intent[] next = new Intent[1];
        StandInRule.idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, 6000);
        return Robolectric.buildActivity(CtLoginActivity.class, next[0]).setup().get();
    }

    /**
     * The login button is found by position: the third child of the content root's first view, so
     * a layout change breaks this lookup.
     */
    private static void clickLogin(CtLoginActivity page) {
        ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2).performClick();
    }

    @Test
    public void loginAuthFailsOverAndCachedTokenIsSingleUse() throws Exception {
        // CT2 comes first but fails on this 46000 SIM, so failover moves to CMA; the CT2 failure,
        // -8100, stays as the first recorded result.
        channels("CT2", "CMA");
        VerifyCall call = call(10000);
        helper.loginAuth("app", "key", call);
        clickLogin(page());
        String result = VerifyDevice.next(results);
        assertTrue(result, result.startsWith("6000 CMA"));
        assertEquals("CMA", call.report.channel);
        assertEquals(-8100, call.report.results.get(0).code);
        // A second login finds the CMA token already used and answers 6006.
        helper.loginAuth("app", "key", call(10000));
        clickLogin(page());
        assertTrue(VerifyDevice.next(results).startsWith("6006"));
    }

    @Test
    public void failoverOffAndNoChannel() throws Exception {
        channels.failoverMode = 0;
        channels("CT2", "CMA");
        helper.loginAuth("app", "key", call(10000));
        assertEquals("6001 not a telecom SIM", VerifyDevice.next(results));
        // With failover off the CT2 failure ends the call, and no login page is started.
        assertNull(shadowOf(app).getNextStartedActivity());
        channels.channels.clear();
        VerifyCall call = call(10000);
        helper.loginAuth("app", "key", call);
        // With no channels at all the call answers 2017 and records 2006 as its first result.
        assertTrue(VerifyDevice.next(results).startsWith("2017"));
        assertEquals(2006, call.report.results.get(0).code);
    }

    @Test
    public void closeAndLoginFailure() throws Exception {
        channels("CMA");
        helper.loginAuth("app", "key", call(10000));
        // page() only waits for the page to start; closing and failing are driven through the
        // helper.
        page();
        helper.closeAuthView(true, null);
        assertEquals("6002 用户取消登录", VerifyDevice.next(results));
        helper.loginAuth("app", "key", call(10000));
        page();
        helper.onLoginFailed(6003);
        assertEquals("6003 UI 资源加载异常", VerifyDevice.next(results));
        // After a failure the helper no longer counts a login as running, so a new loginAuth may
        // start.
        assertTrue(!helper.isLoginInProgress());
    }

    @Test
    public void unsupportedCarrierPageFinishes() throws Exception {
        channels("CM");
        // The CM backend is replaced by one that reports itself unsupported; the call then answers
        // 6001 with a null message.
        CmAuthHelper h = new CmAuthHelper() {{
            init(app);
            carrierAuths.put("CM", new CmAuth() {
                @Override public boolean isSupported() { return false; }
            });
        }};
        h.loginAuth("app", "key", call(10000));
        assertEquals("6001 null", VerifyDevice.next(results));
    }

    @Test
    public void carrierPageLoginTimesOut() throws Exception {
        channels("CM");
        helper.loginAuth("app", "key", call(3000));
        // One idle pass brings no answer, since the carrier page waits for the user.
        ShadowLooper.idleMainLooper();
        assertTrue("the carrier page waits for the user", results.isEmpty());
        LinkedBlockingQueue<Integer> page = new LinkedBlockingQueue<>();
        helper.login((code, content, op, ret) -> page.add(code));
        // Moves the main looper clock just past the 3000 ms call timeout: the pending call answers
        // 2005 while the late login gets 0.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(3001));
        assertEquals("2005 null", VerifyDevice.next(results));
        assertEquals(0, (int) VerifyDevice.next(page));
    }

    @Test
    public void getToken() throws Exception {
        helper.getToken("cm-app", "key", call(10000));
        String result = VerifyDevice.next(results);
        assertTrue(result, result.startsWith("2000 CM"));
        assertTrue(helper.hasResolvingActivity(app));
        assertTrue(helper.hasLoginActivity(Robolectric.buildActivity(com.cmic.gen.sdk.view.GenLoginAuthActivity.class).get()));
    }
}
