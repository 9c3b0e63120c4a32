package cn.jiguang.verifysdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import cn.jiguang.verifysdk.operator.carrier.cm.auth.Cm2Auth;
import cn.jiguang.verifysdk.operator.carrier.cm.auth.CmAuth;
import cn.jiguang.verifysdk.operator.carrier.cm.auth.CmAuthImpl;
import cn.jiguang.verifysdk.operator.telecom.ctauth.CtAuthImpl;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.BlockingQueue;

import server.StandInRule;

/**
 * Test device for the SDK's tests: the backends are singletons that keep the application context
 * they were first built with, so the device state (SIM, line, network) is set on that context.
 */
public final class VerifyDevice {
    /**
     * The context the backends were first built with; later set calls must reach it.
     */
    private static Context held;

    public static Context sdkContext() {
        // Builds the four carrier backends once on this context, so their singletons hold it for
        // every later test.
        if (held == null) {
            held = RuntimeEnvironment.getApplication();
            CmAuth.getInstance(held);
            Cm2Auth.getInstance(held);
            CmAuthImpl.getInstance(held);
            CtAuthImpl.getInstance(held);
        }
        return held;
    }

    /** SIM operator (MCC+MNC), its line, and mobile data (else wifi) as the active network. */
    public static void set(String simOperator, boolean mobileData) {
        // Robolectric gives each test a new application, so the state is written both to the held
        // context and to the current one.
        for (Context c : new Context[]{sdkContext(), RuntimeEnvironment.getApplication()}) {
            TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
            shadowOf(tm).setSimOperator(simOperator);
            shadowOf(tm).setLine1Number("13912345678");
            ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    mobileData ? ConnectivityManager.TYPE_MOBILE : ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        }
    }

    /** The next answer, waiting up to 10 s with the main looper running. */
    public static <T> T next(BlockingQueue<T> answers) {
        // Runs the main looper until an answer arrives or 10000 ms pass; poll then returns null,
        // which fails the test instead of returning null.
        StandInRule.idleUntil(() -> !answers.isEmpty(), 10000);
        T a = answers.poll();
        if (a == null) throw new AssertionError("no answer");
        return a;
    }
}
