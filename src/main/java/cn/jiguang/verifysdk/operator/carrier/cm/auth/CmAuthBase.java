/*
 * Shared core of a mobile carrier backend. It is a process-wide singleton, built through a
 * subclass factory, that wraps the carrier SDK helper and sends token, login and phone-info
 * requests with the stored app id and key. Each JSON reply becomes one AuthCallback.onAuthResult
 * call. getInstance creates the helper eagerly, so a missing SDK shows up during construction.
 * Token replies map to 2000/2001, login replies to the 6000 range or 2017, and phone-info replies
 * to 7000, 7001 or 2017, and each handler reports a failure code from its catch block when reading
 * the reply throws.
 */
package cn.jiguang.verifysdk.operator.carrier.cm.auth;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jiguang.verifysdk.utils.Logger;
import cn.jiguang.verifysdk.util.StringUtils;
import cn.jiguang.verifysdk.operator.carrier.AuthCallback;
import cn.jiguang.verifysdk.operator.carrier.CarrierAuth;

import com.cmic.gen.sdk.auth.DebugSwitch;
import com.cmic.gen.sdk.auth.GenAuthnHelper;

import org.json.JSONObject;

public abstract class CmAuthBase extends CarrierAuth {
    /**
     * Static and starting at CM, the same string as MOBILE_CODE; nothing in this file changes it.
     */
    protected static String authTypeCode = MOBILE_CODE_2;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance; it
     * stays null until creation succeeds.
     */
    protected static volatile CarrierAuth instance;
    protected static Context appContext;
    private static CmAuthFactory factory;
    protected String appId;
    protected String appKey;

    private GenAuthnHelper authnHelper;

    public static void setFactory(CmAuthFactory factory) {
        CmAuthBase.factory = factory;
    }

    public static CarrierAuth getInstance(Context context) {
        if (instance == null) {
            synchronized (CmAuthBase.class) {
                if (instance == null) {
                    try {
                        CmAuthBase auth = factory.create(context);
                        // Building the helper here makes a missing SDK surface inside getInstance
                        // rather than on the first request; it is built from the given context,
                        // since appContext is not yet set.
                        auth.getAuthnHelper(context);
                        // Assigned before the volatile instance write, so readers that see the
                        // instance also see this context.
                        appContext = context.getApplicationContext();
                        instance = auth;
                    } catch (NoClassDefFoundError e) {
                        Logger.debug("CmAuthImplBase", "init Did not find cm sdk " + authTypeCode);
                    } catch (Throwable t) {
                        Logger.error("CmAuthImplBase", "init cm sdk failed:", t);
                    }
                }
            }
        }

        return instance;
    }

    /**
     * resultCode defaults to -1 when absent. For example, {resultCode:103000, token:"x",
     * traceId:"q"} reports 2000 with operator CM and request id q. 103000 with no token reports
     * 2001, and 105012 or 105013 report 2001 with operator CT or CU.
     */
    private void handleTokenResult(JSONObject result, AuthCallback callback) {
        try {
            Logger.verbose("CmAuthImplBase", "CM getToken jsonObject: " + result);
            int resultCode = result.optInt("resultCode", -1);
            String token = result.optString("token");
            String jsonResult = result.toString();

            boolean isSuccess = false;

            String operator = "";

            switch (resultCode) {
                case 103000:
                    isSuccess = !TextUtils.isEmpty(token);
                    operator = MOBILE_CODE;
                    break;
                case 105012:
                    operator = TELECOM_CODE;
                    break;
                case 105013:
                    operator = UNICOM_CODE;
                    break;
            }


            String desc = result.optString("resultDesc");
            String requestId = result.optString("traceId");
            String authType = result.optString("authType");
            int authResult;

            Bundle extra = new Bundle();

            extra.putString("cm_authtype", authType);

            if (isSuccess) {
                authResult = 2000;
            } else {
                authResult = 2001;
            }

            callback.onAuthResult(authTypeCode, jsonResult, authResult,
                    operator, resultCode, desc, token, "", requestId, extra);

        } catch (Throwable e) {
            // Reached for a null reply, since optInt throws, and reports 2001 with null JSON and
            // resultCode -1.
            Logger.severe("CmAuthImplBase", "cmcc getToken e:" + e);
            String desc = e.getMessage();
            String jsonResult = result == null ? null : result.toString();
            callback.onAuthResult(authTypeCode, jsonResult, 2001, "", -1, desc, "", "", "", null);
        }
    }

    /**
     * Lazily creates and caches the SDK helper for this instance, calling
     * enableApkContentSigners(true) once; later calls ignore the context argument.
     */
    protected GenAuthnHelper getAuthnHelper(Context context) {
        if (authnHelper != null) {
            return authnHelper;
        }
        Logger.debug("CmAuthImplBase", "cm sdk init");
        authnHelper = GenAuthnHelper.getInstance(context);
        authnHelper.enableApkContentSigners(true);
        return authnHelper;
    }

    @Override
    public Object dispatch(int method, Object arg) {
        // arg must be a non-null Boolean for SET_DEBUG and a Context for NETWORK_TYPE, otherwise
        // the cast fails in the caller; SET_DEBUG and DEL_SCRIP continue to super, which returns
        // null.
        if (CMD_SET_DEBUG == method) {
            DebugSwitch.setDebugMode((Boolean) arg);
        } else if (CMD_DEL_SCRIP == method) {
            getAuthnHelper(appContext).delScrip();
        } else if (CMD_NETWORK_TYPE == method) {
            return getAuthnHelper(appContext)
                    .getNetworkType(((Context) arg).getApplicationContext());
        }
        return super.dispatch(method, arg);
    }

    @Override
    public void getToken(final AuthCallback callback) {
        Logger.notice("CmAuthImplBase", "getToken appId: " + appId);
        // Sends the stored id and key, which stay null until setAppInfo or setLoginAppInfo has
        // run.
        getAuthnHelper(appContext).mobileAuth(appId, appKey, new AuthListener() {
            @Override
            public void onResult(boolean success, int flag, JSONObject result) {
                handleTokenResult(result, callback);
            }
        });
    }

    /**
     * Port and extra are not used, and the id and key fields are shared with setLoginAppInfo.
     */
    @Override
    public void setAppInfo(String appId, String appKey, int port, Bundle extra) {
        this.appId = appId;
        this.appKey = appKey;
    }

    /**
     * Success (6000) requires 103000 plus a non-empty token. 200020 gives 6002 and 200040 gives
     * 6003, both with operator CM, 103119 gives 2017, 103902 gives 6006, and everything else gives
     * 6001. For example, {resultCode:200020, desc:"d"} yields 6002, operator CM and description d.
     */
    protected void handleLoginResult(JSONObject result, AuthCallback callback) {
        try {
            Logger.verbose("CmAuthImplBase", "cm loginAuth=" + result);
            // Reads the reply first, so a null reply goes straight to the catch block and reports
            // 6001 with empty JSON.
            String jsonResult = result.toString();

            int resultCode = result.optInt("resultCode", -1);
            String token = result.optString("token");

            boolean isSuccess = false;
            String operator = "";

            switch (resultCode) {
                case 103000:
                    operator = MOBILE_CODE;
                    isSuccess = !TextUtils.isEmpty(token);
                    break;
                case 200020:
                case 200040:
                    operator = MOBILE_CODE;
                    break;
                default:
                    break;
            }


            String desc = result.optString("resultDesc");
            // Uses the desc key when resultDesc is absent or empty.
            if (StringUtils.isEmpty(desc)) {
                desc = result.optString("desc");
            }


            String authType = result.optString("authType");
            int authResult;

            Bundle extra = new Bundle();

            extra.putString("cm_authtype", authType);

            if (isSuccess) {
                authResult = 6000;
            } else if (resultCode == 200020) {
                authResult = 6002;
            } else if (resultCode == 200040) {
                authResult = 6003;
            } else if (resultCode == 103119) {
                authResult = 2017;
            } else if (resultCode == 103902) {
                authResult = 6006;
            } else {
                authResult = 6001;
            }
            callback.onAuthResult(authTypeCode,
                    jsonResult, authResult, operator, resultCode, desc, token, "", "", extra);

        } catch (Throwable e) {
            Logger.error("CmAuthImplBase", "cmcc loginAuth e:", e);
            String jsonResult = result != null ? result.toString() : "";
            String desc = e.getMessage();
            callback.onAuthResult(authTypeCode, jsonResult, 6001, "", -1, desc, "", "", "", null);
        }
    }

    /**
     * Reports 7000 on success, 2017 for 103119 and 7001 otherwise; a null reply reports 7001 with
     * resultCode -1 and empty strings.
     */
    protected void handlePhoneInfo(boolean isUiSdk, JSONObject jsonObject, AuthCallback callback) {
        try {
            Logger.verbose("CmAuthImplBase", "CM getPhoneInfo jsonObject: " + jsonObject);
            Logger.verbose("CmAuthImplBase", "CM getPhoneInfo isUiSdk: " + isUiSdk);
            int resultCode;
            String desc;
            String securityPhone;
            String jsonResult;
            boolean result;
            if (jsonObject != null) {
                jsonResult = jsonObject.toString();
                // In UI mode desc is a boolean flag read with optBoolean, which is false when
                // missing; success needs it true and code 103000, and the security phone is still
                // read.
                if (isUiSdk) {
                    resultCode = jsonObject.optInt("resultCode", -1);
                    result = jsonObject.optBoolean("desc");
                    securityPhone = jsonObject.optString("securityphone");
                    desc = "";
                    if (resultCode == 103000 && result) {
                        result = true;
                    } else {
                        result = false;
                    }
                } else {
                    // In non-UI mode 103000 alone is success, and desc is the SDK text.
                    resultCode = jsonObject.optInt("resultCode", -1);
                    desc = jsonObject.optString("desc");
                    securityPhone = jsonObject.optString("securityphone");

                    if (resultCode == 103000) {
                        result = true;
                    } else {
                        result = false;
                    }
                }
                int authRet;
                if (result) {
                    authRet = 7000;
                } else if (resultCode == 103119) {
                    authRet = 2017;
                } else {
                    // Failures other than 103119 swap in a fixed description, while 103119 keeps
                    // the SDK's own.
                    authRet = 7001;
                    desc = "getPhoneInfo result failed";
                }

                callback.onAuthResult(authTypeCode,
                        jsonResult, authRet, "", resultCode, desc, "", securityPhone, "", null);
            } else {
                Logger.warn("CmAuthImplBase", "CM getPhoneInfo result error, result is null");
                callback.onAuthResult(authTypeCode, "", 7001, "", -1, "", "", "", "", null);
            }
        } catch (Throwable e) {
            Logger.error("CmAuthImplBase", "CM getPhoneInfo result error." + e.getMessage(), e);
            String jsonResult = jsonObject != null ? jsonObject.toString() : "";
            String desc = e.getMessage();
            callback.onAuthResult(authTypeCode, jsonResult, 7001, "", -1, desc, "", "", "", null);
        }
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public String getTypeName() {
        return authTypeCode;
    }

    @Override
    public void login(final AuthCallback callback) {
        Logger.notice("CmAuthImplBase", "login appId: " + appId);
        // The reply is handled by handleLoginResult; CmAuth sets a theme on the same helper before
        // calling this.
        getAuthnHelper(appContext).loginAuth(appId, appKey, new AuthListener() {
            @Override
            public void onResult(boolean success, int flag, JSONObject result) {
                handleLoginResult(result, callback);
            }
        });
    }

    @Override
    public void setLoginAppInfo(String appId, String appKey, int port, Bundle extra) {
        this.appId = appId;
        this.appKey = appKey;
    }

    /**
     * setFactory must register one before the first getInstance call, otherwise creation throws
     * and is only logged.
     */
    public interface CmAuthFactory {
        CmAuthBase create(Context context);
    }
}
