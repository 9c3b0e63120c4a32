package cn.jiguang.verifysdk.operator;

import java.util.HashMap;
import java.util.Map;

import cn.jiguang.verifysdk.data.AuthResult;
import cn.jiguang.verifysdk.utils.NetworkUtils;

/**
 * Successful pre-login results by cache key. A result is valid while it holds a token and the
 * network has not changed since it was stored.
 */
public class PreLoginCache {
    private final Map<String, AuthResult> results = new HashMap<>();

    public synchronized AuthResult get(String key) {
        return results.get(key);
    }

    /** Stores result under key; null removes the key. */
    public synchronized void put(String key, AuthResult result) {
        if (result == null) results.remove(key);
        else results.put(key, result);
    }

    public boolean isValid(AuthResult result) {
        // A null or empty token is never valid. Because of short-circuiting, the network check
        // runs only when a token exists.
        return result.token != null && !result.token.isEmpty() && !NetworkUtils.consumeNetworkChanged();
    }

    public synchronized void clear() {
        results.clear();
    }
}
