package cn.jiguang.verifysdk.util;

import android.text.TextUtils;
import android.util.Pair;

import java.util.Map;

/**
 * A client for one SDK server URL. post answers (0, body) for HTTP 200, else (status or -1,
 * body or error message).
 */
public class HttpClient {
    private final String url;

    public HttpClient(String url) {
        this.url = url;
    }

    /**
     * Sends body as JSON (json true) or as a form, with the device's carrier in "X-Carrier" when
     * known.
     */
    public Pair<Integer, String> post(String body, String carrierType, boolean json, Map<String, String> headers) {
        HttpRequest request = new HttpRequest(url);
        request.addHeader("Content-Type", json ? "application/json" : "application/x-www-form-urlencoded");
        // A null or empty carrier sends no X-Carrier header at all.
        if (!TextUtils.isEmpty(carrierType)) {
            request.addHeader("X-Carrier", carrierType);
        }
        HttpResponse response = HttpUtils.post(request, body, headers);
        // A 200 becomes 0, so callers test for success against 0. Any other status, and the -1
        // HttpUtils gives when no answer came, passes through as it is.
        return new Pair<>(response.getCode() == 200 ? 0 : response.getCode(), response.getContent());
    }
}
