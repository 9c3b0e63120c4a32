/*
 * Shared core of a mobile carrier backend. It is a process-wide singleton that a subclass supplies
 * through a factory, which must be set before getInstance. It wraps the carrier SDK helper and
 * sends token, login and phone-info requests with the stored app id and key. Each JSON reply is
 * turned into a single AuthCallback.onAuthResult call, with carrier result codes mapped to
 * 2000/2001 for tokens, the 6000 range or 2017 for login, and 7000, 7001 or 2017 for phone info.
 * Each handler reports a failure code from its catch block when reading the reply throws.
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

public abstract class Cm2AuthBase extends CarrierAuth {
    /**
     * Static, so a subclass that writes it changes the code reported by every instance; it starts
     * as CM2.
     */
    protected static String authTypeCode = MOBILE_CODE_3;
    /**
     * Volatile for the double-checked locking in getInstance; it stays null until a factory call
     * succeeds.
     */
    protected static volatile CarrierAuth instance;
    protected static Context appContext;
    private static Cm2AuthFactory factory;
    protected String appId;
    protected String appKey;

    private GenAuthnHelper authnHelper;

    public static void setFactory(Cm2AuthFactory factory) {
        Cm2AuthBase.factory = factory;
    }

    public static CarrierAuth getInstance(Context context) {
        if (instance == null) {
            synchronized (Cm2AuthBase.class) {
                if (instance == null) {
                    try {
                        // A null factory throws here and is caught below, which leaves instance
                        // null so a later call can retry.
                        Cm2AuthBase auth = factory.create(context);
                        // appContext is written before the volatile instance write, so any thread
                        // that sees the instance also sees the application context the helper
                        // methods use; the SDK helper itself is not built here but on first use.
                        appContext = context.getApplicationContext();
                        instance = auth;
                    } catch (NoClassDefFoundError e) {
                        Logger.debug("Cm2AuthImplBase", "init Did not find cm sdk " + authTypeCode);
                    } catch (Throwable t) {
                        Logger.error("Cm2AuthImplBase", "init cm sdk failed:", t);
                    }
                }
            }
        }

        return instance;
    }

    /**
     * Maps a mobileAuth reply, where resultCode defaults to -1 when missing. Only 103000 with a
     * non-empty token is success, e.g. {resultCode:103000, token:"t", traceId:"r"} gives 2000,
     * operator CM and request id r. 105012 and 105013 name the CT and CU operators but still
     * report 2001, and any other code leaves the operator empty.
     */
    private void handleTokenResult(JSONObject result, AuthCallback callback) {
        try {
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
            // A null reply fails at optInt and lands here, so the callback still gets 2001, with a
            // null JSON string and the exception message as the description.
            Logger.severe("Cm2AuthImplBase", "cmcc getToken e:" + e);
            String desc = e.getMessage();
            String jsonResult = result == null ? null : result.toString();
            callback.onAuthResult(authTypeCode, jsonResult, 2001, "", -1, desc, "", "", "", null);
        }
    }

    /**
     * Creates the SDK helper on first use and caches it in this instance, calling
     * enableApkContentSigners(true) only at that moment; later calls ignore the context argument.
     */
    protected GenAuthnHelper getAuthnHelper(Context context) {
        if (authnHelper != null) {
            return authnHelper;
        }
        Logger.debug("Cm2AuthImplBase", "cm sdk init");
        authnHelper = GenAuthnHelper.getInstance(context);
        authnHelper.enableApkContentSigners(true);
        return authnHelper;
    }

    @Override
    public Object dispatch(int method, Object arg) {
        // SET_DEBUG needs a non-null Boolean arg and NETWORK_TYPE a non-null Context, otherwise
        // the cast or unboxing throws to the caller; SET_DEBUG and DEL_SCRIP fall through to super
        // and return null.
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

    /**
     * The reply arrives on the SDK listener and goes to handleTokenResult; appId and appKey stay
     * null until setAppInfo or setLoginAppInfo has run.
     */
    @Override
    public void getToken(final AuthCallback callback) {
        Logger.notice("Cm2AuthImplBase", "getToken appId: " + appId);
        getAuthnHelper(appContext).mobileAuth(appId, appKey, new AuthListener() {
            @Override
            public void onResult(boolean success, int flag, JSONObject result) {
                handleTokenResult(result, callback);
            }
        });
    }

    /**
     * Only the id and key are kept, and port and extra are ignored; these are the same fields
     * setLoginAppInfo writes, so whichever runs last wins.
     */
    @Override
    public void setAppInfo(String appId, String appKey, int port, Bundle extra) {
        this.appId = appId;
        this.appKey = appKey;
    }

    /**
     * Maps a loginAuth reply, where resultCode defaults to -1. Success (6000) needs 103000 and a
     * non-empty token. 200020 and 200040 give 6002 and 6003 with operator CM, 103119 gives 2017
     * and 103902 gives 6006. Anything else stays 6001, including 103000 with an empty token.
     */
    protected void handleLoginResult(JSONObject result, AuthCallback callback) {
        try {
            Logger.verbose("Cm2AuthImplBase", "cm loginAuth=" + result);
            // Runs first, so a null reply throws at once and is reported as 6001 with empty JSON
            // by the catch block.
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
            if (StringUtils.isEmpty(desc)) {
                desc = result.optString("desc");
            }


            String authType = result.optString("authType");
            int authResult = 6001;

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
            }
            callback.onAuthResult(authTypeCode,
                    jsonResult, authResult, operator, resultCode, desc, token, "", "", extra);

        } catch (Throwable e) {
            Logger.error("Cm2AuthImplBase", "cmcc loginAuth e:", e);
            String jsonResult = result != null ? result.toString() : "";
            String desc = e.getMessage();
            callback.onAuthResult(authTypeCode, jsonResult, 6001, "", -1, desc, "", "", "", null);
        }
    }

    /**
     * Maps a getPhoneInfo reply to 7000 on success, 2017 for code 103119 and 7001 otherwise; a
     * null reply reports 7001 with code -1 and empty strings.
     */
    protected void handlePhoneInfo(boolean isUiSdk, JSONObject jsonObject, AuthCallback callback) {
        try {
            Logger.verbose("Cm2AuthImplBase", "CM getPhoneInfo jsonObject: " + jsonObject);
            Logger.verbose("Cm2AuthImplBase", "CM getPhoneInfo isUiSdk: " + isUiSdk);
            int resultCode;
            String desc;
            String securityPhone;
            String jsonResult;
            boolean result;
            if (jsonObject != null) {
                jsonResult = jsonObject.toString();
                // For the UI SDK the desc key holds a boolean flag, read with optBoolean, so a
                // missing or non-boolean value is false. Success needs that flag and code 103000,
                // and no phone number is read.
                if (isUiSdk) {
                    resultCode = jsonObject.optInt("resultCode", -1);
                    result = jsonObject.optBoolean("desc");
                    desc = "";
                    securityPhone = "";
                    if (resultCode == 103000 && result) {
                        result = true;
                    } else {
                        result = false;
                    }
                } else {
                    // The non-UI reply carries a text desc and the securityphone value, and 103000
                    // alone counts as success.
                    resultCode = jsonObject.optInt("resultCode", -1);
                    desc = jsonObject.optString("desc");
                    securityPhone = jsonObject.optString("securityphone");

                    if (resultCode == 103000) {
                        result = true;
                    } else {
                        result = false;
                    }
                }

                int authRet = 7001;
                if (result) {
                    authRet = 7000;
                } else if (resultCode == 103119) {
                    authRet = 2017;
                } else {
                    // Any failure other than 103119 replaces the SDK description with a fixed
                    // message; 103119 keeps it.
                    desc = "getPhoneInfo result failed";
                }

                callback.onAuthResult(authTypeCode,
                        jsonResult, authRet, "", resultCode, desc, "", securityPhone, "", null);
            } else {
                Logger.warn("Cm2AuthImplBase", "CM getPhoneInfo result error, result is null");
                callback.onAuthResult(authTypeCode, "", 7001, "", -1, "", "", "", "", null);
            }
        } catch (Throwable e) {
            Logger.error("Cm2AuthImplBase", "CM getPhoneInfo result error." + e.getMessage(), e);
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
        Logger.notice("Cm2AuthImplBase", "login appId: " + appId);
        // The reply goes to handleLoginResult; a subclass calls this after its own setup, as
        // Cm2Auth does with its theme.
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
     * Supplies the concrete subclass for getInstance, and must be registered with setFactory
     * before the first getInstance call.
     */
    public interface Cm2AuthFactory {
        Cm2AuthBase create(Context context);
    }
}
