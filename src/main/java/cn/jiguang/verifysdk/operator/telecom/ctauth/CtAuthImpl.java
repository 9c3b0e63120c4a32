/*
 * Adapts the CtAuth library to CarrierAuth with two flows. preGetPhoneInfo initializes CtAuth with
 * the appId and secret from setAppInfo and requests a pre-login. Its listener parses the JSON
 * answer, keeps accessCode, gwAuth and operator type in fields, and maps the outcome to a result
 * code. login hands out the stored accessCode and gwAuth once and clears them. getToken instead
 * configures CtSdkManager with the credentials from setLoginAppInfo and maps its answer the same
 * way. getInstance returns null when the library classes are missing or setup throws.
 */
package cn.jiguang.verifysdk.operator.telecom.ctauth;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.com.chinatelecom.account.api.CtAuth;
import cn.com.chinatelecom.account.api.CtSetting;
import cn.com.chinatelecom.account.api.ResultListener;
import cn.com.chinatelecom.account.api.TraceLogger;
import cn.jiguang.verifysdk.utils.Logger;
import cn.jiguang.verifysdk.operator.carrier.AuthCallback;
import cn.jiguang.verifysdk.operator.carrier.CarrierAuth;
import cn.jiguang.verifysdk.operator.carrier.impl.ct.listener.TokenListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CtAuthImpl extends CarrierAuth {
    /**
     * volatile lets the double-checked locking publish a fully built object. The field stays null
     * when the library is missing, so getInstance returns null.
     */
    private static volatile CarrierAuth instance;
    protected static Context appContext;
    protected static final String operatorType = TELECOM2_CODE;
    protected int loginType;
    protected int authType;
    private String loginAppId;
    private String loginAppSecret;
    private String appId;
    private String appSecret;
    public CtSdkManager sdkManager;
    private CtAuth ctAuth;
    private String accessCode;
    private String carrierType;
    private String gwAuth;
    /**
     * Carrier codes that both flows report as 2017 instead of a plain failure.
     */
    public static final List<Integer> retryErrorCodes = new ArrayList<Integer>() {{
        add(-6);
        add(-20005);
        add(-20006);
    }};

    public static CarrierAuth getInstance(Context context) {
        if (instance == null) {
            synchronized (CtAuthImpl.class) {
                if (instance == null) {
                    try {
                        // Touching CtAuth first makes a missing library surface as
                        // NoClassDefFoundError, which is caught below.
                        CtAuth ctAuth = CtAuth.getInstance();

                        CtSdkManager sdkManager = CtSdkManager.getInstance();
                        CtAuthImpl auth = new CtAuthImpl();
                        auth.sdkManager = sdkManager;
                        auth.ctAuth = ctAuth;
                        appContext = context.getApplicationContext();
                        instance = auth;
                    } catch (NoClassDefFoundError e) {
                        Logger.debug("Ct2AuthImpl", "init Did not find ct sdk " + operatorType);
                    } catch (Throwable e) {
                        Logger.errorWithCause("Ct2AuthImpl", "init ct sdk failed:", e);
                    }
                }
            }
        }
        return instance;
    }

    @Override
    public void getToken(final AuthCallback callback) {
        Logger.debug("Ct2AuthImpl", "getToken appId: " + loginAppId);


        // The login credentials are reapplied on every call, so setLoginAppInfo must have run
        // before getToken.
        sdkManager.configure(appContext, loginAppId, loginAppSecret);
        sdkManager.requestToken(new TokenListener() {
            @Override
            public void onFail(int code, String msg) {
                Logger.debug("Ct2AuthImpl", "onFail code:" + code + ",msg:" + msg);
                // Every failure reported here becomes 2001, and the carrier's own code is passed
                // alongside it.
                callback.onAuthResult(operatorType, "", 2001, "", code, msg, "", "", "", null);
            }

            @Override
            public void onToken(int code, String token, String message, String operator) {
                Logger.debug("Ct2AuthImpl", "ct getToken code=" + code + " token=" + token + " message=" + message + " operator=" + operator);
                // Success is checked first, so a retry code never counts as success. For example,
                // code 0 with the expected operator and a non-empty token gives 2000, while code
                // -20005 gives 2017. Code 30901 gives 6006, and code 0 with another operator or an
                // empty token gives 2001.
                boolean isSuccess = code == 0 && TELECOM_CODE.equals(operator) && !TextUtils.isEmpty(token);
                int res = isSuccess ? 2000 :
                          retryErrorCodes.contains(code) ? 2017 :
                          code == 30901 ? 6006 :
                                          2001;
                callback.onAuthResult(operatorType, "", res, TELECOM_CODE, code, message, token, "", "", null);
            }
        });
    }

    @Override
    public void setAppInfo(String appId, String appSecret, int authType, Bundle authParams) {
        this.appId = appId;
        this.appSecret = appSecret;
        this.authType = authType;
    }

    @Override
    public void setLoginAppInfo(String appId, String appSecret, int loginType, Bundle loginParams) {
        this.loginAppId = appId;
        this.loginAppSecret = appSecret;
        this.loginType = loginType;
    }

    @Override
    public String getTypeName() {
        return operatorType;
    }

    @Override
    public void login(final AuthCallback callback) {
        // All three fields are copied and then cleared before checking, so a second login without
        // a new prefetch gets 6006.
        String preLoginAccessCode = accessCode;
        String preLoginGwAuth = gwAuth;
        accessCode = null;
        gwAuth = null;
        carrierType = null;

        Logger.debug("Ct2AuthImpl", "login appId: " + loginAppId);
        int code = 6000;
        Bundle extra = null;

        // Both values are required. The gwAuth bundle is attached only on success, and on 6006 the
        // extra stays null.
        if (TextUtils.isEmpty(preLoginAccessCode) || TextUtils.isEmpty(preLoginGwAuth)) {
            Logger.warn("Ct2AuthImpl", "ct login e . prelogin result invalid . ");
            code = 6006;
        } else {
            extra = new Bundle();
            extra.putString("ct2_gwAuth", preLoginGwAuth);
        }

        callback.onAuthResult(operatorType, "", code, TELECOM_CODE, 0, "", preLoginAccessCode, "", "", extra);
    }

    @Override
    public void preGetPhoneInfo(final AuthCallback callback) {
        Logger.debug("Ct2AuthImpl", "preGetPhoneInfo appId: " + appId);

        // CtAuth is reinitialized on every prefetch with the appId and secret from setAppInfo, so
        // setAppInfo must run first.
        ctAuth.init(appContext, appId, appSecret, new TraceLogger() {
            @Override
            public void debug(String tag, String msg) {
                Logger.debug(tag, msg);
            }

            @Override
            public void info(String tag, String msg) {
                Logger.info(tag, msg);
            }

            @Override
            public void warn(String tag, String msg, Throwable th) {
                Logger.warn(tag, msg + " throwable = " + th.getMessage());
            }
        });
        CtSetting setting = new CtSetting(10000, 10000, 20000);
        ResultListener listener = new ResultListener() {
            @Override
            public void onResult(String result) {
                try {
                    Logger.debug("Ct2AuthImpl", "onResult:" + result);
                    JSONObject answer = new JSONObject(result);
                    int requestCode = answer.optInt("result");
                    String requestMessage = answer.optString("msg");
                    String accessCode = null;
                    String telecomPhone = null;
                    String oprType = null;
                    JSONObject data = answer.optJSONObject("data");
                    // When the answer has no data object, the fields keep their earlier values and
                    // the local accessCode stays null, so the result is not a success.
                    if (data != null) {
                        accessCode = data.optString("accessCode");
                        CtAuthImpl.this.accessCode = accessCode;
                        telecomPhone = data.optString("number");
                        oprType = data.optString("operatorType");
                        gwAuth = data.optString("gwAuth");
                        CtAuthImpl.this.carrierType = oprType;
                        Logger.info("Ct2AuthImpl", "[parseLoginAccessCodeFromCt] ct prelogin expire time = " + data.optInt("expiredTime"));
                    }

                    // The fields above are stored before this mapping, whatever it decides.
                    // Success gives 7000, a retry code gives 2017, 30901 gives 6006, and
                    // everything else gives 7001. For example, result 0 with a different
                    // operatorType gives 7001.
                    boolean isSucess = requestCode == 0 && TELECOM_CODE.equals(oprType) && !TextUtils.isEmpty(accessCode);
                    int resultCode = isSucess ? 7000 :
                                     retryErrorCodes.contains(requestCode) ? 2017 :
                                     requestCode == 30901 ? 6006 : 7001;

                    Bundle extra = new Bundle();
                    // The bundle is always attached, and it holds the stored gwAuth, which may be
                    // null or from an earlier answer.
                    extra.putString("ct2_gwAuth", gwAuth);
                    callback.onAuthResult(operatorType, result, resultCode, TELECOM_CODE, requestCode, requestMessage, accessCode, telecomPhone, null, extra);
                } catch (Throwable e) {
                    Logger.warn("Ct2AuthImpl", "ct prelogin e: " + e);
                    String eMsg = e.getMessage();
                    callback.onAuthResult(operatorType, result, 7001, "", -1, eMsg, "", "", "", null);
                }
            }
        };
        ctAuth.requestPreLogin(setting, listener);
    }

}
