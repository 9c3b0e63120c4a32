/*
 * Concrete mobile carrier backend on CmAuthBase. getInstance registers a factory for this class
 * and returns the base singleton, which keeps the base CM type code. It adds commands to close the
 * SDK auth page and to check for its login activity, and it applies a default theme before login.
 * Before phone-info replies reach the base handler, it fills in a security phone number read by
 * reflection from the carrier SDK.
 */
package cn.jiguang.verifysdk.operator.carrier.cm.auth;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Method;

import cn.jiguang.verifysdk.utils.Logger;
import cn.jiguang.verifysdk.utils.NetworkUtils;
import cn.jiguang.verifysdk.operator.carrier.AuthCallback;
import cn.jiguang.verifysdk.operator.carrier.CarrierAuth;

import com.cmic.gen.sdk.auth.GenAuthnHelper;
import com.cmic.gen.sdk.view.GenAuthThemeConfig;
import com.cmic.gen.sdk.view.GenLoginAuthActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class CmAuth extends CmAuthBase {

    /**
     * Each call swaps the factory, but the factory is used only while the singleton is unbuilt;
     * after that the existing instance is returned, and null means the SDK could not be loaded.
     */
    public static CarrierAuth getInstance(Context context) {
        CmAuthBase.setFactory(new CmAuthBase.CmAuthFactory() {
            @Override
            public CmAuthBase create(Context context) {
                return new CmAuth();
            }
        });
        return CmAuthBase.getInstance(context);
    }

    @Override
    public Object dispatch(int method, Object arg) {
        // QUIT_AUTH closes the auth page and then falls through, returning null; HAS_ACTIVITY
        // needs a Context arg, and IS_AUTH_ACTIVITY tests whether arg is the SDK login activity.
        if (CMD_QUIT_AUTH == method) {
            GenAuthnHelper helper = getAuthnHelper(appContext);
            helper.quitAuthActivity();
        } else if (CMD_HAS_ACTIVITY == method) {
            return hasAuthActivity((Context) arg);
        } else if (CMD_IS_AUTH_ACTIVITY == method) {
            return arg instanceof GenLoginAuthActivity;
        }
        return super.dispatch(method, arg);
    }


    @Override
    public void login(final AuthCallback callback) {
        Logger.error("CmAuthImpl", "login appId: " + appId);
        GenAuthnHelper helper = getAuthnHelper(appContext);
        // The default theme is set on the shared helper before super.login starts loginAuth, so
        // the login request runs with it.
        GenAuthThemeConfig authThemeConfig = new GenAuthThemeConfig.Builder().build();
        helper.setAuthThemeConfig(authThemeConfig);
        super.login(callback);
    }


    @Override
    public void preGetPhoneInfo(final AuthCallback callback) {
        Logger.error("CmAuthImpl", "preGetPhoneInfo appId: " + appId);
        getAuthnHelper(appContext).getPhoneInfo(appId, appKey, new AuthListener() {
            @Override
            public void onResult(boolean isUiSdk, int flag, JSONObject result) {
                Logger.error("CmAuthImpl", "preGetPhoneInfo appId: " + appId);
                // Stays null when the reflective call fails, so the reply then passes through
                // unchanged.
                String securityPhone = null;
                // The SDK keeps the security phone in an internal class, read it by reflection
                try {
                    Class<?> u0Clz = Class.forName("com.cmic.gen.sdk.u0");
                    Method method = u0Clz.getDeclaredMethod("a", Context.class);
                    securityPhone = (String) method.invoke(null, appContext);
                } catch (Exception e) {
                    Logger.debug("CmAuthImpl", "Failed to invoke securityphone method", e);
                }

                try {
                    // Adds the phone only when the lookup returned something, so any value the SDK
                    // already put in the result is kept; a null result stays null.
                    if (!TextUtils.isEmpty(securityPhone) && result != null) {
                        result.putOpt("securityphone", securityPhone);
                    }
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                // CmAuthBase.handlePhoneInfo reads securityphone in both the UI and non-UI
                // branches, so the added number reaches the callback either way.
                handlePhoneInfo(isUiSdk, result, callback);
            }
        });
    }

    /**
     * True only when the manifest resolves the SDK login activity; any error during the lookup is
     * logged and treated as false.
     */
    public boolean hasAuthActivity(Context context) {
        try {
            if (!NetworkUtils.isActivityResolvable(context, GenLoginAuthActivity.class)) {
                Logger.warn("CmAuthImpl",
                        "AndroidManifest.xml missing required activity: " +
                                GenLoginAuthActivity.class.getCanonicalName());
                return false;
            } else {
                return true;
            }
        } catch (Throwable e) {
            Logger.info("CmAuthImpl", "hasActivityResolves", e);
        }

        return false;
    }
}
