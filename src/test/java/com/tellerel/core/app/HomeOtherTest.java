package com.tellerel.core.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.tellerel.core.R;
import com.tellerel.core.activities.MainActivity;
import com.tellerel.core.adapters.HomeOtherAdapter;
import com.tellerel.core.base.Base;
import com.tellerel.core.beans.Nav;
import com.tellerel.core.pager.home.home.HomeOtherFragment;
import com.tellerel.core.utils.EmptyCallback;
import java.lang.reflect.Field;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.StandInRule;

/** A home tab's game list (HomeOtherFragment) against the stand-in server (5 games a page). */
@RunWith(RobolectricTestRunner.class)
public class HomeOtherTest {
  @Rule public final StandInRule standIn = new StandInRule(Base.INSTANCE::setBASEURL);
  private MainActivity activity;

  @Before
  public void up() throws Exception {
    // Every test starts from the app's home, so the container is there for the tab page.
    activity = HomeTest.startApp();
  }

  private HomeOtherFragment show(int type, String name) throws InterruptedException {
    Nav nav = new Nav();
    nav.setType(type);
    nav.setName(name);
    HomeOtherFragment page = HomeOtherFragment.Companion.newInstance(nav);
    // commitNow makes the page's views exist before the wait on its load.
    activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, page).commitNow();
    // Waits until the loading view is gone, whether data, an empty state or an error follows.
    StandInRule.idleUntil(() -> page.getLoadSir().getLoadLayout().viewOf(com.tellerel.core.utils.LoadingCallback.class).getVisibility() != View.VISIBLE, 3000);
    return page;
  }

  private static HomeOtherAdapter adapter(HomeOtherFragment page) {
    return (HomeOtherAdapter) page.getDb().rev.getAdapter();
  }

  /** Loads more until the list says it has reached its end. */
  private static void loadAll(HomeOtherFragment page) throws InterruptedException {
    HomeOtherAdapter adapter = adapter(page);
    StandInRule.idleUntil(() -> {
      // A finished page leaves the status Complete, which is pushed back to Loading to request the
      // next page until the list reports End.
      if (adapter.getLoadMoreModule().getLoadMoreStatus() == LoadMoreStatus.Complete) adapter.getLoadMoreModule().loadMoreToLoading();
      return adapter.getLoadMoreModule().getLoadMoreStatus() == LoadMoreStatus.End;
    }, 5000);
  }

  @Test
  public void pagesLoadUntilMaxPThenRefreshGoesBackToPageOneAndATapOpensTheGame() throws Exception {
    HomeOtherFragment page = show(6, "热门");
    assertEquals(View.GONE, page.getDb().title.getVisibility());
    loadAll(page);
    // With 5 games a page, pages 1 and 2 are full and page 3 holds 2, so there are 12 items and
    // the page counter ends at 3. The last item, index 11, has id 111.
    assertEquals(12, adapter(page).getData().size());
    assertEquals(3, page.getPage());
    assertEquals("111", adapter(page).getData().get(11).getId());

    // The refresh listener is private to SwipeRefreshLayout, so reflection calls it as a pull
    // would.
    Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
    listener.setAccessible(true);
    ((SwipeRefreshLayout.OnRefreshListener) listener.get(page.getDb().swipe)).onRefresh();
    // Refresh goes back to page one and replaces the list instead of appending, so it returns to 5
    // items.
    StandInRule.idleUntil(() -> adapter(page).getData().size() == 5, 3000);
    assertEquals(1, page.getPage());
    assertEquals(5, adapter(page).getData().size());
    assertFalse(page.getDb().swipe.isRefreshing());

    // Position 1 holds the game with id 101, passed on as the gid extra.
    page.getDb().rev.findViewHolderForAdapterPosition(1).itemView.performClick();
    Intent detail = shadowOf(activity).getNextStartedActivity();
    assertEquals("com.tellerel.core.pager.game.gamedetail.GameDetailNewActivity", detail.getComponent().getClassName());
    assertEquals("101", detail.getStringExtra("gid"));
  }

  @Test
  public void aFailedLoadMoreKeepsTheListAndRetriesThatPage() throws Exception {
    HomeOtherFragment page = show(6, "热门");
    // From here on, the list call answers code 0 with a message, and the page treats that as a
    // failure.
    standIn.server.on("/api/home/other", (s, p) -> "{\"code\":0,\"message\":\"忙\"}");
    adapter(page).getLoadMoreModule().loadMoreToLoading();
    StandInRule.idleUntil(() -> adapter(page).getLoadMoreModule().getLoadMoreStatus() != LoadMoreStatus.Loading, 3000);
    assertEquals(LoadMoreStatus.Fail, adapter(page).getLoadMoreModule().getLoadMoreStatus());
    // The page counter stays at 1, so a retry asks for the same next page again.
    assertEquals(1, page.getPage());
    assertEquals(View.VISIBLE, page.getDb().getRoot().getVisibility());
  }

  @Test
  public void titleAboveTenThousandServerFailureShowsItsMessageAndAnEmptyTabShowsNoData() throws Exception {
    // A type above 10000 shows its name as a title. On a server failure the list is hidden and the
    // empty view carries the server's message.
    HomeOtherFragment unknown = show(10003, "X");
    assertEquals(View.VISIBLE, unknown.getDb().title.getVisibility());
    assertEquals("X", unknown.getDb().title.getText().toString());
    assertEquals(View.GONE, unknown.getDb().getRoot().getVisibility());
    assertEquals("该分类不存在", ((TextView) unknown.getLoadSir().getLoadLayout().viewOf(EmptyCallback.class).findViewById(R.id.tv)).getText().toString());

    // A tab with no games shows the default empty text.
    HomeOtherFragment empty = show(7, "单机");
    assertEquals(View.GONE, empty.getDb().getRoot().getVisibility());
    assertEquals("暂无数据", ((TextView) empty.getLoadSir().getLoadLayout().viewOf(EmptyCallback.class).findViewById(R.id.tv)).getText().toString());
  }
}
