package com.tellerel.core.impls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonObject;
import com.tellerel.core.R;
import com.tellerel.core.activities.TaskCenterActivity;
import com.tellerel.core.base.Base;
import com.tellerel.core.beans.*;
import com.tellerel.core.dao.SpConsts;
import com.tellerel.core.listeners.ResultListener;
import com.tellerel.core.utils.UtilsKt;
import android.widget.LinearLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import kotlin.Unit;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import server.StandInRule;

/** WealRequest and UserImpl.collect against the stand-in server, as the logged-in user 10001. */
@RunWith(RobolectricTestRunner.class)
public class WealRequestTest {
  /**
   * Each test gets a new server on a free port, and Base's URL is pointed at it before the test
   * body runs.
   */
  @Rule public final StandInRule standIn = new StandInRule(Base.INSTANCE::setBASEURL);

  @Before
  public void start() throws Exception {
    // The stored uid is the aesEcb form of 10001, and the server's users table is keyed by that
    // same form, so requests made with SpConsts' uid find this user.
    String uid = UtilsKt.aesEcb("10001");
    JsonObject user = new JsonObject();
    user.addProperty("uid", uid);
    user.addProperty("nickname", "用户0001");
    standIn.server.data.getAsJsonObject("users").add(uid, user);
    SpConsts.INSTANCE.setUid(uid);
    SpConsts.INSTANCE.setSub("s1");
  }

  /** Runs the main looper until [done] holds (at most 5 s). */
  private static void await(BooleanSupplier done) {
    // idleUntil also returns when time runs out, so this assertion turns a timeout into a failure
    // here rather than a null later on.
    StandInRule.idleUntil(done, 5000);
    assertTrue("no answer in time", done.getAsBoolean());
  }

  private static <T> T get(AtomicReference<T> ref) throws InterruptedException {
    // Null means no answer yet, so a callback that sets null is never seen as an answer.
    await(() -> ref.get() != null);
    return ref.get();
  }

  /** The listener's page, page count and list. */
  private static class Page<T> {
    int p, max;
    List<T> list;
    Page(int p, int max, List<T> list) { this.p = p; this.max = max; this.list = list; }
  }

  private static <T> AtomicReference<Page<T>> page() {
    return new AtomicReference<>();
  }

  private static void awaitToast(String text) throws InterruptedException {
    // Only the latest toast is checked, so an earlier toast with the same text passes at once.
    // Successive waits in one test therefore use different texts.
    await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
  }

  @Test
  public void signInIsRecordedOnceADayAndShowsInUserCenterAndGrowth() throws Exception {
    AtomicReference<SignV3> first = new AtomicReference<>(), second = new AtomicReference<>();
    WealRequest.INSTANCE.getSignInfo(s -> { first.set(s); return Unit.INSTANCE; });
    assertEquals(5, get(first).getAdd_points());
    // A second sign-in on the same day adds 0 points and leaves the day count at 1.
    WealRequest.INSTANCE.getSignInfo(s -> { second.set(s); return Unit.INSTANCE; });
    assertEquals(0, get(second).getAdd_points());
    assertEquals(1, second.get().getDays());
    AtomicReference<UserCenter> center = new AtomicReference<>();
    WealRequest.INSTANCE.userCenter(c -> { center.set(c); return Unit.INSTANCE; });
    assertEquals("用户0001", get(center).getNickname());
    // The 45 points include the 5 from today's sign-in.
    assertEquals(45, center.get().getPoints());
    assertEquals(1, center.get().getSign_days());
    AtomicReference<ArrayList<GrowthBean>> growth = new AtomicReference<>();
    WealRequest.INSTANCE.Growth(g -> { growth.set(g); return Unit.INSTANCE; });
    assertEquals("签到", get(growth).get(2).getName());
    AtomicReference<String> rule = new AtomicReference<>();
    WealRequest.INSTANCE.signRule(r -> { rule.set(r); return Unit.INSTANCE; });
    assertTrue(get(rule).startsWith("每天签到"));
  }

  @Test
  public void pagedListsApplyPageAndType() throws Exception {
    AtomicReference<Page<MyOrder>> p1 = page(), p2 = page();
    WealRequest.INSTANCE.myOrder(1, (p, max, list) -> { p1.set(new Page<>(p, max, list)); return Unit.INSTANCE; });
    // Five orders per page: six orders give max 2 and a second page holding one order.
    assertEquals(5, get(p1).list.size());
    assertEquals(2, p1.get().max);
    // the last page holds the rest; the list ends at max_p
    WealRequest.INSTANCE.myOrder(2, (p, max, list) -> { p2.set(new Page<>(p, max, list)); return Unit.INSTANCE; });
    assertEquals(2, get(p2).p);
    assertEquals("A1006", p2.get().list.get(0).getOrder_id());
    assertEquals(1, p2.get().list.size());
    AtomicReference<Page<ShareHistory>> shares = page();
    WealRequest.INSTANCE.shareHistory(2, 1, (p, max, list) -> { shares.set(new Page<>(p, max, list)); return Unit.INSTANCE; });
    assertEquals(1, get(shares).list.size());
    assertEquals("6.80", shares.get().list.get(0).getMoney());
  }

  @Test
  public void myCouponSendsTypeAndPageEachUnderItsOwnName() throws Exception {
    AtomicReference<Page<MyCoupon>> expired = page();
    WealRequest.INSTANCE.myCoupon(2, 1, (p, max, list) -> { expired.set(new Page<>(p, max, list)); return Unit.INSTANCE; });
    // Type and page differ here (2 and 1). Sent swapped or under one name, they would show up as p
    // != 1 or as coupons of another type.
    assertEquals(1, get(expired).p);
    assertEquals(2, expired.get().list.size());
    for (MyCoupon c : expired.get().list) assertEquals(2, c.getType());
  }

  @Test
  public void aCouponIsTakenOnceAndFailuresToastTheirMessage() throws Exception {
    AtomicReference<Codes<CouponGame>> before = new AtomicReference<>(), after = new AtomicReference<>();
    WealRequest.INSTANCE.coupons(1, c -> { before.set(c); return Unit.INSTANCE; });
    assertEquals(2, get(before).getMax_p());
    // Coupon index 2 is the one with id 3. Its get flag is 0 before it is taken and 1 after.
    assertEquals(0, before.get().getData().get(2).getGet());
    AtomicReference<Boolean> taken = new AtomicReference<>();
    WealRequest.INSTANCE.getCoupon(3, () -> { taken.set(true); return Unit.INSTANCE; });
    assertTrue(get(taken));
    // Cleared so that a success callback from the repeated take or the unknown id would show at
    // the assertNull below.
    taken.set(null);
    WealRequest.INSTANCE.getCoupon(3, () -> { taken.set(true); return Unit.INSTANCE; });
    awaitToast("已领取过了");
    WealRequest.INSTANCE.getCoupon(99, () -> { taken.set(true); return Unit.INSTANCE; });
    awaitToast("代金券不存在");
    assertNull(taken.get());
    WealRequest.INSTANCE.coupons(1, c -> { after.set(c); return Unit.INSTANCE; });
    assertEquals(1, get(after).getData().get(2).getGet());
    AtomicReference<Page<MyCoupon>> unused = page();
    // Type 0 lists the coupon just taken.
    WealRequest.INSTANCE.myCoupon(0, 1, (p, max, list) -> { unused.set(new Page<>(p, max, list)); return Unit.INSTANCE; });
    assertEquals("萌宠农场", get(unused).list.get(0).getName());
  }

  @Test
  public void moneyCardOrderStaysUnpaidAndCardCouponsGoOnceADay() throws Exception {
    AtomicReference<MoneyCardBean> card = new AtomicReference<>();
    WealRequest.INSTANCE.moneyCard(c -> { card.set(c); return Unit.INSTANCE; });
    assertEquals("2", get(card).getCards().get(1).getSqk_id());
    AtomicReference<MoneyCardPayBean> pay = new AtomicReference<>();
    WealRequest.INSTANCE.moneyCardPay("2", "1", o -> { pay.set(o); return Unit.INSTANCE; });
    assertEquals("45", get(pay).getMoney());
    // Status 0: the order is created unpaid, and it comes first on page 1 of myOrder.
    assertEquals(0, pay.get().getStatus());
    AtomicReference<Page<MyOrder>> orders = page();
    WealRequest.INSTANCE.myOrder(1, (p, max, list) -> { orders.set(new Page<>(p, max, list)); return Unit.INSTANCE; });
    assertEquals(pay.get().getOrder_id(), get(orders).list.get(0).getOrder_id());
    // The counter starts at 0, not null, so each success is counted rather than only the first.
    AtomicReference<Integer> got = new AtomicReference<>(0);
    // A null date is today, so a second take is refused with a toast. Another date counts as a
    // separate day.
    WealRequest.INSTANCE.getCardCoupon("101", null, () -> { got.set(got.get() + 1); return Unit.INSTANCE; });
    await(() -> got.get() == 1);
    WealRequest.INSTANCE.getCardCoupon("101", null, () -> { got.set(got.get() + 1); return Unit.INSTANCE; });
    awaitToast("今日已领取");
    WealRequest.INSTANCE.getCardCoupon("101", "2026-12-01", () -> { got.set(got.get() + 1); return Unit.INSTANCE; });
    await(() -> got.get() == 2);
  }

  @Test
  public void taskCenterShowsTheWelfareEntries() throws Exception {
    TaskCenterActivity activity = Robolectric.buildActivity(TaskCenterActivity.class).setup().get();
    LinearLayout content = activity.findViewById(R.id.content);
    // The content fills only after the task-center request answers; the entries list is the fourth
    // child.
    await(() -> content.getChildCount() == 4);
    assertEquals("日常福利", ((TextView) content.getChildAt(0)).getText().toString());
    RecyclerView entries = (RecyclerView) content.getChildAt(3);
    assertEquals(3, entries.getAdapter().getItemCount());
    // RecyclerView creates item views only on layout, so getChildAt(0) would be null without
    // measure and layout.
    entries.measure(0, 0);
    entries.layout(0, 0, 1080, 600);
    assertEquals("分享赚", ((TextView) entries.getChildAt(0).findViewById(R.id.name)).getText().toString());
  }

  /** What UserImpl.collect's listener was told. */
  private static AtomicReference<String> collect(String gid) {
    AtomicReference<String> told = new AtomicReference<>();
    // Only the one-argument success and error record anything. If collect called the no-argument
    // forms, the wait would time out.
    UserImpl.INSTANCE.collect(gid, new ResultListener() {
      @Override public void success() {}
      @Override public void success(Object data) { told.set("success " + data); }
      @Override public void error() {}
      @Override public void error(String message) { told.set("error " + message); }
    });
    return told;
  }

  @Test
  public void collectHandsOnEachOutcome() throws Exception {
    assertEquals("success 收藏成功", get(collect("100")));
    assertEquals("error 已经收藏过了", get(collect("100")));
    standIn.server.on("/api/user/collect", (s, p) -> null); // 404: no body
    // An empty error reply gives collect's generic failure message.
    assertEquals("error 收藏失败", get(collect("101")));
    standIn.server.stop();
    // With the server stopped, the connection fails and the exception's text reaches
    // error(String).
    assertTrue(get(collect("101")).startsWith("error java.net.ConnectException"));
  }
}
