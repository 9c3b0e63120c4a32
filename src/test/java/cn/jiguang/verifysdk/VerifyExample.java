package cn.jiguang.verifysdk;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.verifysdk.config.ApiConfig;
import cn.jiguang.verifysdk.data.VerifyCall;
import cn.jiguang.verifysdk.dns.DnsPreFetcher;
import cn.jiguang.verifysdk.login.cmauth.CmAuthHelper;
import cn.jiguang.verifysdk.operator.carrier.cm.auth.Cm2Auth;
import cn.jiguang.verifysdk.report.SdkTypeReport;
import cn.jiguang.verifysdk.sms.SmsManager;
import cn.jiguang.verifysdk.utils.NetworkUtils;

import com.cmic.gen.sdk.AuthWebDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;

import server.StandInRule;

/**
 * The verification SDK's example: the stand-in server, ApiConfig's base URL pointed at it, a made-up
 * device (mobile SIM, line 13912345678, mobile data) and one public call per job, printing what comes
 * back. Run by the README's "SDK examples" command.
 */
@RunWith(RobolectricTestRunner.class)
public class VerifyExample {
    @Rule public final StandInRule standIn = new StandInRule(url -> ApiConfig.setBaseUrl(url.replaceAll("/$", "")));

    @Test
    public void run() throws Exception {
        VerifyDevice.set("46000", true);
        // The held context is used so the backends, built on it, see the device state just set.
        Context app = VerifyDevice.sdkContext();
        LinkedBlockingQueue<String> answers = new LinkedBlockingQueue<>();

        Cm2Auth.getInstance(app).preGetPhoneInfo((channel, json, code, operator, carrierCode, msg, token, phone, id, extra) ->
                answers.add(channel + " code=" + code + " phone=" + phone));
        System.out.println("C1 CM2 preGetPhoneInfo -> " + VerifyDevice.next(answers));

        CmAuthHelper helper = new CmAuthHelper();
        helper.init(app);
        helper.getToken("cm-app", "cm-key", new VerifyCall(VerifyCall.CallType.GetToken, 10000, true,
                (code, content, operator, ret) -> answers.add("code=" + code + " token=" + content + " operator=" + operator)));
        System.out.println("C2 CmAuthHelper.getToken -> " + VerifyDevice.next(answers));

        new SdkTypeReport(1700000000L, 1, 0).report(app);
        // Prints every report collected so far in the process, not only this one.
        System.out.println("C3 SdkTypeReport -> " + JCoreInterface.REPORTS);

        SmsManager.getInstance().init(app);
        SmsManager.getInstance().requestCode(app, "13912345678", (code, msg) -> answers.add(code + " " + msg));
        System.out.println("C4 requestCode(13912345678) -> " + VerifyDevice.next(answers)
                + "; the server sent " + standIn.server.data.getAsJsonObject("sms").get("13912345678"));

        System.out.println("C5 isPhoneNumber(13912345678) -> " + NetworkUtils.isPhoneNumber("13912345678"));

        FutureTask<Void> dns = new DnsPreFetcher().createTask();
        // The task runs on this thread, so isDone is true once run returns.
        dns.run();
        System.out.println("C6 DnsPreFetcher task done -> " + dns.isDone());

        AuthWebDialog dialog = new AuthWebDialog(Robolectric.buildActivity(Activity.class).setup().get(),
                android.R.style.Theme_Light_NoTitleBar, "", standIn.server.url() + "privacy");
        dialog.show();
        System.out.println("D1 AuthWebDialog title -> " + ((TextView) dialog.getWindow().getDecorView().findViewById(3355443)).getText());
    }
}
