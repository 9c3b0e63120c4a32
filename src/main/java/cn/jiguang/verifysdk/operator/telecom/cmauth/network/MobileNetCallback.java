package cn.jiguang.verifysdk.operator.telecom.cmauth.network;

import android.net.ConnectivityManager;
import android.net.Network;

/**
 * Answer of MobileNetworkUtils.requestMobileNetwork: the cellular network is available (or not),
 * with the URL to reach over it and the system callback to unregister when done.
 */
public interface MobileNetCallback {
    void onError(int errorCode, String errorMessage, ConnectivityManager.NetworkCallback networkCallback);

    /**
     * The same networkCallback comes on both paths, so the receiver can unregister it either way.
     */
    void onAvailable(Network network, String url, ConnectivityManager.NetworkCallback networkCallback);

    /**
     * The default does nothing. Override it only to react to losing the network.
     */
    default void onLost(Network network) {
    }
}
