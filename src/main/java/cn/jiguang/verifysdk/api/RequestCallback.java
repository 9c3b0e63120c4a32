package cn.jiguang.verifysdk.api;

/**
 * Answer of an SDK request: its code and its result.
 */
public interface RequestCallback<T> {
    /**
     * The codes are set by each request. LoginPageManager.dismiss, for example, answers 0 when a
     * page closed and 1 when none was shown.
     */
    void onResult(int code, T result);
}
