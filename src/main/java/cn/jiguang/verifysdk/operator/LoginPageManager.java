package cn.jiguang.verifysdk.operator;

import cn.jiguang.verifysdk.CtLoginActivity;
import cn.jiguang.verifysdk.api.RequestCallback;

/**
 * The SDK's own login page (CtLoginActivity) while it is shown: dismiss closes it, reset puts it
 * back from "logging in" to ready.
 */
public class LoginPageManager {
    private static volatile CtLoginActivity page;

    public static void attach(CtLoginActivity activity) {
        page = activity;
    }

    public static void detach(CtLoginActivity activity) {
        // Only the page that is still registered can clear it, so an old page that closes late
        // leaves a newer one registered.
        if (page == activity) page = null;
    }

    /** Closes the page when one is shown; cb gets 0 when one was closed, 1 when none was shown. */
    public static void dismiss(Boolean autoFinish, RequestCallback<String> cb) {
        CtLoginActivity p = page;
        // Cleared before finish, so a second dismiss answers 1 even if the page has not gone yet.
        page = null;
        if (p != null) p.finish();
        if (cb != null) cb.onResult(p != null ? 0 : 1, p != null ? "login page closed" : "no login page");
    }

    public static void reset() {
        CtLoginActivity p = page;
        // With no page shown there is nothing to reset.
        if (p != null) p.setLoading(false);
    }
}
