package cn.jiguang.verifysdk.util;

/**
 * The HTTP status (-1 when no answer came) and the body (or the error's message).
 */
public class HttpResponse {
    /**
     * Set once in the constructor and never changed.
     */
    private final int code;
    private final String content;

    public HttpResponse(int code, String content) {
        this.code = code;
        this.content = content;
    }

    public int getCode() {
        return code;
    }

    public String getContent() {
        return content;
    }
}
