package cn.jiguang.verifysdk.util;

import android.content.Context;

import cn.jiguang.verifysdk.utils.NetworkUtils;

/**
 * Key of the pre-login cache: the data SIM's operator and slot, so a result is not reused after
 * the SIM or the data slot changed.
 */
public class CacheKeyUtil {
    public static String getKey(Context context) {
        // For example, operator X on data slot 1 gives the key "X_1".
        return NetworkUtils.getNetworkOperator(context, "") + "_" + NetworkUtils.getDefaultDataPhoneId(context, false);
    }
}
