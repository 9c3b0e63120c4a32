package cn.jiguang.verifysdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import cn.jiguang.verifysdk.CtLoginActivity;
import cn.jiguang.verifysdk.VerifyDevice;
import cn.jiguang.verifysdk.dns.DnsPreFetcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void networkStateAndOperator() {
        // VerifyDevice.set also writes the current application, so app sees the state set here.
        VerifyDevice.set("46000", true);
        assertTrue(NetworkUtils.isMobileNetwork(app) && NetworkUtils.isNetworkConnected(app));
        VerifyDevice.set("46000", false);
        assertTrue(NetworkUtils.isWifiNetwork(app));
        assertFalse(NetworkUtils.isMobileNetwork(app));
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // 46011 maps to "CT"; a code with no mapping, 45400, comes back as is.
        shadowOf(tm).setNetworkOperator("46011");
        assertEquals("CT", NetworkUtils.getCarrierName(app));
        shadowOf(tm).setNetworkOperator("45400");
        assertEquals("45400", NetworkUtils.getCarrierName(app));
    }

    @Test
    public void signatureMd5AndDeclaredActivity() throws Exception {
        // Made-up certificate bytes; the expected value is their MD5 as 32 lowercase hex digits,
        // with %032x putting back the leading zeros BigInteger drops.
        byte[] cert = {0x30, 0x01, 0x02, (byte) 0xAB};
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{new Signature(cert)};
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(cert)));
        assertEquals(md5, NetworkUtils.getAppSignMd5(app));
        // Only an activity the package declares resolves; the plain Activity class does not.
        assertTrue(NetworkUtils.isActivityResolvable(app, CtLoginActivity.class));
        assertFalse(NetworkUtils.isActivityResolvable(app, Activity.class));
    }

    @Test
    public void rawNetworkTypeFallback() {
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // ACCESS_NETWORK_STATE is marked granted in the package info, under which LTE reads as 4.
        info.requestedPermissions = new String[]{Manifest.permission.ACCESS_NETWORK_STATE};
        info.requestedPermissionsFlags = new int[]{PackageInfo.REQUESTED_PERMISSION_GRANTED};
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        assertEquals(4, NetworkUtils.getNetworkType(app));
    }

    @Test
    public void networkListenerMarksChangeOnce() {
        // Consumes any flag left from earlier, so the check below sees only this test's change.
        NetworkUtils.consumeNetworkChanged();
        NetworkUtils.registerNetworkListener(app);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every registered callback gets onLost; the flag reads true once, and the next consume
        // finds it cleared.
        for (ConnectivityManager.NetworkCallback cb : shadowOf(cm).getNetworkCallbacks()) cb.onLost(ShadowNetwork.newInstance(1));
        assertTrue(NetworkUtils.consumeNetworkChanged());
        assertFalse(NetworkUtils.consumeNetworkChanged());
    }

    @Test
    public void webSettingsHardenedWithoutHiddenLookup() {
        WebView web = new WebView(app);
        // File access ends off while JavaScript stays on.
        NetworkUtils.configWebSettings(web.getSettings());
        assertFalse(web.getSettings().getAllowFileAccess());
        assertTrue(web.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void dnsPreFetchCompletesWithoutNetwork() throws Exception {
        FutureTask<Void> task = new DnsPreFetcher().createTask();
        // The task runs on this thread with no network and must still complete, so get returns
        // null instead of throwing.
        task.run();
        assertNull(task.get());
    }
}
