package com.tellerel.core.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.bytedance.ads.convert.BDConvert;
import com.google.gson.JsonObject;
import com.tellerel.core.R;
import com.tellerel.core.adapters.HomeOtherAdapter;
import com.tellerel.core.base.Base;
import com.tellerel.core.dao.GlobalConsts;
import com.tellerel.core.dao.SpConsts;
import com.tellerel.core.databinding.ActSelectBinding;
import com.tellerel.core.databinding.ActVerifiedBinding;
import com.tellerel.core.databinding.ActivityRankBinding;
import java.io.File;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import server.StandInRule;

/** The settings, rank and real-name screens through their bindings, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NavScreensTest {
  @Rule public final StandInRule standIn = new StandInRule(Base.INSTANCE::setBASEURL);

  @Before
  public void setUp() throws Exception {
    // SpConsts outlives a test: start each from the defaults
    SpConsts.INSTANCE.setSurePact(false);
    SpConsts.INSTANCE.setJibenmoshi(false);
    SpConsts.INSTANCE.setSelectNetwork(false);
    // Delete-file defaults to on, unlike the other settings.
    SpConsts.INSTANCE.setSelectDeleteFile(true);
    SpConsts.INSTANCE.setGexing(false);
  }

  /**
   * Clicks a row in the latest AlertDialog's list; choosing must close the dialog.
   */
  private static void chooseItem(int position) {
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    dialog.getListView().performItemClick(null, position, position);
    assertFalse(dialog.isShowing());
  }

  @Test
  public void settingsRowsWriteTheirSettings() throws Exception {
    SelectActivity screen = Robolectric.buildActivity(SelectActivity.class).setup().get();
    ActSelectBinding binding = (ActSelectBinding) androidx.databinding.DataBindingUtil.getBinding(
        ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0));
    // Each switch row flips its setting: network goes from off to on, delete-file from on to off.
    binding.selectNet.performClick();
    binding.selectDelete.performClick();
    assertTrue(SpConsts.INSTANCE.getSelectNetwork());
    assertFalse(SpConsts.INSTANCE.getSelectDeleteFile());
    binding.selectDownloadCountRoot.performClick();
    // The third row, at position 2, stands for 3 downloads; both the setting and the row text read
    // 3.
    chooseItem(2);
    assertEquals(3, SpConsts.INSTANCE.getSelectDownloadNumber());
    assertEquals("3", binding.selectDownloadCount.getText().toString());
    binding.gexing.performClick();
    // Row 0 turns gexing on.
    chooseItem(0);
    assertTrue(SpConsts.INSTANCE.getGexing());
    assertEquals(SpConsts.INSTANCE.getDownloadDir(), binding.selectDownloadDir.getText().toString());

    File cached = new File(screen.getCacheDir(), "page.tmp");
    // A 2048-byte file in the cache directory must be gone after clearing, and the success toast
    // must show.
    Files.write(cached.toPath(), new byte[2048]);
    binding.selectCache.performClick();
    assertFalse(cached.exists());
    assertEquals("清除成功", ShadowToast.getTextOfLatestToast());

    // thredPact opens BrowserActivity with its title and the link taken from GlobalConsts.
    binding.thredPact.performClick();
    Intent intent = shadowOf(screen).getNextStartedActivity();
    assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
    assertEquals("第三方信息共享清单", intent.getStringExtra("title"));
    assertEquals(GlobalConsts.INSTANCE.getThirdPact(), intent.getStringExtra("link"));
    binding.selectAbout.performClick();
    assertEquals(GlobalConsts.INSTANCE.getAbout(), shadowOf(screen).getNextStartedActivity().getStringExtra("link"));
  }

  @Test
  public void switcherGoesToFullModeOnlyThroughThePact() {
    // Starting in basic mode, the switch reads unchecked.
    SpConsts.INSTANCE.setJibenmoshi(true);
    // Cleared so the assertSame below proves that agreeing to the pact set it.
    BDConvert.activity = null;
    SelectActivity screen = Robolectric.buildActivity(SelectActivity.class).setup().get();
    android.widget.Switch switcher = screen.findViewById(R.id.switcher);
    assertFalse(switcher.isChecked());
    switcher.performClick();
    Dialog pact = ShadowDialog.getLatestDialog();
    assertEquals("使用完整模式", ((TextView) pact.findViewById(R.id.tv1)).getText().toString());
    // tv2 declines: the switch stays off and basic mode stays on.
    pact.findViewById(R.id.tv2).performClick();
    // Runs posted work so the switch state has settled before it is checked.
    ShadowLooper.idleMainLooper();
    assertFalse(switcher.isChecked());
    assertTrue(SpConsts.INSTANCE.getJibenmoshi());

    switcher.performClick();
    // tv3 agrees: full mode, the pact recorded, and this screen handed to BDConvert.activity.
    ShadowDialog.getLatestDialog().findViewById(R.id.tv3).performClick();
    ShadowLooper.idleMainLooper();
    assertTrue(switcher.isChecked());
    assertTrue(SpConsts.INSTANCE.getSurePact());
    assertFalse(SpConsts.INSTANCE.getJibenmoshi());
    assertSame(screen, BDConvert.activity);

    // Turning the switch off shows no dialog. Basic mode comes back and the pact is cleared at
    // once.
    switcher.performClick();
    assertTrue(SpConsts.INSTANCE.getJibenmoshi());
    assertFalse(SpConsts.INSTANCE.getSurePact());
  }

  /**
   * Builds a fresh RankActivity and waits up to 5 s for the server's lists to set the pager
   * adapter.
   */
  private ActivityRankBinding rank() throws InterruptedException {
    RankActivity screen = Robolectric.buildActivity(RankActivity.class).setup().get();
    ActivityRankBinding binding = (ActivityRankBinding) androidx.databinding.DataBindingUtil.getBinding(
        ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0));
    StandInRule.idleUntil(() -> binding.viewpager.getAdapter() != null, 5000);
    return binding;
  }

  @Test
  public void rankShowsTheServersListsAndTheBasicModeNote() throws Exception {
    ActivityRankBinding binding = rank();
    assertEquals("游戏排行榜", binding.rankTitle.getText().toString());
    assertEquals(3, binding.topTab.getTabCount());
    assertEquals("新游榜", binding.topTab.getTabAt(1).getText().toString());
    // The pager's first child is the first tab's list.
    HomeOtherAdapter first = (HomeOtherAdapter) ((RecyclerView) binding.viewpager.getChildAt(0)).getAdapter();
    assertEquals("剑影江湖", first.getData().get(0).getName());
    // The basic mode note is hidden in full mode.
    assertEquals(View.GONE, binding.jibengongneng.getVisibility());

    SpConsts.INSTANCE.setJibenmoshi(true);
    // A screen built after the mode changes shows the note.
    assertEquals(View.VISIBLE, rank().jibengongneng.getVisibility());
  }

  @Test
  public void realNameCommitsWithThePactTicked() throws Exception {
    // The user goes into the server's data before the screen loads. The server updates this same
    // object, so realName is read back from it.
    JsonObject user = new JsonObject();
    user.addProperty("uid", "10001");
    standIn.server.data.getAsJsonObject("users").add("10001", user);
    SpConsts.INSTANCE.setUid("10001");
    SafetyActivity screen = Robolectric.buildActivity(SafetyActivity.class).setup().get();
    ActVerifiedBinding binding = (ActVerifiedBinding) androidx.databinding.DataBindingUtil.getBinding(
        ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0));
    assertEquals("实名认证", binding.titleView.getText().toString());
    binding.name.setText("张三");
    binding.number.setText("11010519491231002X");
    binding.commit.performClick();
    // Without the pact box ticked, commit only shows this toast.
    assertEquals("请先阅读并同意《注册协议》和《隐私政策》", ShadowToast.getTextOfLatestToast());

    binding.cb.setChecked(true);
    binding.commit.performClick();
    // Waits up to 5 s for the server's answer to reach the tips text.
    StandInRule.idleUntil(() -> binding.tips.getText().toString().startsWith("实名"), 5000);
    assertEquals("实名认证成功", binding.tips.getText().toString());
    assertEquals("张三", user.get("realName").getAsString());
  }
}
