package cn.jiguang.verifysdk.operator;

import android.app.Activity;
import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

import cn.jiguang.verifysdk.AuthEvent;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jiguang.verifysdk.api.VerifyListener;
import cn.jiguang.verifysdk.data.VerifyCall;
import cn.jiguang.verifysdk.data.config.ChannelConfig;
import cn.jiguang.verifysdk.operator.carrier.AuthCallback;
import cn.jiguang.verifysdk.operator.carrier.CarrierAuth;
import cn.jiguang.verifysdk.operator.carrier.cm.auth.Cm2Auth;
import cn.jiguang.verifysdk.operator.carrier.cm.auth.CmAuth;
import cn.jiguang.verifysdk.operator.carrier.cm.auth.CmAuthImpl;
import cn.jiguang.verifysdk.operator.telecom.ctauth.CtAuthImpl;
import cn.jiguang.verifysdk.utils.NetworkUtils;

/**
 * Base of the login flow helpers: the carrier backends by channel code (carrierAuth is the mobile
 * one), the pre-login cache and the last pre-login token. init(context) registers the backends and
 * makes the helper the current one (the one the SDK's login page drives).
 */
public abstract class BaseAuthHelper {
    /**
     * The helper that ran init last is the one the login page and cancel act on.
     */
    private static volatile BaseAuthHelper current;
    protected Context appContext;
    protected CarrierAuth carrierAuth;
    protected final Map<String, CarrierAuth> carrierAuths = new LinkedHashMap<>();
    protected final PreLoginCache preLoginCache = new PreLoginCache();
    protected volatile String cachedToken;
    /** Whether hasResolvingActivity checks the manifest. */
    public volatile boolean activityCheck = true;

    public static BaseAuthHelper getCurrent() {
        return current;
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
        // This order fixes the map's order. A later backend with the same type name replaces the
        // earlier value.
        for (CarrierAuth auth : new CarrierAuth[]{CmAuth.getInstance(appContext), Cm2Auth.getInstance(appContext),
                CmAuthImpl.getInstance(appContext), CtAuthImpl.getInstance(appContext)}) {
            // Backends whose getInstance returned null are skipped.
            if (auth != null) carrierAuths.put(auth.getTypeName(), auth);
        }
        // Null when no backend has the type name MOBILE_CODE_2. handleAuthFailure then skips the
        // carrier step.
        carrierAuth = carrierAuths.get(CarrierAuth.MOBILE_CODE_2);
        NetworkUtils.registerNetworkListener(appContext);
        // Set last, so getCurrent never returns a helper whose backends are not registered yet.
        current = this;
    }

    /** Pre-fetches the number over config's channel; an unknown channel answers 7001. */
    protected void preGetPhoneInfo(ChannelConfig config, VerifyCall call, AuthCallback callback) {
        CarrierAuth auth = carrierAuths.get(config.channel);
        if (auth == null) {
            // Answers through the callback instead of throwing, so the caller's flow ends the same
            // way as with a carrier answer.
            callback.onAuthResult(config.channel, "", 7001, "", -1, "no backend for " + config.channel, "", "", "", null);
            return;
        }
        // The backend gets the call's whole timeout, cast to int.
        auth.setAppInfo(config.appId, config.appKey, (int) call.timeout, null);
        auth.preGetPhoneInfo(callback);
    }

    /** A token or pre-login result the carrier rejected: forget cached results and the carrier's. */
    protected void handleAuthFailure() {
        // Clears every key, not just the current SIM's.
        preLoginCache.clear();
        cachedToken = null;
        if (carrierAuth != null) carrierAuth.dispatch(CarrierAuth.CMD_DEL_SCRIP, null);
    }

    protected boolean isActivityCheckEnabled() {
        return activityCheck;
    }

    public abstract void onAuthEvent(AuthEvent authEvent);

    public abstract boolean isLoginInProgress();

    public abstract void release();

    public abstract void onDestroy();

    public abstract void resumeTimeout();

    public abstract void onLoginFailed(int errorCode);

    public abstract void closeAuthView(boolean autoFinish, RequestCallback<String> cb);

    public abstract boolean hasLoginActivity(Activity activity);

    public abstract boolean hasResolvingActivity(Context context);

    public abstract void notifyStart();

    public abstract void setMobile(String mobile);

    public abstract void setLogo(String logo);

    public abstract void login(VerifyListener listener);

    public abstract void getToken(String appId, String appKey, VerifyCall call);

    public abstract void loginAuth(String appId, String appKey, VerifyCall call);
}
