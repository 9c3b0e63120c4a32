/*
 * Stand-in for the telecom sign-in SDK's request timeouts (cn.com.chinatelecom.account.api
 * CtSetting, not served): connect, read and total timeouts in milliseconds.
 */
package cn.com.chinatelecom.account.api;

public class CtSetting {
    public final int connTimeout;
    public final int readTimeout;
    public final int totalTimeout;

    public CtSetting(int connTimeout, int readTimeout, int totalTimeout) {
        this.connTimeout = connTimeout;
        this.readTimeout = readTimeout;
        this.totalTimeout = totalTimeout;
    }
}
