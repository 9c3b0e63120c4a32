/*
 * Stand-in for the telecom carrier's sign-in SDK (cn.com.chinatelecom.account.api.CtAuth, not
 * served). requestPreLogin answers from the device's state on a worker thread: on mobile data with
 * a telecom (or unknown) SIM, result 0 with a generated accessCode and gwAuth, operatorType "CT" and
 * the line's masked number; a mobile/unicom SIM gives operatorType CM/CU with result -8100; no
 * mobile data gives -8001 (no data). Before init it gives -8000.
 */
package cn.com.chinatelecom.account.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.json.JSONObject;

import java.util.UUID;

public class CtAuth {
    private static final CtAuth INSTANCE = new CtAuth();
    private Context context;
    private String appId;
    private TraceLogger logger;

    public static CtAuth getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String appSecret, TraceLogger logger) {
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.logger = logger;
    }

    public void requestPreLogin(CtSetting setting, ResultListener listener) {
        new Thread(() -> listener.onResult(preLogin().toString()), "ct-prelogin").start();
    }

    private JSONObject preLogin() {
        JSONObject res = new JSONObject();
        try {
            if (context == null || appId == null || appId.isEmpty()) {
                res.put("result", -8000);
                res.put("msg", "not initialised");
                return res;
            }
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String sim = tm == null ? "" : String.valueOf(tm.getSimOperator());
            String op = sim.matches("460(00|02|04|07|08|13).*") ? "CM" : sim.matches("460(01|06|09).*") ? "CU" : "CT";
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            boolean mobile = info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
            int result = !mobile ? -8001 : "CT".equals(op) ? 0 : -8100;
            res.put("result", result);
            res.put("msg", result == 0 ? "success" : mobile ? "not a telecom SIM" : "mobile data off");
            if (result != -8001) {
                JSONObject data = new JSONObject();
                data.put("operatorType", op);
                if (result == 0) {
                    data.put("accessCode", "nm" + UUID.randomUUID().toString().replace("-", ""));
                    data.put("gwAuth", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
                    data.put("number", masked(tm));
                    data.put("expiredTime", 3600);
                }
                res.put("data", data);
            }
            if (logger != null) logger.info("CtAuth", "preLogin result " + result);
        } catch (Exception e) {
            if (logger != null) logger.warn("CtAuth", "preLogin", e);
        }
        return res;
    }

    private static String masked(TelephonyManager tm) {
        String n = tm == null ? null : tm.getLine1Number();
        if (n == null || !n.matches("\\+?\\d{11,}")) return "";
        n = n.substring(n.length() - 11);
        return n.substring(0, 3) + "****" + n.substring(7);
    }
}
