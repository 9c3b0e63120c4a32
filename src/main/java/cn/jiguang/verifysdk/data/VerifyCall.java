package cn.jiguang.verifysdk.data;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.jiguang.verifysdk.api.VerifyListener;
import cn.jiguang.verifysdk.core.ConfigManager;
import cn.jiguang.verifysdk.test.TraceLog;

/**
 * One verification call (get token, pre-login or login) from start to its single result. It ends
 * by finish(code), which hands code, content and operator to the caller's listener, or by its
 * timeout (2005) when nothing answered within timeout ms.
 */
public class VerifyCall {
    public enum CallType { GetToken, PreLogin, LoginAuth }

    /** What the call reports: the channel used, the carrier answers, the code and how long it took. */
    public static class Report {
        public volatile String channel;
        public final List<AuthResult> results = new CopyOnWriteArrayList<>();
        public int code;
        public long lasts;
        private long start = SystemClock.elapsedRealtime();

        public void markStart() {
            start = SystemClock.elapsedRealtime();
        }
    }

    public final CallType callType;
    public final long timeout;
    public final boolean autoFinish;
    public final ConfigManager.Config settings;
    public final Report report = new Report();
    public volatile boolean isDone;
    public volatile String content;
    public volatile String operator;
    public volatile String mobile;
    public volatile String appId;
    public volatile int checkWhat;
    private final VerifyListener listener;
    /**
     * Runs on the main thread. Any message's what becomes the finish code, so the posted 2005
     * finishes the call with 2005.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        finish(msg.what);
        return true;
    });

    public VerifyCall(CallType callType, long timeout, boolean autoFinish, VerifyListener listener) {
        this.callType = callType;
        this.timeout = timeout;
        this.autoFinish = autoFinish;
        this.listener = listener;
        this.settings = ConfigManager.getInstance().getConfig();
        // The timeout starts at construction. For example, timeout 5000 ends the call with 2005
        // after 5000 ms unless finish ran first.
        handler.sendEmptyMessageDelayed(2005, timeout);
    }

    public void removeMessage(int what) {
        handler.removeMessages(what);
    }

    /** Opens the call for another result (the login step after the pre-login step). */
    public void resetState() {
        // Does not post the timeout again, because finish already removed it. A reopened call ends
        // only through another finish call.
        isDone = false;
    }

    public void notifyEvent(int event) {
        TraceLog.record(event, "event", operator, report.channel);
    }

    /** Ends the call with code once; later results are dropped. */
    public void finish(int code) {
        // The check and the set happen under one lock, so two racing results cannot both get
        // through.
        synchronized (this) {
            if (isDone) return;
            isDone = true;
        }
        // Removes only the timeout. Other queued messages still reach finish, where isDone drops
        // them.
        handler.removeMessages(2005);
        report.code = code;
        // Measured from Report.start, which is the construction time unless markStart moved it.
        report.lasts = SystemClock.elapsedRealtime() - report.start;
        TraceLog.record(code, callType + " finished", operator, report.channel);
        if (listener != null) {
            // content and operator are read as they are at this moment, so callers must set them
            // before calling finish.
            listener.onResult(code, content, operator, null);
        }
    }
}
