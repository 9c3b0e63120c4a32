/*
 * Defines the contract each carrier login backend implements. App credentials are set first, then
 * getToken, login or preGetPhoneInfo report back asynchronously through an AuthCallback, and other
 * operations go through dispatch keyed by the CMD_ integer codes. By default a subclass is
 * unsupported, answers null to every command and releases nothing.
 */
package cn.jiguang.verifysdk.operator.carrier;

import android.os.Bundle;

public abstract class CarrierAuth {

    public static String UNICOM_CODE = "CU";
    public static String TELECOM_CODE = "CT";
    public static String MOBILE_CODE = "CM";

    public static String UNICOM2_CODE = "CU2";
    public static String UNICOM3_CODE = "CU";
    public static String TELECOM2_CODE = "CT2";
    public static String TELECOM3_CODE = "CT3";
    public static String MOBILE_CODE_2 = "CM";
    public static String MOBILE_CODE_3 = "CM2";
    public static String MOBILE_CODE_4 = "CM3";
    public static String MOBILE_CODE_AUTH = "CMA";
    public static String TELECOM_CODE_4 = "CT4";

    public static boolean enabled = true;

    public static int CMD_SET_DEBUG = 1;
    public static int CMD_DEL_SCRIP = 2;
    public static int CMD_NETWORK_TYPE = 3;
    public static int CMD_QUIT_AUTH = 4;
    public static int CMD_HAS_ACTIVITY = 5;
    public static int CMD_IS_AUTH_ACTIVITY = 6;

    public abstract void setAppInfo(
            String appId, String appKey, int port,
            Bundle extra);

    public abstract void setLoginAppInfo(
            String appId, String appKey, int port,
            Bundle extra);

    public abstract void getToken(AuthCallback listener);

    public abstract String getTypeName();

    public abstract void login(AuthCallback listener);

    public abstract void preGetPhoneInfo(AuthCallback listener);

    public boolean isSupported() {
        return false;
    }

    /**
     * Generic command hook that answers null here, so subclasses handle the CMD_ codes they know
     * and pass the rest up through super.dispatch.
     */
    public Object dispatch(int method, Object arg) {
        return null;
    }

    public void release() {
    }
}
