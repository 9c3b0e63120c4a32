package cn.jiguang.verifysdk.operator.carrier.cm.auth;

import org.json.JSONObject;

/**
 * Receives one answer of the mobile carrier SDK helper (GenAuthnHelper): whether it came from the
 * UI variant of the SDK (or succeeded, for token and login calls), a flag, and the raw result.
 */
public interface AuthListener {
    void onResult(boolean isUiSdk, int flag, JSONObject result);
}
