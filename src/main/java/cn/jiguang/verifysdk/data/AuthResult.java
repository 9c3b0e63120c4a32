package cn.jiguang.verifysdk.data;

import cn.jiguang.verifysdk.data.config.ChannelConfig;

/**
 * One carrier answer as a call records it: the carrier's code and message, the token, the masked
 * number, the operator and the channel (and its config) it came from.
 */
public class AuthResult {
    public String operator;
    public String channel;
    public ChannelConfig config;
    public int code;
    public String message;
    public String token;
    public String mobile;
    public String requestId;
    public String authType;
    public String detail;
    /**
     * Stamped when the object is created, not when a result is filled in.
     */
    public final long time = System.currentTimeMillis();

    public AuthResult(String operator) {
        this.operator = operator;
    }

    /**
     * Leaves token, mobile and requestId as they were.
     */
    public void setError(String operator, int code, String message, String detail) {
        this.operator = operator;
        this.code = code;
        this.message = message;
        this.detail = detail;
    }

    public void setAuthResult(String operator, int code, String message, String token, String requestId) {
        this.operator = operator;
        this.code = code;
        this.message = message;
        this.token = token;
        this.requestId = requestId;
    }

    /**
     * The argument order differs from setAuthResult: code comes first, then token, then operator.
     */
    public void setTokenResult(int code, String token, String operator, String message, String requestId, String authType) {
        setAuthResult(operator, code, message, token, requestId);
        this.authType = authType;
    }

    public void setPreLoginResult(String operator, int code, String message, String token, String mobile, String requestId) {
        setAuthResult(operator, code, message, token, requestId);
        this.mobile = mobile;
    }

    public void setLoginResult(int code, String token, String operator, String message, String authType) {
        // Passes null for requestId, so a login result clears any earlier requestId.
        setAuthResult(operator, code, message, token, null);
        this.authType = authType;
    }

    @Override
    public String toString() {
        // Leaves out requestId, authType, detail and config.
        return "AuthResult{" + channel + " " + operator + " code=" + code + " msg=" + message + " token=" + token
                + " mobile=" + mobile + "}";
    }
}
