/*
 * Sends the pre-login request over cellular data and relays its outcome to one callback. One
 * shared instance keeps the context, url, params and callback from the latest setup and fetch
 * calls. Because of that, setup must run first, and a later fetch replaces the callback of an
 * earlier one. fetch fails at once when mobile data is off, and posts directly when the device is
 * on a mobile network. Otherwise it asks MobileNetworkUtils for a cellular network, whose
 * availability triggers postRequest bound to that network. Only an HTTP 200 answer whose rspCode
 * is "0000" counts as success.
 */
package cn.jiguang.verifysdk.operator.carrier.cm.auth;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;

import cn.jiguang.verifysdk.util.HttpRequest;
import cn.jiguang.verifysdk.util.HttpResponse;
import cn.jiguang.verifysdk.util.HttpUtils;
import cn.jiguang.verifysdk.utils.Logger;
import cn.jiguang.verifysdk.utils.NetworkUtils;
import cn.jiguang.verifysdk.operator.telecom.cmauth.network.MobileNetCallback;
import cn.jiguang.verifysdk.operator.telecom.cmauth.network.MobileNetworkUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class PrecodeFetcher {
    private static PrecodeFetcher instance;
    private Context context;
    private ExecutorService executor;
    /**
     * Overwritten by every fetch call, and results from both the direct and the cellular paths go
     * to whichever callback was set last.
     */
    private PrecodeCallback callback;
    private String url = "";
    private JSONObject params;

    public interface PrecodeCallback {
        void onSuccess(JSONObject result);

        void onError(String errMsg);
    }


    private PrecodeFetcher() {
        executor  = Executors.newFixedThreadPool(5);
    }

    public static PrecodeFetcher getInstance() {
        if (instance == null) {
            synchronized (PrecodeFetcher.class) {
                if (instance == null) {
                    instance = new PrecodeFetcher();
                }
            }
        }
        return instance;
    }

    /**
     * Receives the outcome of a cellular network request. On both error and availability it
     * unregisters the platform callback so the request is released. The legacy path passes a null
     * callback, so there is nothing to unregister in that case.
     */
    private MobileNetCallback networkListener  = new MobileNetCallback() {

        @Override
        public void onError(int errorCode, String errorMessage, ConnectivityManager.NetworkCallback networkCallback) {

            Logger.error("CmJSPrecode",errorMessage);
            if (null != callback) {
                callback.onError("mobile network error:" + errorMessage);
            }

            if(null!=networkCallback && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if(null!=connectivityManager){
                    connectivityManager.unregisterNetworkCallback(networkCallback);
                }
            }
        }

        @Override
        public void onAvailable(Network network, String url, ConnectivityManager.NetworkCallback networkCallback) {
            // The post runs before unregistering, so the cellular network stays requested while
            // the request bound to it is in flight.
            postRequest(network, url);

            if(null!=networkCallback && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if(null!=connectivityManager){
                    connectivityManager.unregisterNetworkCallback(networkCallback);
                }
            }


        }
    };

    /**
     * A null network leaves the default route. The body is the whole params object given to setup,
     * so setup must have run. A 200 with rspCode "0000" sends the parsed object to onSuccess, and
     * a 200 with any other rspCode sends the raw content to onError. A 200 whose body is not JSON
     * or lacks rspCode throws JSONException and ends as "mobile network error". Any other status
     * sends the content to onError.
     */
    private void postRequest( Network network, String url) {
        HttpRequest request = new HttpRequest(url);

        request.setNetwork(network);

        // Both the connect and read limits are 20000 ms, so one attempt can take up to about 40
        // seconds.
        request.setConnectTimeout(20000);
        request.setReadTimeout(20000);

        request.addHeader("Content-Type", "application/json");

        HttpResponse response = HttpUtils.post(request, params.toString(), null);
        int code = response.getCode();
        String content = response.getContent();

        if (code == 200) {
            Logger.verbose("CmJSPrecode", "content:" + content);
            try {
                JSONObject jsonObject = new JSONObject(content);
                if ("0000".equals(jsonObject.getString("rspCode"))) {

                    if (null != callback) {
                        callback.onSuccess(jsonObject);
                    }
                    return;

                } else if (null != callback) {
                    callback.onError(content);
                    return;
                }
            } catch (JSONException e) {
                Logger.error("CmJSPrecode", "JSONException:" + e.getMessage());
            }
            // This is reached only after a JSON parse failure, because both other branches return
            // first.
            if (null != callback) {
                callback.onError("mobile network error");
            }
        } else if (null != callback) {
            callback.onError(content);
        }
    }

    /**
     * The context stored here is also used by the network listener to reach ConnectivityManager.
     */
    public void setup(Context context, String url, JSONObject params) {
        this.context = context;

        this.url = url;
        this.params = params;
    }

    public void fetch(PrecodeCallback callback) {
        this.callback = callback;

        // With mobile data off, the caller gets the "network unavailable" error and no request is
        // made. With mobile data on but another network active, a cellular network is requested so
        // the call reaches the carrier.
        if (NetworkUtils.isMobileDataEnabled(context,false)) {
            if (NetworkUtils.isMobileNetwork(context)) {
                postRequest(null, this.url);
            } else {
                MobileNetworkUtils.requestMobileNetwork(context, this.url, networkListener);
            }
        } else if (null != callback) {
            callback.onError("取号失败，手机网络不可用");
        }
    }

}
