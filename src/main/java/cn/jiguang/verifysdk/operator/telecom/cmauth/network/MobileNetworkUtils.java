/*
 * Obtains a route over cellular data and reports it, along with the url it was given, to a
 * MobileNetCallback. On API 21 and above it files a NetworkRequest for an internet-capable
 * cellular network and forwards the platform's onAvailable and onLost. On older versions it checks
 * or starts the high-priority mobile feature through reflection and answers at once with a null
 * Network. The platform callback object is passed along so the receiver can unregister it, and the
 * legacy path passes null for it.
 */
package cn.jiguang.verifysdk.operator.telecom.cmauth.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;

import cn.jiguang.verifysdk.utils.Logger;

import java.lang.reflect.Method;

public class MobileNetworkUtils {

    /**
     * 请求移动网络
     *
     *
     */
    public static void requestMobileNetwork(Context context, String cmJsPreLoginUrl, MobileNetCallback mobileNetCallback) {
        // NetworkRequest and requestNetwork exist only from API 21, so older devices take the
        // reflection path.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requestMobileModern(context, cmJsPreLoginUrl, mobileNetCallback);
        } else {
            requestMobileLegacy(context, cmJsPreLoginUrl, mobileNetCallback);
        }
    }

    /**
     * 请求移动网络。版本 < 5.0
     *
     *
     */
    private static void requestMobileLegacy(Context context, String cmJsPreLoginUrl, MobileNetCallback mobileNetCallback) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr == null) {
            Logger.verbose("FroceMobileUtils", "ConnectivityManager is null, cannot try to force a mobile connection");

            if (mobileNetCallback != null) {
                // Errors here carry -1 and a null platform callback, since nothing was registered.
                mobileNetCallback.onError(-1, "ConnectivityManager is null",null);
            }
            return;
        }

        // A device that reports no HIPRI network counts as not connected, so the feature start
        // below decides.
        NetworkInfo networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_HIPRI);
        NetworkInfo.State state = networkInfo != null ? networkInfo.getState() : NetworkInfo.State.UNKNOWN;
        Logger.verbose("FroceMobileUtils", " network state: " + state);

        //already connected
        if (state.compareTo(NetworkInfo.State.CONNECTED) == 0) {
            if (mobileNetCallback != null) {
                mobileNetCallback.onAvailable(null, cmJsPreLoginUrl,null);
            }
            return;
        }

        // The result stays 0 if reflection fails, for example when the method is missing or
        // throws. That case then falls into the branch that reports the network as available.
        int result = 0;
        try {
            Method method = connMgr.getClass().getMethod("startUsingNetworkFeature", int.class, String.class);
            result = (Integer) method.invoke(connMgr, ConnectivityManager.TYPE_MOBILE, "enableHIPRI");
        } catch (Exception e) {
        }

        Logger.verbose("FroceMobileUtils", "startUsingNetworkFeature for enableHIPRI result: " + result);

        // -1 becomes an error and 0 becomes available. Any other value, such as 1, is reported as
        // "Not a mobile network".
        if (-1 == result) {
            Logger.error("FroceMobileUtils", "Wrong result of startUsingNetworkFeature, maybe problems");
            if (mobileNetCallback != null) {
                mobileNetCallback.onError(-1, "Wrong result of startUsingNetworkFeature",null);
            }
            return;
        }
        // needn't to perform additional network settings
        else if (0 == result) {
            Logger.verbose("FroceMobileUtils",  "No need to perform additional network settings");

            if (mobileNetCallback != null) {
                mobileNetCallback.onAvailable(null, cmJsPreLoginUrl,null);
            }
            return;
        } else
        {

            if (mobileNetCallback != null) {
                Logger.verbose("FroceMobileUtils", "Not a mobile network");
                mobileNetCallback.onError(-1, "Not a mobile network",null);
            }
            return;
        }

    }

    /**
     * The request stays registered until the receiver unregisters the platform callback it is
     * handed. If the ConnectivityManager is null, no request is filed and the MobileNetCallback
     * receives nothing.
     */
    private static void requestMobileModern(Context context, final String cmJsPreLoginUrl, final MobileNetCallback mobileNetCallback) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        //request mobile network
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        NetworkRequest request = builder.build();
        if (null != connectivityManager) {
            connectivityManager.requestNetwork(request, new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    Logger.verbose("FroceMobileUtils", "onAvailable");
                    // A Throwable from the receiver's onAvailable is turned into onError with the
                    // same platform callback, so the receiver can still unregister it there.
                    try{
                        if (mobileNetCallback != null) {
                            mobileNetCallback.onAvailable(network, cmJsPreLoginUrl,this);
                        }
                    }catch (Throwable e){
                        if (mobileNetCallback != null) {
                            mobileNetCallback.onError(-1, "unknown error:"+e.getMessage(),this);
                        }
                    }
                }

                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                    Logger.verbose("FroceMobileUtils", "onLost");
                    if (mobileNetCallback != null) {
                        // onLost is forwarded without the platform callback, so unregistering is
                        // left to the earlier onAvailable or onError.
                        mobileNetCallback.onLost(network);
                    }
                }
            });
        }
    }

}
