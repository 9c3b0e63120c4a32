package cn.jiguang.verifysdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.verifysdk.config.ApiConfig;
import cn.jiguang.verifysdk.core.ConfigManager;
import cn.jiguang.verifysdk.core.config.ServerConfig;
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
import cn.jiguang.verifysdk.utils.NetworkUtils;

import com.cmic.gen.sdk.AuthWebDialog;
import com.cmic.gen.sdk.auth.GenAuthnHelper;
import com.cmic.gen.sdk.view.GenAuthThemeConfig;
import com.cmic.gen.sdk.view.GenLoginAuthActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetwork;

import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;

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
                new Signature[]{new Signature(new byte[]{0x30, 0x01, 0x02, 0x03})};

        p("\n== C5 NetworkUtils");
        p("connected=" + NetworkUtils.isNetworkConnected(app) + " mobile=" + NetworkUtils.isMobileNetwork(app) + " wifi="
                + NetworkUtils.isWifiNetwork(app) + " hasSim=" + NetworkUtils.hasSimCard(app) + " subId=" + NetworkUtils.getSubId(app, 0));
        p("signMd5=" + NetworkUtils.getAppSignMd5(app) + " statusBar(dp)=" + NetworkUtils.getStatusBarHeight(app)
                + " process=" + NetworkUtils.getProcessName() + " isPhone(13912345678)=" + NetworkUtils.isPhoneNumber("13912345678"));

        p("\n== C6 DnsPreFetcher");
        FutureTask<Void> dns = new DnsPreFetcher().createTask();
        dns.run();
        p("pre-fetch task done=" + dns.isDone());

        p("\n== C1 carrier backends");
        CarrierAuth cm = CmAuth.getInstance3(app), cma = CmAuthImpl.getInstance(app), ct = CtAuthImpl.getInstance(app);
        cm.setAppInfo("cm-app", "cm-key", 5000, null);
        cm.getToken(print("CM getToken"));
        cm.preGetPhoneInfo(print("CM preGetPhoneInfo"));
        Cm2Auth.getInstance2(app).preGetPhoneInfo(print("CM2 preGetPhoneInfo"));
        cma.setAppInfo("cma-app", "cma-secret", 5000, null);
        cma.preGetPhoneInfo(print("CMA preGetPhoneInfo"));
        await(4);
        cma.login(print("CMA login #1"));
        cma.login(print("CMA login #2"));
        ct.setAppInfo("ct-app", "ct-secret", 5000, null);
        ct.setAppInfo2("ct-login-app", "ct-login-secret", 5000, null);
        ct.preGetPhoneInfo(print("CT2 preGetPhoneInfo (mobile SIM)"));
        await(3);
        shadowOf(tm).setSimOperator("46003");
        ct.preGetPhoneInfo(print("CT2 preGetPhoneInfo (telecom SIM)"));
        await(1);
        ct.login(print("CT2 login #1"));
        ct.getToken(print("CT2 getToken"));
        await(2);
        cm.getToken(print("CM getToken (telecom SIM)"));
        await(1);
        shadowOf(tm).setSimOperator("46000");

        p("\n== C2 CmAuthHelper");
        CmAuthHelper helper = new CmAuthHelper();
        helper.init(app);
        ChannelConfigManager channels = ConfigManager.getInstance().getConfig().channelManager;
        channels.failoverMode = 1;
        channels.channels.add(new ChannelConfig(CarrierAuth.TELECOM2_CODE, "ct-app", "ct-secret"));
        channels.channels.add(new ChannelConfig(CarrierAuth.MOBILE_CODE_AUTH, "cma-app", "cma-secret"));
        p("loginAuth over " + channels.channels + " with failover:");
        VerifyCall call = call();
        helper.loginAuth("app", "key", call);
        Activity page = page(CtLoginActivity.class);
        p("login page shows " + texts(page) + "; pressing its login button");
        click(page, 2);
        await(1);
        p("report: " + call.report.results);
        p("loginAuth again (cached pre-login, its token already used):");
        helper.loginAuth("app", "key", call());
        click(page(CtLoginActivity.class), 2);
        await(1);
        p("loginAuth, then the login page is closed:");
        helper.loginAuth("app", "key", call());
        page(CtLoginActivity.class);
        helper.closeAuthView(true, (code, msg) -> p("closeAuthView -> " + code + " " + msg));
        await(1);
        p("the network changes (the cached pre-login is dropped); loginAuth over [CM], the carrier's page:");
        networkChanged();
        channels.channels.clear();
        channels.channels.add(new ChannelConfig(CarrierAuth.MOBILE_CODE_2, "cm-app", "cm-key"));
        helper.loginAuth("app", "key", call());
        Activity carrierPage = page(GenLoginAuthActivity.class);
        p("carrier page shows " + texts(carrierPage) + "; confirming");
        click(carrierPage, 1);
        await(1);
        p("carrier page closed=" + carrierPage.isFinishing() + "; getToken:");
        helper.getToken("cm-app", "cm-key", call());
        await(1);

        p("\n== C3 reports");
        EnvReport env = new EnvReport(1700000000L);
        env.setFlag1(true);
        env.addEnvCode(3);
        env.report(app);
        new SdkTypeReport(1700000000L, 1, 0).report(app);
        new SdkTypeReport(1700000000L, 1, 0).report(app);
        ConfigManager.getInstance().enabled = true;
        ConfigManager.getInstance().getConfig().serverConfig = new ServerConfig();
        ConfigManager.getInstance().getConfig().serverConfig.envMode = 0;
        new EnvReport(1700000001L).report(app);
        p("sent (not the repeated sdk type pair, nor the env report the server config turned off):");
        int sentSoFar = printReports(0);

        p("\n== C4 SmsManager");
        SmsManager sms = SmsManager.getInstance();
        sms.requestCode(app, "13912345678", (code, msg) -> answers.add("requestCode before init -> " + code + " " + msg));
        sms.init(app);
        sms.setTimeout(10000);
        sms.requestCode(app, "", (code, msg) -> answers.add("requestCode('') -> " + code + " " + msg));
        sms.requestCode(app, "13912345678", (code, msg) -> answers.add("requestCode(13912345678) -> " + code + " " + msg));
        await(3);
        String sent = server.data.getAsJsonObject("sms").get("13912345678").getAsString();
        p("isSmsEnabled=" + sms.isSmsEnabled(app) + "; the server sent the code " + sent);
        for (String code : new String[]{sent.equals("000000") ? "111111" : "000000", sent, sent}) {
            sms.verifyCode("13912345678", code, new cn.jiguang.verifysdk.sms.callback.SmsCallback() {
                public void onResult(int c, String m) {
                    answers.add("verifyCode(" + code + ") -> " + c + " " + m);
                }

                public void onResult(int c, String m, String id) {
                    onResult(c, m);
                }
            });
            await(1);
        }
        p("reports sent (init and the ids of the sent messages):");
        printReports(sentSoFar);

        p("\n== D1 com.cmic.gen.sdk");
        GenAuthnHelper.getInstance(app).setAuthThemeConfig(new GenAuthThemeConfig.Builder().setPrivacyPageFullScreen(true).build());
        AuthWebDialog dialog = new AuthWebDialog(Robolectric.buildActivity(Activity.class).setup().get(),
                android.R.style.Theme_Light_NoTitleBar, "", server.url() + "privacy");
        dialog.show();
        boolean full = (dialog.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
        p("privacy dialog: title '" + ((TextView) dialog.getWindow().getDecorView().findViewById(3355443)).getText()
                + "' fullscreen=" + full + " loads " + shadowOf(find(dialog.getWindow().getDecorView())).getLastLoadedUrl());
        dialog.goBackOrDismiss();
        p("after back: showing=" + dialog.isShowing());
        server.stop();
    }

    private static void p(String s) {
        System.out.println(s);
    }

    private static int printReports(int from) {
        for (int i = from; i < JCoreInterface.REPORTS.size(); i++) p("  " + JCoreInterface.REPORTS.get(i));
        return JCoreInterface.REPORTS.size();
    }

    private void networkChanged() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (ConnectivityManager.NetworkCallback cb : shadowOf(cm).getNetworkCallbacks()) cb.onLost(ShadowNetwork.newInstance(1));
    }

    private VerifyCall call() {
        return new VerifyCall(VerifyCall.CallType.LoginAuth, 10000, true,
                (code, content, operator, ret) -> answers.add("result -> code=" + code + " content=" + content + " operator=" + operator));
    }

    private <T extends Activity> T page(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            android.content.Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) return Robolectric.buildActivity(type, next).setup().get();
            Thread.sleep(20);
        }
        throw new AssertionError("no page");
    }

    private static ViewGroup root(Activity a) {
        return (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static void click(Activity a, int child) {
        root(a).getChildAt(child).performClick();
    }

    private static String texts(Activity a) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < root(a).getChildCount(); i++) sb.append('[').append(((TextView) root(a).getChildAt(i)).getText()).append(']');
        return sb.toString();
    }

    private static WebView find(View v) {
        if (v instanceof WebView) return (WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = find(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }

    private AuthCallback print(String what) {
        return (channel, json, code, operator, carrierCode, message, token, phone, requestId, extra) -> answers.add(what + " -> "
                + channel + " code=" + code + " operator=" + operator + " carrierCode=" + carrierCode + " msg=" + message
                + " token=" + token + " phone=" + phone + (extra == null ? "" : " extra=" + extra));
    }

    /** Prints the next n answers, waiting for them with the main looper running. */
    private void await(int n) throws InterruptedException {
        for (int i = 0; i < 500 && n > 0; i++) {
            ShadowLooper.idleMainLooper();
            String a = answers.poll(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (a != null) {
                p(a);
                n--;
            }
        }
        if (n > 0) throw new AssertionError("missing answers: " + n);
    }
}
