package cn.jiguang.verifysdk.util;

import android.net.Network;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP request: URL, headers, timeouts and, optionally, the network to open it on.
 */
public class HttpRequest {
    final String url;
    /**
     * Keeps insertion order, so headers reach the connection in the order they were added. Adding
     * a name again replaces its value.
     */
    final Map<String, String> headers = new LinkedHashMap<>();
    Network network;
    /**
     * Both timeouts are in milliseconds, 10 seconds by default.
     */
    int connectTimeout = 10000;
    int readTimeout = 10000;

    public HttpRequest(String url) {
        this.url = url;
    }

    public void setNetwork(Network network) {
        this.network = network;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }
}
