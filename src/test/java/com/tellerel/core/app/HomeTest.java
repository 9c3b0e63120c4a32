package com.tellerel.core.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.tellerel.core.AppStart;
import com.tellerel.core.R;
import com.tellerel.core.activities.LoginActivity;
import com.tellerel.core.activities.MainActivity;
import com.tellerel.core.activities.NoticeActivity;
import com.tellerel.core.activities.SearchActivity;
import com.tellerel.core.base.Base;
import com.tellerel.core.dao.SpConsts;
import com.tellerel.core.fragments.HomeFragment;
import com.tellerel.core.fragments.HomeH5Fragment;
import com.tellerel.core.fragments.HomeItemNewFragment;
import com.tellerel.core.fragments.HomeJingFragment;
import com.tellerel.core.fragments.HomeNewGameFragment;
import com.tellerel.core.pager.home.home.HomeOtherFragment;
import com.tellerel.core.pager.user.ScanActivity;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import server.StandInRule;

/** The home screen from the app's start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
  @Rule public final StandInRule standIn = new StandInRule(Base.INSTANCE::setBASEURL);

  /**
   * Builds MainActivity and waits up to 3 s for the home fragment in the container. The fragment
   * appears both when the config fetch answers and, as homeWith shows, when it fails.
   */
  static MainActivity startApp() throws InterruptedException {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    StandInRule.idleUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) != null, 3000);
    return activity;
  }

  static HomeFragment home(MainActivity activity) {
    return (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
  }

  /** The home screen built from a saved index when the config can't be fetched (server down). */
  private HomeFragment homeWith(String index, int shangjia) throws InterruptedException {
    // Stopping the server first makes the fetch fail, so the index and shangjia value set next are
    // what the home is built from.
    standIn.server.stop();
    SpConsts.INSTANCE.setIndex(index);
    SpConsts.INSTANCE.setShangjia_net(shangjia);
    HomeFragment home = home(startApp());
    // Lets posted work run so the tabs are in place before the asserts.
    StandInRule.idleUntil(() -> false, 100);
    return home;
  }

  private static List<String> tabNames(TabLayout tabs) {
    List<String> names = new ArrayList<>();
    for (int i = 0; i < tabs.getTabCount(); i++) names.add(String.valueOf(tabs.getTabAt(i).getText()));
    return names;
  }

  private static List<Class<?>> pageClasses(HomeFragment home) {
    List<Class<?>> classes = new ArrayList<>();
    for (Fragment f : home.getFragments()) classes.add(f.getClass());
    return classes;
  }

  @Test
  public void startShowsTheServersTabsAndReloadPutsAFreshHome() throws Exception {
    MainActivity activity = startApp();
    HomeFragment home = home(activity);
    assertEquals(List.of("推荐", "新游", "精选", "热门", "单机"), tabNames(home.getDb().tablayout));
    assertEquals(List.of(HomeItemNewFragment.class, HomeNewGameFragment.class, HomeJingFragment.class,
        HomeOtherFragment.class, HomeOtherFragment.class), pageClasses(home));
    assertEquals(View.VISIBLE, home.getDb().tablayout.getVisibility());
    // The fetched config is saved as the index, and a later start can build from it when the fetch
    // fails.
    assertTrue(SpConsts.INSTANCE.getIndex().contains("\"type\":6"));

    // reload puts a new HomeFragment in the container, and it has the same 5 tabs.
    home.reload();
    assertNotSame(home, home(activity));
    assertEquals(5, home(activity).getDb().tablayout.getTabCount());
  }

  @Test
  public void aRecreatedViewKeepsOnePagePerTab() throws Exception {
    MainActivity activity = startApp();
    HomeFragment home = home(activity);
    // Detaching and attaching rebuilds the view. The page list must not grow with each rebuild, so
    // there are still 5 pages.
    activity.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
    activity.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
    StandInRule.idleUntil(() -> false, 100);
    assertEquals(5, home.getFragments().size());
    assertEquals(5, home.getDb().viewpager.getAdapter().getItemCount());
  }

  @Test
  public void indexGivesOnlyStatusTrueTabsInOrderAndTheLastSavedConfigServesWhenTheFetchFails() throws Exception {
    // Status false drops X, and the remaining order is kept as given, B then A. Type 10001 gives a
    // HomeOtherFragment and type 5 a HomeJingFragment.
    HomeFragment home = homeWith("[{\"type\":10001,\"name\":\"B\",\"status\":true},"
        + "{\"type\":3,\"name\":\"X\",\"status\":false},{\"type\":5,\"name\":\"A\",\"status\":true}]", 0);
    assertEquals(List.of("B", "A"), tabNames(home.getDb().tablayout));
    assertEquals(List.of(HomeOtherFragment.class, HomeJingFragment.class), pageClasses(home));
  }

  @Test
  public void malformedIndexGivesNoPagesOneTabHidesTheStripH5ShowsOnlyTheH5Page() throws Exception {
    // An index that does not parse gives no pages, while the tab strip stays visible.
    HomeFragment none = homeWith("not json", 0);
    assertEquals(0, none.getFragments().size());
    assertEquals(View.VISIBLE, none.getDb().tablayout.getVisibility());

    // A single tab hides the strip.
    HomeFragment one = homeWith("[{\"type\":1,\"name\":\"N\",\"status\":true}]", 0);
    assertEquals(1, one.getFragments().size());
    assertEquals(View.GONE, one.getDb().tablayout.getVisibility());

    // With shangjia 1, only the H5 page shows whatever the index holds, and the title's download
    // button only shows a toast.
    HomeFragment h5 = homeWith("[{\"type\":1,\"name\":\"N\",\"status\":true},{\"type\":2,\"name\":\"M\",\"status\":true}]", 1);
    assertEquals(List.of(HomeH5Fragment.class), pageClasses(h5));
    assertEquals(View.GONE, h5.getDb().tablayout.getVisibility());
    h5.getDb().title.download.performClick();
    assertEquals("功能暂未开放", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void selectedTabIsBoldOrangeWithItsBarOthersPlainAndThePagerSlopIsSixfold() throws Exception {
    HomeFragment home = home(startApp());
    TabLayout tabs = home.getDb().tablayout;
    tabs.getTabAt(2).select();
    // Reselecting the tab must not toggle its highlight off.
    tabs.getTabAt(2).select(); // reselected: stays highlighted
    View selected = tabs.getTabAt(2).getCustomView();
    View other = tabs.getTabAt(0).getCustomView();
    // Sizes are in sp, so the expected pixels are 20 or 16 times scaledDensity.
    float density = home.getResources().getDisplayMetrics().scaledDensity;
    assertEquals(20 * density, ((TextView) selected.findViewById(R.id.tv)).getTextSize(), 0.01);
    assertEquals(Color.parseColor("#FA8C08"), ((TextView) selected.findViewById(R.id.tv)).getCurrentTextColor());
    assertEquals(View.VISIBLE, selected.findViewById(R.id.view).getVisibility());
    assertEquals(16 * density, ((TextView) other.findViewById(R.id.tv)).getTextSize(), 0.01);
    assertEquals(home.getResources().getColor(R.color.font_55), ((TextView) other.findViewById(R.id.tv)).getCurrentTextColor());
    assertEquals(View.INVISIBLE, other.findViewById(R.id.view).getVisibility());

    // ViewPager2 keeps its RecyclerView private, and RecyclerView keeps its touch slop private, so
    // reflection reads both.
    Field pagerRecycler = ViewPager2.class.getDeclaredField("mRecyclerView");
    pagerRecycler.setAccessible(true);
    Field slop = RecyclerView.class.getDeclaredField("mTouchSlop");
    slop.setAccessible(true);
    // The slop is six times the paging slop, so a swipe travels further before the pager takes it.
    assertEquals(ViewConfiguration.get(home.requireContext()).getScaledPagingTouchSlop() * 6,
        slop.get(pagerRecycler.get(home.getDb().viewpager)));
  }

  @Test
  public void titleBarOpensSearchAndGatesNoticeAndScanOnLoginThenCameraPermission() throws Exception {
    MainActivity activity = startApp();
    HomeFragment home = home(activity);
    ShadowActivity shadow = shadowOf(activity);
    // Search opens without a login. Notice and scan both send to login while there is no uid.
    home.getDb().title.search.performClick();
    assertEquals(SearchActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    home.getDb().title.notice.performClick();
    assertEquals(LoginActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    home.getDb().title.download.performClick();
    assertEquals(LoginActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

    // With a uid, notice opens, and scan first asks for the camera permission.
    SpConsts.INSTANCE.setUid("u1");
    home.getDb().title.notice.performClick();
    assertEquals(NoticeActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    home.getDb().title.download.performClick();
    ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
    assertEquals(List.of(Manifest.permission.CAMERA), List.of(request.requestedPermissions));
    shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    // A grant result of 0 is PERMISSION_GRANTED. Answering with it starts ScanActivity and stores
    // 1 in Camera_Permission.
    activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {0});
    Intent scan = shadow.getNextStartedActivity();
    assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
    assertEquals(1, SpConsts.INSTANCE.getCamera_Permission());
  }

  @Test
  public void resumeRefreshesTheUserInfoAndShowsTheNewMessageDot() throws Exception {
    // The server record with newMessage true makes the dot show once the user info has loaded.
    JsonObject user = new JsonObject();
    user.addProperty("uid", "20001");
    user.addProperty("sub", "s1");
    user.addProperty("nickname", "阿明");
    user.addProperty("newMessage", true);
    standIn.server.data.getAsJsonObject("users").add("20001", user);
    SpConsts.INSTANCE.setUid("20001");
    SpConsts.INSTANCE.setSub("s1");
    HomeFragment home = home(startApp());
    StandInRule.idleUntil(() -> home.getDb().title.ivCircle.getVisibility() == View.VISIBLE, 3000);
    assertEquals(View.VISIBLE, home.getDb().title.ivCircle.getVisibility());
    assertEquals("阿明", SpConsts.INSTANCE.getNickname());

    // The record is changed in place. Hiding the home fragment fetches the user again, which
    // stores the new nickname.
    user.addProperty("nickname", "阿亮");
    home.onHiddenChanged(true);
    StandInRule.idleUntil(() -> "阿亮".equals(SpConsts.INSTANCE.getNickname()), 3000);
    assertEquals("阿亮", SpConsts.INSTANCE.getNickname());
  }
}
