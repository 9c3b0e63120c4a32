package cn.jiguang.verifysdk.operator.carrier.impl.ct.listener;

/**
 * Answer of CtSdkManager.requestToken: a carrier answer (code 0 = success) or a failure before one.
 */
public interface TokenListener {
    /**
     * CtSdkManager passes -1 with the exception message when the answer cannot be read.
     */
    void onFail(int code, String msg);

    void onToken(int code, String token, String message, String operator);
}
