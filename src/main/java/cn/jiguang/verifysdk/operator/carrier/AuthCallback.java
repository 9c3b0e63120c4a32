package cn.jiguang.verifysdk.operator.carrier;

import android.os.Bundle;

/**
 * One result of a carrier backend: the backend's channel, the carrier's raw JSON, the SDK code
 * (2000/6000/7000 on success), the operator, the carrier's own code, its message, the token, the
 * (masked) phone number, the request id and extra values.
 */
public interface AuthCallback {
    /**
     * For an unknown channel BaseAuthHelper answers 7001 with carrierCode -1, empty json, operator
     * and token, and a null extra.
     */
    void onAuthResult(String channel, String json, int code, String operator, int carrierCode,
                      String message, String token, String phone, String requestId, Bundle extra);
}
