package com.tellerel.core.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.tellerel.core.R;
import com.tellerel.core.dao.SpConsts;
import com.tellerel.core.utils.ShareUtilKt;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import java.io.File;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The share panel's targets: 0 WeChat, 1 Moments, 2 QQ, 3 QZone, 4 copy link, 5 save QR code. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
  private AppCompatActivity activity;
  private RecyclerView targets;

  @Before
  public void setUp() {
    // ShareAction.shared keeps shares across tests, so clear it to count only this test's shares.
    ShareAction.shared.clear();
    activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
  }

  /**
   * Opens the panel for url with an empty icon and keeps its target list.
   */
  private void panel(String url) {
    ShareUtilKt.showShare(activity, url, "星海远征", "太空策略", "");
    targets = ShadowDialog.getLatestDialog().findViewById(R.id.rv);
  }

  /**
   * Resets toasts so an earlier toast is not returned. The type is also the row position.
   */
  private String tap(int type) {
    ShadowToast.reset();
    GameTestSupport.row(targets, type).itemView.performClick();
    return GameTestSupport.lastToast();
  }

  /**
   * Registers the package with the shadow package manager, so the panel's installed-app checks
   * find it.
   */
  private void install(String pkg) {
    PackageInfo info = new PackageInfo();
    info.packageName = pkg;
    info.applicationInfo = new ApplicationInfo();
    info.applicationInfo.packageName = pkg;
    shadowOf(activity.getPackageManager()).installPackage(info);
  }

  @Test
  public void appsMustBeInstalledToShare() {
    panel("http://127.0.0.1/share/100");
    // Child 1 of a target row is its label.
    assertEquals("微信", ((TextView) ((ViewGroup) GameTestSupport.row(targets, 0).itemView).getChildAt(1)).getText().toString());
    // With neither app installed, targets 0–3 only toast and share nothing.
    assertEquals("请先安装微信", tap(0));
    assertEquals("请先安装微信", tap(1));
    assertEquals("请先安装QQ", tap(2));
    assertEquals("请先安装QQ", tap(3));
    assertTrue(ShareAction.shared.isEmpty());
  }

  @Test
  public void installedAppsGetTheCardAndACardWithoutUrlFails() {
    install("com.tencent.mm");
    install("com.tencent.mobileqq");
    panel("http://127.0.0.1/share/100");
    assertEquals("分享成功", tap(1));
    assertEquals("分享成功", tap(3));
    // Shares are recorded in tap order, each with its target's platform.
    assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, ShareAction.shared.get(0).getPlatform());
    assertEquals(SHARE_MEDIA.QZONE, ShareAction.shared.get(1).getPlatform());
    assertEquals("星海远征", ShareAction.shared.get(1).getMedia().getTitle());
    // no icon: the logo is the thumb
    assertEquals(R.drawable.logo_new, ShareAction.shared.get(1).getMedia().getThumbImage().getRes());

    // A card without a URL fails to share and is not recorded, so the count stays 2.
    panel("");
    assertEquals("分享失败", tap(0));
    assertEquals(2, ShareAction.shared.size());
  }

  @Test
  public void copyLink() {
    panel("");
    // With no URL there is nothing to copy.
    assertEquals("暂无链接", tap(4));
    panel("http://127.0.0.1/share/100");
    assertEquals("复制成功", tap(4));
    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
    assertEquals("http://127.0.0.1/share/100", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
  }

  @Test
  public void saveQrCodeAsksTheStoragePermission() {
    // The QR image is saved under public Pictures and named after the game.
    File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "星海远征.png");
    panel("http://127.0.0.1/share/100");
    // Without the permission, saving does not succeed and WRITE_EXTERNAL_STORAGE is requested.
    assertNotEquals("保存成功", tap(5));
    ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
    activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
    // A denial stores state 2 and writes no file.
    assertEquals(2, SpConsts.INSTANCE.getCunchu_write_Permission());
    assertFalse(saved.exists());

    // Once granted, saving writes the PNG and stores state 1.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    assertEquals("保存成功", tap(5));
    assertEquals(1, SpConsts.INSTANCE.getCunchu_write_Permission());
    assertTrue(saved.length() > 0);
  }
}
