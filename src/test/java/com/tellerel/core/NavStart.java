package com.tellerel.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import com.tellerel.core.activities.MainActivity;
import com.tellerel.core.base.Base;
import com.tellerel.core.beans.Nav;
import com.tellerel.core.dao.SpConsts;
import com.tellerel.core.utils.NavUtilKt;
import com.tellerel.core.utils.UtilsKt;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import server.StandInRule;

/**
 * The app's start with the pact dialog agreed, then nav on a made-up Nav for each route (logged in as a
 * made-up user): prints the screen each opens and its texts once loaded. Run like AppStart (README).
 */
@RunWith(RobolectricTestRunner.class)
public class NavStart {
  @Rule public final StandInRule standIn = new StandInRule(Base.INSTANCE::setBASEURL);

  @Test
  public void start() throws Exception {
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    // The pact dialog shows at the first start. If no dialog was shown, this is null and the next
    // lines throw.
    Dialog pact = ShadowDialog.getLatestDialog();
    System.out.println("== pact dialog at the first start");
    AppStart.printTexts(pact.getWindow().getDecorView());
    // tv3 agrees to the pact, which sets surePact, as printed next.
    pact.findViewById(R.id.tv3).performClick();
    StandInRule.idleUntil(() -> false, 200);
    System.out.println("agreed: surePact=" + SpConsts.INSTANCE.getSurePact() + " basic mode=" + SpConsts.INSTANCE.getJibenmoshi());
    // Takes the activity started on agreeing, so it is not taken for the first route's screen.
    shadowOf(main).getNextStartedActivity();
    // The uid is stored in the form aesEcb gives, so routes that need a user see one.
    SpConsts.INSTANCE.setUid(UtilsKt.aesEcb("10001"));
    // Each type is one route of nav. Its printed line shows the screen opened with its link or url
    // extra, or the latest toast if no screen opened.
    int[] types = {0, 2, 3, 4, 5, 6, 7, 8, 102, 310, 311, 312, 314, 321, 322, 323, 324, 325, 328, 329, 330, 331,
        332, 336, 337, 338, 339, 341, 342, 343, 344, 345, 346, 347, 350, 351, 352, 354, 355, 356, 358, 359, 360,
        361, 362, 369, 370, 10001, 9999};
    for (int type : types) {
      Nav nav = new Nav();
      nav.setType(type);
      nav.setName("入口" + type);
      NavUtilKt.nav(main, nav);
      Intent intent = shadowOf(main).getNextStartedActivity();
      System.out.println("== nav " + type + " -> " + (intent == null ? "(no screen) toast: " + ShadowToast.getTextOfLatestToast()
          : intent.getComponent().getShortClassName() + (intent.hasExtra("link") ? " link: " + intent.getStringExtra("link")
              : intent.hasExtra("url") ? " url: " + intent.getStringExtra("url") : "")));
      // Cleared so a later route without a toast prints null instead of this route's text.
      ShadowToast.reset();
      if (intent == null) continue;
      // The screen is built from the intent itself, so it receives the extras nav put in.
      Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
      // Only routes 310 and 345 get time for their server data; the others print as first laid
      // out.
      StandInRule.idleUntil(() -> false, type == 310 || type == 345 ? 600 : 0);
      AppStart.printTexts(screen.getWindow().getDecorView());
    }
  }
}
