package cn.jiguang.verifysdk.operator.carrier.cm.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.os.Bundle;

import cn.jiguang.verifysdk.VerifyDevice;
import cn.jiguang.verifysdk.config.ApiConfig;
import cn.jiguang.verifysdk.operator.carrier.AuthCallback;
import cn.jiguang.verifysdk.operator.carrier.CarrierAuth;
import cn.jiguang.verifysdk.operator.telecom.cmauth.network.MobileNetCallback;
import cn.jiguang.verifysdk.operator.telecom.cmauth.network.MobileNetworkUtils;
import cn.jiguang.verifysdk.operator.telecom.ctauth.CtAuthImpl;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import server.StandInRule;

@RunWith(RobolectricTestRunner.class)
public class CarrierBackendsTest {
    private final LinkedBlockingQueue<Object[]> answers = new LinkedBlockingQueue<>();
    /**
     * Callback arguments are kept by index: 0 channel, 1 code, 2 operator, 3 carrier code, 4
     * message, 5 token, 6 phone, 7 extra, 8 json.
     */
    private final AuthCallback cb = (ch, json, code, op, cc, msg, token, phone, rid, extra) ->
            answers.add(new Object[]{ch, code, op, cc, msg, token, phone, extra, json});
    @Rule public final StandInRule standIn = new StandInRule(url -> ApiConfig.setBaseUrl(url.replaceAll("/$", "")));

    @Before
    public void setUp() throws Exception {
        VerifyDevice.set("46000", true);
    }

    private Object[] next() throws InterruptedException {
        return VerifyDevice.next(answers);
    }

    @Test
    public void cmTokenAndPhoneInfo() throws Exception {
        // Backends come from the held context, the one their singletons were built with.
        CarrierAuth cm = CmAuth.getInstance(VerifyDevice.sdkContext());
        cm.getToken(cb);
        Object[] a = next();
        assertEquals(2000, a[1]);
        assertEquals("CM", a[2]);
        assertTrue(((String) a[5]).length() > 10);
        cm.preGetPhoneInfo(cb);
        assertEquals("139****5678", next()[6]);
        Cm2Auth.getInstance(VerifyDevice.sdkContext()).preGetPhoneInfo(cb);
        a = next();
        assertEquals("CM2", a[0]);
        assertEquals(7000, a[1]);
        assertEquals("139****5678", a[6]);
    }

    @Test
    public void tokenOperatorFromCarrierCode() throws Exception {
        CarrierAuth cm = CmAuth.getInstance(VerifyDevice.sdkContext());
        // Each case is SIM operator, mobile data, expected operator and carrier code; on wifi the
        // operator is empty and the code 200027.
        String[][] cases = {{"46003", "true", "CT", "105012"}, {"46001", "true", "CU", "105013"}, {"46000", "false", "", "200027"}};
        for (String[] c : cases) {
            VerifyDevice.set(c[0], Boolean.parseBoolean(c[1]));
            cm.getToken(cb);
            Object[] a = next();
            assertEquals(2001, a[1]);
            assertEquals(c[2], a[2]);
            assertEquals(Integer.parseInt(c[3]), a[3]);
        }
    }

    @Test
    public void loginAndPhoneInfoCodes() throws Exception {
        CmAuth cm = (CmAuth) CmAuth.getInstance(VerifyDevice.sdkContext());
        // Inputs use JSONObject's lenient syntax with unquoted keys and pair by index with the
        // codes below; 103000 without a token gives 6001, not 6000.
        String[] login = {"{resultCode:103000,token:t}", "{resultCode:103000}", "{resultCode:200020}", "{resultCode:200040}",
                "{resultCode:103119}", "{resultCode:103902}", "{resultCode:102101}"};
        int[] codes = {6000, 6001, 6002, 6003, 2017, 6006, 6001};
        for (int i = 0; i < login.length; i++) {
            cm.handleLoginResult(new JSONObject(login[i]), cb);
            assertEquals(login[i], codes[i], next()[1]);
        }
        // A null result answers 6001 instead of throwing.
        cm.handleLoginResult(null, cb);
        assertEquals(6001, next()[1]);
        cm.handlePhoneInfo(true, new JSONObject("{resultCode:103000,desc:true,securityphone:'139****5678'}"), cb);
        Object[] a = next();
        assertEquals(7000, a[1]);
        assertEquals("139****5678", a[6]);
        // desc false fails with 7001 even though resultCode is 103000.
        cm.handlePhoneInfo(true, new JSONObject("{resultCode:103000,desc:false}"), cb);
        a = next();
        assertEquals(7001, a[1]);
        assertEquals("getPhoneInfo result failed", a[4]);
        cm.handlePhoneInfo(false, new JSONObject("{resultCode:103119}"), cb);
        assertEquals(2017, next()[1]);
        cm.handlePhoneInfo(false, null, cb);
        // With no json, the carrier code is -1.
        assertEquals(-1, next()[3]);
    }

    @Test
    public void cmaPreLoginTokenIsSingleUse() throws Exception {
        CarrierAuth cma = CmAuthImpl.getInstance(VerifyDevice.sdkContext());
        cma.setAppInfo("cma-app", "secret", 5000, null);
        cma.preGetPhoneInfo(cb);
        Object[] a = next();
        assertEquals(7000, a[1]);
        String token = (String) a[5];
        assertTrue(token.startsWith("CMA"));
        // Login hands back the token the pre-login got; a second login answers 6006 since it was
        // used.
        cma.login(cb);
        a = next();
        assertEquals(6000, a[1]);
        assertEquals(token, a[5]);
        cma.login(cb);
        assertEquals(6006, next()[1]);
        // An unknown base path makes the prelogin request fail, answering 7001 with json that
        // names the prelogin step.
        ApiConfig.setBaseUrl(standIn.server.url() + "none");
        cma.preGetPhoneInfo(cb);
        a = next();
        assertEquals(7001, a[1]);
        assertTrue(((String) a[8]).contains("prelogin"));
    }

    @Test
    public void cmaPreCodeRefusedAnswersOnce() throws Exception {
        // The server refuses with rspCode 1001; after the one 7001 answer, a further second of
        // idling must bring no second answer.
        standIn.server.on("/cma/pre-code", (s, p) -> "{\"rspCode\":\"1001\"}");
        CarrierAuth cma = CmAuthImpl.getInstance(VerifyDevice.sdkContext());
        cma.preGetPhoneInfo(cb);
        Object[] a = next();
        assertEquals(7001, a[1]);
        assertTrue((String) a[8], ((String) a[8]).contains("1001"));
        StandInRule.idleUntil(() -> !answers.isEmpty(), 1000);
        assertTrue(answers.isEmpty());
    }

    @Test
    public void legacyMobileRequestWithoutHipriAnswers() {
        int sdk = Build.VERSION.SDK_INT;
        List<String> got = new ArrayList<>();
        // The count is checked without idling the looper, so exactly one callback must fire before
        // the request returns, and before SDK_INT is restored.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 19);
        try {
            MobileNetworkUtils.requestMobileNetwork(VerifyDevice.sdkContext(), "url", new MobileNetCallback() {
                @Override public void onError(int code, String msg, ConnectivityManager.NetworkCallback n) { got.add(msg); }
                @Override public void onAvailable(Network network, String url, ConnectivityManager.NetworkCallback n) { got.add(url); }
            });
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals(1, got.size());
    }

    @Test
    public void ctPreLoginLoginAndToken() throws Exception {
        CarrierAuth ct = CtAuthImpl.getInstance(VerifyDevice.sdkContext());
        ct.setAppInfo("ct-app", "secret", 5000, null);
        ct.setLoginAppInfo("ct-login", "secret", 5000, null);
        // On a 46000 SIM the CT pre-login fails with carrier code -8100; with 46011 it succeeds.
        ct.preGetPhoneInfo(cb);
        Object[] a = next();
        assertEquals(7001, a[1]);
        assertEquals(-8100, a[3]);
        VerifyDevice.set("46011", true);
        ct.preGetPhoneInfo(cb);
        a = next();
        assertEquals(7000, a[1]);
        assertEquals("139****5678", a[6]);
        // The ct2_gwAuth from the pre-login must come back unchanged in login's extra bundle; a
        // second login answers 6006.
        String gwAuth = ((Bundle) a[7]).getString("ct2_gwAuth");
        ct.login(cb);
        a = next();
        assertEquals(6000, a[1]);
        assertEquals(gwAuth, ((Bundle) a[7]).getString("ct2_gwAuth"));
        ct.login(cb);
        assertEquals(6006, next()[1]);
        ct.getToken(cb);
        a = next();
        assertEquals(2000, a[1]);
    }
}
