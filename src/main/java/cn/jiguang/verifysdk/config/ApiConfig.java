package cn.jiguang.verifysdk.config;

/**
 * The SDK server's base URL (scheme, host and port, no trailing slash). It is a setting: nothing
 * is reached until the embedding app sets it.
 */
public class ApiConfig {
    private static volatile String baseUrl = "";

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static void setBaseUrl(String url) {
        // Null is stored as empty, so callers that append a path never get the text "null" in the
        // URL.
        baseUrl = url == null ? "" : url;
    }
}
