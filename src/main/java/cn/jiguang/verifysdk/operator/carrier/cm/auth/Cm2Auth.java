/*
 * Concrete mobile carrier backend built on Cm2AuthBase. getInstance registers a factory that
 * produces this class and then returns the shared singleton from the base. Results are tagged with
 * the CM2 code, and a default theme is applied before login. It adds commands to close the SDK
 * auth page and to check for its login activity, and it passes phone-info replies unchanged to the
 * base handler.
 */
package cn.jiguang.verifysdk.operator.carrier.cm.auth;

import android.content.Context;

import cn.jiguang.verifysdk.utils.Logger;
import cn.jiguang.verifysdk.utils.NetworkUtils;
import cn.jiguang.verifysdk.operator.carrier.AuthCallback;
import cn.jiguang.verifysdk.operator.carrier.CarrierAuth;

import com.cmic.gen.sdk.auth.GenAuthnHelper;
import com.cmic.gen.sdk.view.GenAuthThemeConfig;
import com.cmic.gen.sdk.view.GenLoginAuthActivity;

import org.json.JSONObject;

public class Cm2Auth extends Cm2AuthBase {

    /**
     * The factory is replaced on every call but is used only while no instance exists, so once the
     * singleton is built later calls return it unchanged; a null return means the carrier SDK
     * could not be loaded.
     */
    public static CarrierAuth getInstance(Context context) {
        Cm2AuthBase.setFactory(new Cm2AuthBase.Cm2AuthFactory() {
            @Override
            public Cm2AuthBase create(Context context) {
                return new Cm2Auth();
            }
        });
        return Cm2AuthBase.getInstance(context);
    }

    @Override
    public Object dispatch(int method, Object arg) {
        // QUIT_AUTH closes the SDK auth page and then falls through to super, which yields null;
        // HAS_ACTIVITY and IS_AUTH_ACTIVITY return a Boolean.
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
        // Writes the static code shared by every Cm2AuthBase instance, so later results, token
        // results included, report CM2.
        authTypeCode = MOBILE_CODE_3;
        Logger.error("Cm2AuthImpl", "login appId: " + appId);
        GenAuthnHelper helper = getAuthnHelper(appContext);
        GenAuthThemeConfig authThemeConfig = new GenAuthThemeConfig.Builder().build();
        helper.setAuthThemeConfig(authThemeConfig);
        super.login(callback);
    }


    @Override
    public void preGetPhoneInfo(final AuthCallback callback) {
        authTypeCode = MOBILE_CODE_3;
        Logger.error("Cm2AuthImpl", "preGetPhoneInfo appId: " + appId);
        getAuthnHelper(appContext).getPhoneInfo(appId, appKey, new AuthListener() {
            @Override
            public void onResult(boolean isUiSdk, int flag, JSONObject result) {
                handlePhoneInfo(isUiSdk, result, callback);
            }
        });
    }

    public boolean hasAuthActivity(Context context) {
        try {
            if (!NetworkUtils.isActivityResolvable(context, GenLoginAuthActivity.class)) {
                Logger.warn("Cm2AuthImpl",
                        "AndroidManifest.xml missing required activity: " +
                                GenLoginAuthActivity.class.getCanonicalName());
                return false;
            } else {
                return true;
            }
        } catch (Throwable e) {
            Logger.info("Cm2AuthImpl", "hasActivityResolves", e);
        }

        return false;
    }
}
