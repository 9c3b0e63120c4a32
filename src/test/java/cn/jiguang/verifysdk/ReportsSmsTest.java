package cn.jiguang.verifysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.verifysdk.config.ApiConfig;
import cn.jiguang.verifysdk.core.ConfigManager;
import cn.jiguang.verifysdk.core.config.ServerConfig;
import cn.jiguang.verifysdk.report.EnvReport;
import cn.jiguang.verifysdk.report.SdkTypeReport;
import cn.jiguang.verifysdk.sms.SmsManager;
import cn.jiguang.verifysdk.sms.callback.SmsCallback;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.util.concurrent.LinkedBlockingQueue;

import server.StandInRule;

@RunWith(RobolectricTestRunner.class)
public class ReportsSmsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final LinkedBlockingQueue<String> answers = new LinkedBlockingQueue<>();
    private final SmsCallback sms = new SmsCallback() {
        public void onResult(int code, String message) {
            answers.add(code + " " + message);
        }

        public void onResult(int code, String message, String msgid) {
            answers.add(code + " " + message + " " + msgid);
        }
    };
    @Rule public final StandInRule standIn = new StandInRule(url -> ApiConfig.setBaseUrl(url.replaceAll("/$", "")));

    @Before
    public void setUp() throws Exception {
        // Every test here starts on a device with SIM operator 46000 and mobile data as the active
        // network.
        VerifyDevice.set("46000", true);
    }

    @After
    public void tearDown() {
        // ConfigManager is a singleton, so the enabled flag and server config set in one test are
        // reset to keep them from reaching the next.
        ConfigManager.getInstance().enabled = false;
        ConfigManager.getInstance().getConfig().serverConfig = null;
    }

    /**
     * Reports pile up across tests, so tests compare counts against a size taken first and read
     * the newest entry.
     */
    private JSONObject lastReport() {
        return JCoreInterface.REPORTS.get(JCoreInterface.REPORTS.size() - 1);
    }

    @Test
    public void envReportBitsAndServerGate() throws Exception {
        EnvReport env = new EnvReport(7);
        env.addEnvCode(2);
        env.addEnvCode(9);
        env.setFlag2(true);
        env.setFlag2(false);
        env.setFlag4(true);
        int before = JCoreInterface.REPORTS.size();
        env.report(app);
        // itime changes from run to run and is cut out before comparing.
        assertEquals("{\"env\":140,\"time\":7,\"type\":\"verify_env\"}", lastReport().toString().replaceAll(",\"itime\":\\d+", ""));
        ConfigManager.getInstance().enabled = true;
        env.report(app);
        ConfigManager.getInstance().getConfig().serverConfig = new ServerConfig();
        ConfigManager.getInstance().getConfig().serverConfig.envMode = 0;
        env.report(app);
        // Three calls but only two new reports: once the config is enabled, exactly one of the two
        // later calls is held back.
        assertEquals(before + 2, JCoreInterface.REPORTS.size());
    }

    @Test
    public void sdkTypeReportIsDeduplicated() {
        int before = JCoreInterface.REPORTS.size();
        new SdkTypeReport(1, 0, 0).report(app);
        new SdkTypeReport(1, 1, 0).report(app);
        new SdkTypeReport(1, 1, 0).report(app);
        // Of the first three calls only one adds a report, so repeating the same values is
        // dropped; the later (1,0,0) call still reports.
        assertEquals(before + 1, JCoreInterface.REPORTS.size());
        assertEquals("{\"sdk\":{\"verfy\":[1,0]},\"type\":\"sdk_type\"}", lastReport().toString().replaceAll(",\"itime\":\\d+", ""));
        new SdkTypeReport(1, 0, 0).report(app);
        assertEquals(before + 2, JCoreInterface.REPORTS.size());
    }

    @Test
    public void smsCodeSentReportedAndCheckedOnce() throws Exception {
        SmsManager manager = SmsManager.getInstance();
        manager.init(app);
        manager.requestCode(app, "13912345678", (code, msg) -> answers.add(code + " " + msg));
        assertEquals("3000 sent", VerifyDevice.next(answers));
        assertEquals("verify_sms_msgid", lastReport().getString("type"));
        assertTrue(lastReport().getString("msgid").length() > 8);
        String sent = standIn.server.data.getAsJsonObject("sms").get("13912345678").getAsString();
        manager.verifyCode("13912345678", sent.equals("000000") ? "111111" : "000000", sms);
        assertEquals("3003 wrong code", VerifyDevice.next(answers));
        manager.verifyCode("13912345678", sent, sms);
        assertEquals("3000 verified", VerifyDevice.next(answers));
        // A code verifies once: the same code after a success answers 3003.
        manager.verifyCode("13912345678", sent, sms);
        assertEquals("3003 wrong code", VerifyDevice.next(answers));
    }

    @Test
    public void smsParameterErrorsAndTimeout() throws Exception {
        // A new instance made through the private constructor starts uninitialized, unlike the
        // shared singleton other tests have initialized.
        Constructor<SmsManager> c = SmsManager.class.getDeclaredConstructor();
        c.setAccessible(true);
        SmsManager fresh = c.newInstance();
        fresh.requestCode(app, "13912345678", (code, msg) -> answers.add(code + " " + msg));
        assertEquals("3001 没有初始化", VerifyDevice.next(answers));
        int before = JCoreInterface.REPORTS.size();
        fresh.init(app);
        // init sends verify_init as the first report after the count taken before it.
        assertEquals("verify_init", JCoreInterface.REPORTS.get(before).getString("type"));
        fresh.requestCode(app, "", (code, msg) -> answers.add(code + " " + msg));
        assertEquals("3002 phone is null", VerifyDevice.next(answers));
        // The timeout is capped: 300000 is stored as 30000, while 5000 is kept as given.
        fresh.setTimeout(300000);
        assertEquals(30000, SmsManager.timeout);
        fresh.setTimeout(5000);
        assertEquals(5000, SmsManager.timeout);
    }
}
