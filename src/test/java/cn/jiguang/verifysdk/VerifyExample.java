package cn.jiguang.verifysdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.verifysdk.config.ApiConfig;
import cn.jiguang.verifysdk.core.ConfigManager;
import cn.jiguang.verifysdk.data.VerifyCall;
import cn.jiguang.verifysdk.data.config.ChannelConfig;
import cn.jiguang.verifysdk.data.config.ChannelConfigManager;
import cn.jiguang.verifysdk.dns.DnsPreFetcher;
import cn.jiguang.verifysdk.login.cmauth.CmAuthHelper;
import cn.jiguang.verifysdk.operator.carrier.AuthCallback;
import cn.jiguang.verifysdk.operator.carrier.CarrierAuth;
import cn.jiguang.verifysdk.operator.carrier.cm.auth.Cm2Auth;
import cn.jiguang.verifysdk.operator.carrier.cm.auth.CmAuth;
import cn.jiguang.verifysdk.operator.carrier.cm.auth.CmAuthImpl;
import cn.jiguang.verifysdk.operator.telecom.ctauth.CtAuthImpl;
import cn.jiguang.verifysdk.report.EnvReport;
import cn.jiguang.verifysdk.report.SdkTypeReport;
import cn.jiguang.verifysdk.sms.SmsManager;
import cn.jiguang.verifysdk.sms.callback.SmsCallback;
import cn.jiguang.verifysdk.utils.NetworkUtils;

import com.cmic.gen.sdk.AuthWebDialog;
import com.cmic.gen.sdk.CacheStore;
import com.cmic.gen.sdk.SignatureUtil;
import com.cmic.gen.sdk.SpHelper;
import com.cmic.gen.sdk.WebViewJsBridge;
import com.cmic.gen.sdk.auth.GenAuthnHelper;
import com.cmic.gen.sdk.view.GenAuthThemeConfig;
import com.cmic.gen.sdk.view.GenLoginAuthActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import server.StandInServer;

/**
 * The verification SDK's example: the stand-in server, ApiConfig's base URL pointed at it, a made-up
 * device (mobile SIM, line 13912345678, mobile data) and each job driven through the SDK's public
 * calls, printing what comes back. Run by the README's "SDK examples" command.
 */
@RunWith(RobolectricTestRunner.class)
public class VerifyExample {
    private final LinkedBlockingQueue<String> answers = new LinkedBlockingQueue<>();
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void run() throws Exception {
        StandInServer server = StandInServer.start(0);
        ApiConfig.setBaseUrl(server.url().replaceAll("/$", ""));
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setLine1Number("13912345678");
        shadowOf(tm).setSimOperator("46000");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new android.content.pm.Signature[]{new android.content.pm.Signature(new byte[]{0x30, 0x01, 0x02, 0x03})};

        section("C5 NetworkUtils");
        System.out.println("connected=" + NetworkUtils.isNetworkConnected(app) + " mobile=" + NetworkUtils.isMobileNetwork(app)
                + " wifi=" + NetworkUtils.isWifiNetwork(app) + " mobileDataEnabled=" + NetworkUtils.isMobileDataEnabled(app, false));
        System.out.println("hasSim=" + NetworkUtils.hasSimCard(app) + " subId=" + NetworkUtils.getSubId(app, 0)
                + " networkType=" + NetworkUtils.getNetworkType2(app) + " operator=" + NetworkUtils.getNetworkOperator(app, "none"));
        System.out.println("signMd5=" + NetworkUtils.getAppSignMd5(app) + " statusBar(dp)=" + NetworkUtils.getStatusBarHeight(app)
                + " process=" + NetworkUtils.getProcessName() + " isPhone(13912345678)=" + NetworkUtils.isPhoneNumber("13912345678"));
        WebView web = new WebView(app);
        NetworkUtils.configWebSettings(web.getSettings());
        System.out.println("web settings: js=" + web.getSettings().getJavaScriptEnabled() + " fileAccess="
                + web.getSettings().getAllowFileAccess() + " cacheMode=" + web.getSettings().getCacheMode());
        try {
            NetworkUtils.getDrawableId(app, "no_such_drawable");
        } catch (Exception e) {
            System.out.println("getDrawableId(no_such_drawable): " + e);
        }

        section("C6 DnsPreFetcher");
        java.util.concurrent.FutureTask<Void> dns = new DnsPreFetcher().createTask();
        dns.run();
        System.out.println("pre-fetch task done=" + dns.isDone());

        section("C1 carrier backends");
        CarrierAuth cm = CmAuth.getInstance3(app);
        CarrierAuth cm2 = Cm2Auth.getInstance2(app);
        CarrierAuth cma = CmAuthImpl.getInstance(app);
        CarrierAuth ct = CtAuthImpl.getInstance(app);
        cm.setAppInfo("cm-app", "cm-key", 5000, null);
        cm.getToken(print("CM getToken"));
        cm.preGetPhoneInfo(print("CM preGetPhoneInfo"));
        cm2.setAppInfo("cm2-app", "cm2-key", 5000, null);
        cm2.preGetPhoneInfo(print("CM2 preGetPhoneInfo"));
        System.out.println("CM networkType: " + cm.dispatch(CarrierAuth.CMD_NETWORK_TYPE, app));
        cma.setAppInfo("cma-app", "cma-secret", 5000, null);
        cma.preGetPhoneInfo(print("CMA preGetPhoneInfo"));
        awaitAnswer(4);
        cma.login(print("CMA login #1"));
        cma.login(print("CMA login #2"));
        cma.getToken(print("CMA getToken"));
        ct.setAppInfo("ct-app", "ct-secret", 5000, null);
        ct.setAppInfo2("ct-login-app", "ct-login-secret", 5000, null);
        ct.preGetPhoneInfo(print("CT2 preGetPhoneInfo (mobile SIM)"));
        awaitAnswer(4);
        shadowOf(tm).setSimOperator("46003");
        ct.preGetPhoneInfo(print("CT2 preGetPhoneInfo (telecom SIM)"));
        awaitAnswer(1);
        ct.login(print("CT2 login #1"));
        ct.login(print("CT2 login #2"));
        ct.getToken(print("CT2 getToken"));
        awaitAnswer(3);
        cm.getToken(print("CM getToken (telecom SIM)"));
        awaitAnswer(1);
        shadowOf(tm).setSimOperator("46000");

        section("C2 CmAuthHelper");
        CmAuthHelper helper = new CmAuthHelper();
        helper.init(app);
        ChannelConfigManager channels = ConfigManager.getInstance().getConfig().channelManager;
        channels.failoverMode = 1;
        channels.channels.add(new ChannelConfig(CarrierAuth.TELECOM2_CODE, "ct-app", "ct-secret"));
        channels.channels.add(new ChannelConfig(CarrierAuth.MOBILE_CODE_AUTH, "cma-app", "cma-secret"));
        System.out.println("channels " + channels.channels + ", failover on; hasResolvingActivity=" + helper.hasResolvingActivity(app));
        VerifyCall call = call();
        helper.loginAuth("app", "key", call);
        CtLoginActivity page = loginPage();
        System.out.println("login page shows: " + texts(page));
        clickLogin(page);
        awaitAnswer(1);
        System.out.println("report: channel=" + call.report.channel + " results=" + call.report.results);
        VerifyCall again = call();
        helper.loginAuth("app", "key", again);
        clickLogin(loginPage());
        awaitAnswer(1);
        VerifyCall closed = call();
        helper.loginAuth("app", "key", closed);
        loginPage();
        helper.closeAuthView(true, (code, msg) -> System.out.println("closeAuthView -> " + code + " " + msg));
        awaitAnswer(1);
        System.out.println("the network changes: the cached pre-login result is no longer used");
        networkChanged();
        channels.channels.clear();
        channels.channels.add(new ChannelConfig(CarrierAuth.MOBILE_CODE_2, "cm-app", "cm-key"));
        VerifyCall cmCall = call();
        helper.loginAuth("app", "key", cmCall);
        GenLoginAuthActivity carrierPage = Robolectric.buildActivity(GenLoginAuthActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        System.out.println("carrier page shows: " + texts(carrierPage));
        ((Button) ((android.view.ViewGroup) ((android.view.ViewGroup) carrierPage.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1)).performClick();
        awaitAnswer(1);
        System.out.println("carrier page finishing=" + carrierPage.isFinishing());
        helper.getToken("cm-app", "cm-key", call());
        awaitAnswer(1);
        channels.channels.clear();
        networkChanged();
        helper.loginAuth("app", "key", call());
        awaitAnswer(1);

        section("C3 reports");
        EnvReport env = new EnvReport(1700000000L);
        env.setFlag1(true);
        env.addEnvCode(3);
        env.report(app);
        new SdkTypeReport(1700000000L, 1, 0).report(app);
        new SdkTypeReport(1700000000L, 1, 0).report(app);
        ConfigManager.getInstance().enabled = true;
        ConfigManager.getInstance().getConfig().serverConfig = new cn.jiguang.verifysdk.core.config.ServerConfig();
        ConfigManager.getInstance().getConfig().serverConfig.envMode = 0;
        new EnvReport(1700000001L).report(app);
        ConfigManager.getInstance().enabled = false;
        System.out.println("sent (the repeated sdk type pair and the env report turned off by the server config are not):");
        int sentSoFar = printReports(0);

        section("C4 SmsManager");
        SmsManager sms = SmsManager.getInstance();
        sms.requestCode(app, "13912345678", (code, msg) -> answers.add("requestCode before init -> " + code + " " + msg));
        awaitAnswer(1);
        sms.init(app);
        sms.setTimeout(10000);
        System.out.println("isSmsEnabled=" + sms.isSmsEnabled(app) + " timeout=" + SmsManager.timeout);
        sms.requestCode(app, "", (code, msg) -> answers.add("requestCode('') -> " + code + " " + msg));
        awaitAnswer(1);
        sms.requestCode(app, "13912345678", (code, msg) -> answers.add("requestCode -> " + code + " " + msg));
        awaitAnswer(1);
        String sent = server.data.getAsJsonObject("sms").get("13912345678").getAsString();
        System.out.println("the server sent the code " + sent);
        sms.verifyCode("13912345678", "000000".equals(sent) ? "111111" : "000000", smsPrint("verifyCode(wrong)"));
        awaitAnswer(1);
        sms.verifyCode("13912345678", sent, smsPrint("verifyCode(" + sent + ")"));
        awaitAnswer(1);
        sms.verifyCode("13912345678", sent, smsPrint("verifyCode(" + sent + ") again"));
        awaitAnswer(1);
        sms.requestCodeWithTemplate(app, "13912345678", "tpl-1", "sign-1", (code, msg) -> answers.add("requestCodeWithTemplate -> " + code + " " + msg));
        awaitAnswer(1);
        System.out.println("reports sent (init and the ids of the sent messages):");
        printReports(sentSoFar);

        section("D1 com.cmic.gen.sdk");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GenAuthnHelper.getInstance(app).setAuthThemeConfig(new GenAuthThemeConfig.Builder().setPrivacyPageFullScreen(true).build());
        AuthWebDialog dialog = new AuthWebDialog(host, android.R.style.Theme_Light_NoTitleBar, "", server.url() + "privacy");
        dialog.show();
        ShadowLooper.idleMainLooper();
        TextView title = dialog.getWindow().getDecorView().findViewById(3355443);
        boolean full = (dialog.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
        System.out.println("privacy dialog: title='" + title.getText() + "' fullscreen=" + full + " loads "
                + shadowOf((WebView) findWebView(dialog.getWindow().getDecorView())).getLastLoadedUrl());
        dialog.goBackOrDismiss();
        System.out.println("after back: showing=" + dialog.isShowing());
        CacheStore cache = new CacheStore(4);
        cache.putInt("count", 3);
        cache.putString("name", null);
        System.out.println("CacheStore: count=" + cache.getInt("count", 0) + " name=" + cache.getString("name", "default"));
        SpHelper.init(app);
        SpHelper.putString("phone_scrip", "scrip-1");
        System.out.println("SpHelper: phone_scrip=" + SpHelper.getString("phone_scrip", null) + ", stored keys "
                + app.getSharedPreferences("ssoconfigs", Context.MODE_PRIVATE).getAll().keySet());
        byte[] sign = SignatureUtil.getSignature(app);
        System.out.println("SignatureUtil: " + (sign == null ? "no signature" : sign.length + " bytes"));
        WebViewJsBridge bridge = WebViewJsBridge.getInstance();
        bridge.addJavascriptInterface(web, new Object(), "bridge");
        bridge.evaluateJavascript(web, "1+1", null);
        bridge.removeJavascriptInterface(web, "bridge");
        try {
            bridge.evaluateJavascript(web, "1+1", null);
        } catch (RuntimeException e) {
            System.out.println("WebViewJsBridge after remove: " + e.getMessage());
        }
        server.stop();
    }

    private static int printReports(int from) {
        for (int i = from; i < JCoreInterface.REPORTS.size(); i++) System.out.println("  " + JCoreInterface.REPORTS.get(i));
        return JCoreInterface.REPORTS.size();
    }

    private void networkChanged() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (ConnectivityManager.NetworkCallback cb : shadowOf(cm).getNetworkCallbacks()) {
            cb.onLost(org.robolectric.shadows.ShadowNetwork.newInstance(1));
        }
    }

    private VerifyCall call() {
        return new VerifyCall(VerifyCall.CallType.LoginAuth, 10000, true,
                (code, content, operator, ret) -> answers.add("call result -> code=" + code + " content=" + content + " operator=" + operator));
    }

    private CtLoginActivity loginPage() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            android.content.Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) return Robolectric.buildActivity(CtLoginActivity.class, next).setup().get();
            Thread.sleep(20);
        }
        throw new AssertionError("no login page");
    }

    private static void clickLogin(CtLoginActivity page) {
        android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(2).performClick();
    }

    private static String texts(Activity activity) {
        StringBuilder sb = new StringBuilder();
        android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) sb.append('[').append(((TextView) root.getChildAt(i)).getText()).append(']');
        return sb.toString();
    }

    private static View findWebView(View v) {
        if (v instanceof WebView) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View w = findWebView(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    private AuthCallback print(String what) {
        return (channel, json, code, operator, carrierCode, message, token, phone, requestId, extra) ->
                answers.add(what + " -> " + channel + " code=" + code + " operator=" + operator + " carrierCode=" + carrierCode
                        + " msg=" + message + " token=" + token + " phone=" + phone + (extra == null ? "" : " extra=" + extra));
    }

    private SmsCallback smsPrint(String what) {
        return new SmsCallback() {
            public void onResult(int code, String message) {
                answers.add(what + " -> " + code + " " + message);
            }

            public void onResult(int code, String message, String msgid) {
                answers.add(what + " -> " + code + " " + message + " msgid=" + msgid);
            }
        };
    }

    /** Prints the next n answers, waiting for them with the main looper running. */
    private void awaitAnswer(int n) throws InterruptedException {
        for (int i = 0; i < 500 && n > 0; i++) {
            ShadowLooper.idleMainLooper();
            String a = answers.poll(20, TimeUnit.MILLISECONDS);
            if (a != null) {
                System.out.println(a);
                n--;
            }
        }
        if (n > 0) throw new AssertionError("missing answers: " + n);
        ShadowLooper.idleMainLooper();
    }

    private static void section(String name) {
        System.out.println();
        System.out.println("== " + name);
    }
}
