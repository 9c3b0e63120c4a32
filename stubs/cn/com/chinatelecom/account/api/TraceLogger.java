/*
 * Stand-in for the telecom sign-in SDK's log sink (cn.com.chinatelecom.account.api.TraceLogger, not
 * served).
 */
package cn.com.chinatelecom.account.api;

public interface TraceLogger {
    void debug(String tag, String msg);

    void info(String tag, String msg);

    void warn(String tag, String msg, Throwable th);
}
