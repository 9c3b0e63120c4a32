package com.cmic.gen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.cmic.gen.sdk.auth.DebugSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs under Robolectric so the dialog, the WebView, shared preferences and the log all work off a
 * device.
 */
@RunWith(RobolectricTestRunner.class)
public class GenSdkTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Shows an AuthWebDialog over a freshly started Activity. A null title falls back to the
     * default title, as the first test asserts.
     */
    private AuthWebDialog show(String title) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AuthWebDialog dialog = new AuthWebDialog(host, android.R.style.Theme_Light_NoTitleBar, title, "http://127.0.0.1/privacy");
        dialog.show();
        return dialog;
    }

    /**
     * This throws if the view under that id in the dialog's window is missing or is not a
     * TextView.
     */
    private static String title(AuthWebDialog dialog) {
        return ((TextView) dialog.getWindow().getDecorView().findViewById(3355443)).getText().toString();
    }

    @Test
    public void privacyDialogTitleWindowAndBack() {
        AuthWebDialog windowed = show(null);
        assertEquals("服务条款", title(windowed));
        // FLAG_FULLSCREEN must be clear, so the dialog keeps the status bar.
        assertEquals(0, windowed.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // With no history to go back to, going back dismisses the dialog.
        windowed.goBackOrDismiss();
        assertFalse(windowed.isShowing());
        assertEquals("Privacy", title(show("Privacy")));
    }

    @Test
    public void preferencesUnderEncodedKeysAndCacheDropsNulls() {
        SpHelper.init(app);
        SpHelper.putString("phone_scrip", "s1");
        Map<String, Object> all = new HashMap<>();
        all.put("count", 3);
        all.put("skipped", 1.5);
        SpHelper.putAll(all);
        assertEquals("s1", SpHelper.getString("phone_scrip", null));
        assertEquals(3, SpHelper.getInt("count", 0));
        // The raw file holds two entries, and neither is under its plain name. The keys are stored
        // encoded, and the Double passed to putAll is not written.
        Map<String, ?> raw = app.getSharedPreferences("ssoconfigs", Context.MODE_PRIVATE).getAll();
        assertEquals(2, raw.size());
        assertFalse(raw.containsKey("phone_scrip"));
        // A null value is not cached, so the default comes back.
        CacheStore cache = new CacheStore(2);
        cache.putString("a", null);
        assertEquals("def", cache.getString("a", "def"));
    }

    @Test
    public void jsBridgeBlocksAfterRemoveAndDebugSwitchLogs() throws Exception {
        WebView web = new WebView(app);
        WebViewJsBridge bridge = WebViewJsBridge.getInstance();
        // Removing an interface that was never added still blocks evaluation until the next add.
        bridge.removeJavascriptInterface(web, "b");
        try {
            bridge.evaluateJavascript(web, "1", null);
            fail();
        } catch (RuntimeException expected) {
        }
        bridge.addJavascriptInterface(web, new Object(), "b");
        bridge.evaluateJavascript(web, "1", null);
        DebugSwitch.setDebugMode(false);
        SdkLog.info("t", "off");
        DebugSwitch.setDebugMode(true);
        SdkLog.info("t", "on");
        // Only the message logged with debug mode on reaches the log, under the prefixed tag.
        assertEquals(1, ShadowLog.getLogsForTag("CMCC-SDK:t").size());
        // A package that is not installed gives no signature.
        assertNull(SignatureUtil.getSignatureByPackage(app, "other.pkg"));
    }
}
