/*
 * Stand-in for the mobile carrier's sign-in SDK helper (com.cmic.gen.sdk.auth.GenAuthnHelper, not
 * served). It answers from the device's state: on mobile data with a mobile SIM it succeeds with a
 * generated token and the line's masked number; a telecom/unicom SIM gives 105012/105013, no mobile
 * data 200027. loginAuth shows GenLoginAuthActivity and answers when the user confirms (103000) or
 * leaves it (200020).
 */
package com.cmic.gen.sdk.auth;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.cmic.gen.sdk.SpHelper;
import com.cmic.gen.sdk.view.GenAuthThemeConfig;
import com.cmic.gen.sdk.view.GenLoginAuthActivity;

import org.json.JSONObject;

import java.util.UUID;

import cn.jiguang.verifysdk.operator.carrier.cm.auth.AuthListener;

public class GenAuthnHelper {
    private static GenAuthnHelper instance;
    private final Context context;
    private GenAuthThemeConfig themeConfig = new GenAuthThemeConfig.Builder().build();
    private AuthListener pendingLogin;
    private GenLoginAuthActivity authActivity;

    private GenAuthnHelper(Context context) {
        this.context = context.getApplicationContext();
        SpHelper.init(this.context);
    }

    public static synchronized GenAuthnHelper getInstance(Context context) {
        if (instance == null) instance = new GenAuthnHelper(context);
        return instance;
    }

    public GenAuthThemeConfig getAuthThemeConfig() {
        return themeConfig;
    }

    public void setAuthThemeConfig(GenAuthThemeConfig config) {
        themeConfig = config;
    }

    public void enableApkContentSigners(boolean enable) {
    }

    /** Closes the authorization page if it is showing. */
    public void quitAuthActivity() {
        if (authActivity != null) authActivity.finish();
        authActivity = null;
    }

    /** Forgets the pre-fetched number (the SDK's "scrip" cache). */
    public void delScrip() {
        SpHelper.remove("securityphone");
    }

    /** {"operatortype": 1 mobile / 2 unicom / 3 telecom / 0 unknown, "networktype": 1 data / 2 wifi / 0 none}. */
    public JSONObject getNetworkType(Context ctx) {
        JSONObject res = new JSONObject();
        try {
            int op = carrierCode(ctx) == 105012 ? 3 : carrierCode(ctx) == 105013 ? 2 : 1;
            NetworkInfo info = activeNetwork(ctx);
            int net = info == null || !info.isConnected() ? 0 : info.getType() == ConnectivityManager.TYPE_MOBILE ? 1 : 2;
            res.put("operatortype", String.valueOf(op));
            res.put("networktype", String.valueOf(net));
        } catch (Exception ignored) {
        }
        return res;
    }

    public void mobileAuth(String appId, String appKey, AuthListener listener) {
        JSONObject res = state(context);
        put(res, "token", isOk(res) ? token() : "");
        listener.onResult(isOk(res), 0, res);
    }

    public void getPhoneInfo(String appId, String appKey, AuthListener listener) {
        JSONObject res = state(context);
        if (isOk(res)) {
            String phone = maskedNumber(context);
            SpHelper.putString("securityphone", phone);
            put(res, "securityphone", phone);
            put(res, "desc", "success");
        }
        listener.onResult(false, 0, res);
    }

    /** Shows the authorization page; the answer comes when the user confirms or leaves it. */
    public void loginAuth(String appId, String appKey, AuthListener listener) {
        JSONObject res = state(context);
        if (!isOk(res)) {
            listener.onResult(false, 0, res);
            return;
        }
        pendingLogin = listener;
        Intent intent = new Intent(context, GenLoginAuthActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("securityphone", maskedNumber(context));
        context.startActivity(intent);
    }

    /** Called by the page: shown (activity), confirmed (true) or left (false). */
    public void onAuthPage(GenLoginAuthActivity activity, Boolean confirmed) {
        authActivity = activity;
        if (confirmed == null || pendingLogin == null) return;
        AuthListener listener = pendingLogin;
        pendingLogin = null;
        JSONObject res = new JSONObject();
        put(res, "resultCode", confirmed ? "103000" : "200020");
        put(res, "resultDesc", confirmed ? "success" : "user cancelled");
        put(res, "authType", "4");
        put(res, "token", confirmed ? token() : "");
        listener.onResult(confirmed, 0, res);
    }

    private static boolean isOk(JSONObject res) {
        return "103000".equals(res.optString("resultCode"));
    }

    private static JSONObject state(Context ctx) {
        JSONObject res = new JSONObject();
        int code = carrierCode(ctx);
        NetworkInfo info = activeNetwork(ctx);
        if (code == 103000 && (info == null || !info.isConnected() || info.getType() != ConnectivityManager.TYPE_MOBILE)) {
            code = 200027;
        }
        put(res, "resultCode", String.valueOf(code));
        put(res, "resultDesc", code == 103000 ? "success" : code == 200027 ? "mobile data off" : "not a mobile SIM");
        put(res, "traceId", UUID.randomUUID().toString().replace("-", ""));
        put(res, "authType", "4");
        return res;
    }

    private static int carrierCode(Context ctx) {
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        String sim = tm == null ? "" : String.valueOf(tm.getSimOperator());
        if (sim.matches("460(03|05|11).*")) return 105012;
        if (sim.matches("460(01|06|09).*")) return 105013;
        return 103000;
    }

    private static NetworkInfo activeNetwork(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** The line's number with its middle four digits hidden, e.g. 139****5678. */
    static String maskedNumber(Context ctx) {
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        String n = tm == null ? null : tm.getLine1Number();
        if (n == null || !n.matches("\\+?\\d{11,}")) return "";
        n = n.substring(n.length() - 11);
        return n.substring(0, 3) + "****" + n.substring(7);
    }

    private static String token() {
        return "CM" + UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }

    private static void put(JSONObject o, String k, Object v) {
        try {
            o.put(k, v);
        } catch (Exception ignored) {
        }
    }
}
