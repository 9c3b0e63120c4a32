package com.tellerel.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.tellerel.core.activities.MainActivity;
import com.tellerel.core.base.Base;
import java.io.FileOutputStream;
import java.io.OutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import server.StandInRule;

/**
 * The app's start (the host's part, no more): the stand-in server, Base.BASEURL pointed at it,
 * MyApplication + MainActivity, the visible texts printed and the window written to target/start.png.
 * Run by the README's start command; named so that `mvn test` does not run it as a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
  /**
   * Base.BASEURL is set to the server's URL before MainActivity is built, so the app's config
   * fetch goes to that server.
   */
  @Rule public final StandInRule standIn = new StandInRule(Base.INSTANCE::setBASEURL);

  @Test
  public void start() throws Exception {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // the app's config comes from the server off the main thread; the home page is built when it is in
    StandInRule.idleUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) != null, 3000);
    StandInRule.idleUntil(() -> false, 500); // the tabs' first page and the new-message flag
    View decor = activity.getWindow().getDecorView();
    printTexts(decor);
    // The window is drawn at its laid-out size. The NATIVE graphics mode on the class is what
    // makes the pixels real.
    Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
    decor.draw(new Canvas(bitmap));
    // The path is relative to the working directory, so run from the project root, where target/
    // exists.
    try (OutputStream out = new FileOutputStream("target/start.png")) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("window written to target/start.png; stand-in server at " + standIn.server.url());
  }

  /**
   * Prints every non-empty TextView, depth first. A view that is not VISIBLE is skipped along with
   * all its children, so hidden texts never print.
   */
  static void printTexts(View view) {
    if (view.getVisibility() != View.VISIBLE) return;
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      System.out.println("[" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
    }
  }
}
