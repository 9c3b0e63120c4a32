package com.tellerel.core.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.tellerel.core.R;
import com.tellerel.core.activities.H5Activity;
import com.tellerel.core.activities.LoginActivity;
import com.tellerel.core.dao.SpConsts;
import com.tellerel.core.fragments.GiftFragment;
import com.tellerel.core.fragments.HomeJingFragment;
import com.tellerel.core.pager.game.gamedetail.GameDetailNewActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameListsTest extends GameTestSupport {

  /**
   * Class name of the next started activity, or null if nothing was started. Each call consumes
   * one intent.
   */
  private static String startedClass(AppCompatActivity activity) {
    Intent next = nextStarted(activity);
    return next == null ? null : next.getComponent().getClassName();
  }

  /** Home type 2: 100 (app game with tags), 101 (app game, no tags), 108 (H5 game). */
  @Test
  public void sortListOnHomeJing() {
    HomeJingFragment page = HomeJingFragment.Companion.newInstance(2);
    AppCompatActivity activity = host(page);
    RecyclerView rv = page.db.rev;
    View tagged = row(rv, 0).itemView, plain = row(rv, 1).itemView, h5 = row(rv, 2).itemView;
    // A row with tags shows the tags instead of the description; a row without tags shows the
    // description.
    assertEquals(View.VISIBLE, tagged.findViewById(R.id.bq).getVisibility());
    assertEquals(View.GONE, tagged.findViewById(R.id.desc).getVisibility());
    assertEquals(View.VISIBLE, plain.findViewById(R.id.desc).getVisibility());
    // App games show their size and "查看"; H5 games show a play count and "打开".
    assertEquals("512M", ((TextView) tagged.findViewById(R.id.size)).getText().toString());
    assertEquals("查看", ((Button) tagged.findViewById(R.id.start)).getText().toString());
    assertEquals("1234人玩过", ((TextView) h5.findViewById(R.id.size)).getText().toString());
    assertEquals("打开", ((Button) h5.findViewById(R.id.start)).getText().toString());

    // Clicking the row opens the detail without a login, but both start buttons send a logged-out
    // user to LoginActivity.
    tagged.performClick();
    assertEquals(GameDetailNewActivity.class.getName(), startedClass(activity));
    tagged.findViewById(R.id.start).performClick();
    assertEquals(LoginActivity.class.getName(), startedClass(activity));
    h5.findViewById(R.id.start).performClick();
    assertEquals(LoginActivity.class.getName(), startedClass(activity));

    // logged in without a whole session: "查看" opens the detail, "打开" opens nothing
    SpConsts.INSTANCE.setUid("10001");
    tagged.findViewById(R.id.start).performClick();
    assertEquals(GameDetailNewActivity.class.getName(), startedClass(activity));
    h5.findViewById(R.id.start).performClick();
    assertNull(startedClass(activity));

    SpConsts.INSTANCE.setSub("abc");
    // With a whole session, the H5 start passes gid 108 and type 1, and H5Activity loads
    // api/game/h5 with both as query parameters.
    h5.findViewById(R.id.start).performClick();
    Intent play = nextStarted(activity);
    assertEquals(108, play.getIntExtra("gid", 0));
    assertEquals(1, play.getIntExtra("type", 0));
    H5Activity game = Robolectric.buildActivity(H5Activity.class, play).setup().get();
    assertEquals(standIn.server.url() + "api/game/h5?gid=108&type=1", shadowOf(game.webView).getLastLoadedUrl());
  }

  /** Games with gifts: 100 (2 gifts, tags), 101 (1 gift), 108 (none). */
  @Test
  public void giftRowsExpandAndCollapse() {
    GiftFragment page = new GiftFragment();
    host(page);
    RecyclerView rv = page.db.rev;
    View first = row(rv, 0).itemView;
    // Game 100 shows rating 4.5 and its gift count, and its tags hide the description.
    assertEquals(4.5f, ((RatingBar) first.findViewById(R.id.rbStar)).getRating(), 0f);
    assertEquals("该游戏礼包有2个", ((TextView) first.findViewById(R.id.type)).getText().toString());
    assertEquals(View.GONE, first.findViewById(R.id.desc).getVisibility());
    assertEquals(View.VISIBLE, row(rv, 1).itemView.findViewById(R.id.desc).getVisibility());
    assertEquals(3, rv.getAdapter().getItemCount());

    // Game 108 has no gifts, so clicking it toasts and adds no rows.
    row(rv, 2).itemView.performClick();
    assertEquals("该游戏没有礼包", lastToast());
    assertEquals(3, rv.getAdapter().getItemCount());

    // Expanding game 100 inserts its two gifts at positions 1 and 2, taking the count from 3 to 5.
    // Clicking the row again removes them.
    first.performClick();
    assertEquals(5, rv.getAdapter().getItemCount());
    assertEquals("VIP礼包", ((TextView) row(rv, 2).itemView.findViewById(R.id.name)).getText().toString());
    row(rv, 0).itemView.performClick();
    assertEquals(3, rv.getAdapter().getItemCount());
  }
}
