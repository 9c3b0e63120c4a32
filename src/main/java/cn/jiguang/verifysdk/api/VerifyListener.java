package cn.jiguang.verifysdk.api;

import org.json.JSONObject;

/**
 * Answer of a verification call: the code, the content (token or message), the operator and the
 * carrier's raw answer when there is one.
 */
public interface VerifyListener {
    /**
     * VerifyCall.finish always passes null as operatorReturn.
     */
    void onResult(int code, String content, String operator, JSONObject operatorReturn);
}
