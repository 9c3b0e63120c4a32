package cn.jiguang.commons.arp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

final class NetworkUtils {
    private NetworkUtils() {
    }

    static boolean isNetworkAvailable() {
        try {
            Context context = AppContext.getContext();
            ConnectivityManager cm = context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Throwable t) {
            Logger.warn("NetworkUtils", "net:err:" + t.getMessage());
            return false;
        }
    }
}
