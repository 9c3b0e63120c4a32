package cn.jiguang.verifysdk.sms.init;

import android.content.Context;

import cn.jiguang.verifysdk.report.InitReport;
import cn.jiguang.verifysdk.utils.NetworkUtils;

/**
 * Starts the SMS part: watches network changes and reports the init (code 0, or 1 without a
 * network) with how long it took.
 */
public class SmsInitializer {
    private static final SmsInitializer INSTANCE = new SmsInitializer();

    public static SmsInitializer getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Seconds since the epoch.
        InitReport report = new InitReport(System.currentTimeMillis() / 1000);
        report.start();
        NetworkUtils.registerNetworkListener(context.getApplicationContext());
        // 1 means there was no network at init. The listener is registered either way.
        report.setCode(NetworkUtils.isNetworkConnected(context) ? 0 : 1);
        report.stop();
        // Sent after stop, so the measured time covers the registration and the network check.
        report.report(context.getApplicationContext());
    }
}
