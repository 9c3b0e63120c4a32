package com.tellerel.core.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonParser;
import com.tellerel.core.R;
import com.tellerel.core.adapters.ShareAdapter;
import com.tellerel.core.beans.GameShareBean;
import com.tellerel.core.pager.game.gamedetail.GameDetailFragemnt;
import com.tellerel.core.pager.game.gamedetail.GameDetailNewActivity;
import com.tellerel.core.utils.EmptyCallback;
import com.tellerel.core.utils.LoadingCallback;
import com.tellerel.core.utils.UtilsKt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import server.StandInRule;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GameDetailTest extends GameTestSupport {

  /**
   * Opens the detail screen through the intent that startGameDetailActivity builds, so the extras
   * are the ones the app really passes.
   */
  private GameDetailNewActivity open(String gid) {
    AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    UtilsKt.startGameDetailActivity(home, gid);
    Intent intent = nextStarted(home);
    return Robolectric.buildActivity(GameDetailNewActivity.class, intent).setup().get();
  }

  @Test
  public void detailTabsShareAndDownload() {
    GameDetailNewActivity activity = open("100");
    // Loading is asynchronous; wait until game 100's name arrives before counting tabs.
    StandInRule.idleUntil(() -> activity.getGameTopDetail().getName().equals("星海远征"), 5000);
    assertEquals(2, activity.mDatabind.tab.getTabCount());
    assertEquals("礼包", activity.mDatabind.tab.getTabAt(1).getText());

    activity.mDatabind.ivShare.performClick();
    Dialog panel = ShadowDialog.getLatestDialog();
    assertTrue(panel.isShowing());
    ShareAdapter targets = (ShareAdapter) ((RecyclerView) panel.findViewById(R.id.rv)).getAdapter();
    // The panel offers six targets. The first carries share/<gid> on the server, plus the game's
    // name and description.
    assertEquals(6, targets.getItemCount());
    GameShareBean wechat = targets.getItem(0);
    assertEquals(standIn.server.url() + "share/100", wechat.getUrl());
    assertEquals("星海远征", wechat.getGName());
    assertEquals("太空策略，舰队对决", wechat.getDescription());

    // "f0" is the tag of the pager's first page, the detail fragment.
    GameDetailFragemnt detail = (GameDetailFragemnt) activity.getSupportFragmentManager().findFragmentByTag("f0");
    detail.db.down.performClick();
    Intent browser = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, browser.getAction());
    // Download opens the browser at download/<gid>.apk on the server.
    assertEquals(standIn.server.url() + "download/100.apk", browser.getDataString());
    // Game 107 gets only one tab.
    GameDetailNewActivity h5 = open("107");
    StandInRule.idleUntil(() -> h5.mDatabind.tab.getTabCount() > 0, 5000);
    assertEquals(1, h5.mDatabind.tab.getTabCount());
  }

  @Test
  public void unknownGameShowsMessageAndReloadRebuildsTabs() {
    GameDetailNewActivity activity = open("999");
    // Waits until the loading view is hidden. For an unknown gid the empty view then shows the
    // server's message, and no tabs are built.
    StandInRule.idleUntil(() -> activity.loadSir.getLoadLayout().viewOf(LoadingCallback.class).getVisibility() != View.VISIBLE, 5000);
    View empty = activity.loadSir.getLoadLayout().viewOf(EmptyCallback.class);
    TextView message = empty.findViewById(R.id.tv);
    assertEquals("游戏不存在", message.getText().toString());
    assertEquals(0, activity.mDatabind.tab.getTabCount());

    // After game 999 is added to the server's data, clicking the empty view reloads and builds
    // both tabs.
    standIn.server.data.getAsJsonObject("games").add("999", JsonParser.parseString("{\"gid\":999,\"name\":\"新游\"}"));
    empty.performClick();
    StandInRule.idleUntil(() -> activity.mDatabind.tab.getTabCount() == 2, 5000);
    assertEquals(2, activity.mDatabind.tab.getTabCount());
  }
}
