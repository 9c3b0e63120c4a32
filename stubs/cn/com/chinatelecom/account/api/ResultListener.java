/*
 * Stand-in for the telecom sign-in SDK's answer callback (cn.com.chinatelecom.account.api
 * ResultListener, not served): the answer as a JSON string.
 */
package cn.com.chinatelecom.account.api;

public interface ResultListener {
    void onResult(String result);
}
