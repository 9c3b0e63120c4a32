package cn.jiguang.verifysdk.util;

import cn.jiguang.verifysdk.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Sends HttpRequests with HttpURLConnection, on the request's network when one is set.
 */
public class HttpUtils {

    /**
     * POSTs body (UTF-8) with the request's and the given extra headers; never throws.
     */
    public static HttpResponse post(HttpRequest request, String body, Map<String, String> headers) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(request.url);
            // Without a Network the system's default route is used. With one, the connection goes
            // over that network.
            conn = (HttpURLConnection) (request.network != null ? request.network.openConnection(url) : url.openConnection());
            conn.setConnectTimeout(request.connectTimeout);
            conn.setReadTimeout(request.readTimeout);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            for (Map.Entry<String, String> h : request.headers.entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
            // These are set after the request's own headers, so a name in both takes the value
            // given here.
            if (headers != null) {
                for (Map.Entry<String, String> h : headers.entrySet()) {
                    conn.setRequestProperty(h.getKey(), h.getValue());
                }
            }
            try (OutputStream out = conn.getOutputStream()) {
                // A null body is sent as an empty one.
                out.write((body == null ? "" : body).getBytes(StandardCharsets.UTF_8));
            }
            int code = conn.getResponseCode();
            // For a status of 400 or more, getInputStream throws, so the body comes from the error
            // stream, which may be null.
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream is = in) {
                    byte[] b = new byte[4096];
                    for (int n; (n = is.read(b)) > 0; ) buf.write(b, 0, n);
                }
            }
            return new HttpResponse(code, buf.toString("UTF-8"));
        } catch (Throwable e) {
            Logger.warn("HttpUtils", "post " + request.url + " failed: " + e);
            // getMessage may be null, and String.valueOf then gives the text "null".
            return new HttpResponse(-1, String.valueOf(e.getMessage()));
        } finally {
            // Runs on both paths. conn is still null when the URL or openConnection failed.
            if (conn != null) conn.disconnect();
        }
    }
}
