/*
 * Obtains a one-time pre-login token over a config service and a cellular request, and hands it to
 * login once. getInstance builds a lazily created singleton that holds the application context and
 * the shared PrecodeFetcher, and setAppInfo must run first so appId is set. preGetPhoneInfo runs
 * PreloginTask on a new thread. That task posts to the config service through requestPhoneToken
 * and, on code 0, passes the returned authUrl and JSON to the fetcher. The fetcher's success
 * callback stores the token in preLoginResult. login reads and clears that field, while getToken
 * always reports failure code 2001.
 */
package cn.jiguang.verifysdk.operator.carrier.cm.auth;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import cn.jiguang.verifysdk.config.ApiConfig;
import cn.jiguang.verifysdk.util.HttpClient;
import cn.jiguang.verifysdk.utils.Logger;
import cn.jiguang.verifysdk.utils.NetworkUtils;
import cn.jiguang.verifysdk.operator.carrier.AuthCallback;
import cn.jiguang.verifysdk.operator.carrier.CarrierAuth;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class CmAuthImpl extends CarrierAuth {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built object. The
     * field stays null if construction throws, so getInstance then returns null and a later call
     * tries again.
     */
    private static volatile CarrierAuth instance;
    /**
     * Set on the first successful getInstance and read by PreloginTask, which calls
     * requestPhoneToken and the fetcher with it.
     */
    protected static Context appContext;
    protected static final String operatorType = MOBILE_CODE_AUTH;
    protected int authType;
    private String appId;
    private String appSecret;
    /**
     * Token from the most recent successful prefetch, written on the fetcher's callback thread and
     * consumed by login.
     */
    String preLoginResult;
    public PrecodeFetcher precoder;
    public static CarrierAuth getInstance(Context context) {
        if (instance == null) {
            synchronized (CmAuthImpl.class) {
                if (instance == null) {
                    try {
                        CmAuthImpl auth = new CmAuthImpl();
                        appContext = context.getApplicationContext();
                        // The fetcher is attached before instance is published, so no reader sees a
                        // null precoder.
                        auth.precoder = PrecodeFetcher.getInstance();
                        instance = auth;
                    } catch (NoClassDefFoundError e) {
                        Logger.debug("CmJSAuthImpl", "init Did not find ct sdk " + operatorType);
                    } catch (Throwable e) {
                        Logger.errorWithCause("CmJSAuthImpl", "init ct sdk failed:", e);
                    }
                }
            }
        }
        return instance;
    }

    /**
     * Reports code 7001 with -1 as the carrier code, passing errMsg in the second argument, the
     * slot that a successful prefetch fills with the raw response.
     */
    private void reportFailure(final AuthCallback callback, String errMsg) {
        callback.onAuthResult(operatorType, errMsg, 7001, "", -1, "", "", "", "", null);
    }

    // type: 0 预取号 1 mask
    public Pair<Integer, JSONObject> requestPhoneToken(Context context, int type, String encryptedPhone) {
        Logger.debug("CmJSAuthImpl", "[requestPreloginOrMask] fetch remote " + type + "config .");
        String url = ApiConfig.getBaseUrl() + (type == 0 ? "/config/ver/cma/pre-token/android" : "/config/ver/cma/process-token/android");
        HttpClient httpClient = new HttpClient(url);
        String tokenType = type == 0 ? "prelogin" : "mask";
        // This is -1 if the request or the parse of its answer throws, so callers see -1 rather
        // than a server code.
        int requestCode = -1;
        try {
            JSONObject params = new JSONObject();
            params.put("appId", appId); // 当前调用的appId
            if (type == 1) {
                params.put("encryptedPhone", encryptedPhone); // 需要处理的加密号码
            }
            Logger.verbose("CmJSAuthImpl", "fetch cmjs " + tokenType + " from " + url);
            String carrierType = NetworkUtils.getCarrierName(context);
            Pair<Integer, String> requestResult = httpClient.post(params.toString(), carrierType, true, null);
            requestCode = requestResult.first;
            String jsonStr = requestResult.second;
            if (requestCode == 0) {
                // request remote config success .
                Logger.verbose("CmJSAuthImpl", "cmjs " + tokenType + " jsonStr:" + jsonStr);
                // A code of 0 with a body that is not JSON throws here, so the caller gets -1 and
                // the failure object instead of the server's 0.
                JSONObject config = new JSONObject(jsonStr);
                return new Pair<>(requestCode, config);
            }
        } catch (Throwable e) {
            requestCode = -1;
        }

        JSONObject fail = new JSONObject();
        try {
            fail.put("rspMsg", "cm sdk"+tokenType + " rqeuset fail");
        } catch (JSONException e) {
        }
        return new Pair<>(requestCode, fail);
    }
    @Override
    public void getToken(final AuthCallback callback) {
        // 这里直接返回失败
        Logger.debug("CmJSAuthImpl", "getToken appId: cmjs");
        // Answers immediately with 2001 and "CMA disable", without any network work.
        callback.onAuthResult(operatorType, "", 2001, "", -1, "CMA disable", "", "", "", null);
    }

    @Override
    public void setAppInfo(String appId, String appSecret, int authType, Bundle authParams) {
        // The appId stored here is sent in every config request, so this must run before
        // preGetPhoneInfo.
        this.appId = appId;
        this.appSecret = appSecret;
        this.authType = authType;
    }

    @Override
    public void setLoginAppInfo(String appId, String appSecret, int loginType, Bundle loginParams) {
        // no need to save login param
    }

    @Override
    public String getTypeName() {
        return operatorType;
    }

    @Override
    public void login(final AuthCallback callback) {
        String accessCode = preLoginResult;

        // 获取到token就清空
        preLoginResult = null;

        Logger.debug("CmJSAuthImpl", "login appId: " + appId);
        // A missing or empty token gives 6006 with an empty message, and the null or empty value
        // is still passed as the access code. After one prefetch, a first login gives 6000 and a
        // second gives 6006, because the field was cleared above.
        int code = 6000;
        String msg = "成功";

        if (TextUtils.isEmpty(accessCode)) {
            Logger.warn("CmJSAuthImpl", "ct login e . prelogin result invalid . ");
            code = 6006;
            msg = "";
        }
        callback.onAuthResult(operatorType, "", code, MOBILE_CODE, 0, msg, accessCode, "", "", null);
    }

    @Override
    public void preGetPhoneInfo(final AuthCallback callback) {
        Logger.debug("CmJSAuthImpl", "preGetPhoneInfo appId: " + appId);
        // A new single-thread executor is created per call and shut down once its task is queued,
        // so its thread ends when the task is done.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new PreloginTask(callback));
        executor.shutdown();
    }

    /**
     * Runs one prefetch off the caller's thread. Every outcome reaches the callback either as a
     * 7001 failure or as a 7000 success.
     */
    class PreloginTask implements Runnable{
        private AuthCallback callback;
        public PreloginTask(AuthCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            // Type 0 needs no encrypted number, so null is passed.
            Pair<Integer, JSONObject> config = requestPhoneToken(appContext, 0, null);
            // A non-zero code includes the -1 produced by exceptions. The failure object's JSON
            // text becomes the error message.
            if (config.first != 0) {
                reportFailure(callback, config.second.toString());
                return;
            }
            JSONObject params = config.second;
            // setup must come before fetch, because fetch reads the url and params stored here. A
            // missing authUrl becomes an empty string.
            precoder.setup(appContext, params.optString("authUrl"), params);
            precoder.fetch(new PrecodeFetcher.PrecodeCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    // A response without a token stores an empty string, so a following login
                    // reports 6006.
                    preLoginResult = result.optString("token");
                    callback.onAuthResult(operatorType, result.toString(), 7000, MOBILE_CODE, 0, "", preLoginResult, "", "", null);
                }

                @Override
                public void onError(String errMsg) {
                    reportFailure(callback, errMsg);
                }
            });
        }
    }

}
