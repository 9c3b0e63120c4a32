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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import server.StandInServer;

/**
 * The app's start (the host's part, no more): the stand-in server, Base.BASEURL pointed at it,
 * MyApplication + MainActivity, the visible texts printed and the window written to target/start.png.
 * Run by the README's start command; named so that `mvn test` does not run it as a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
  @Test
  public void start() throws Exception {
    StandInServer server = StandInServer.start(0);
    Base.INSTANCE.setBASEURL(server.url());
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // the app's config comes from the server off the main thread; the home page is built when it is in
    idleUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) != null, 3000);
    idleUntil(() -> false, 500); // the tabs' first page and the new-message flag
    View decor = activity.getWindow().getDecorView();
    printTexts(decor);
    Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
    decor.draw(new Canvas(bitmap));
    try (OutputStream out = new FileOutputStream("target/start.png")) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("window written to target/start.png; stand-in server at " + server.url());
    server.stop();
  }

  /** Runs the main looper until [done] holds (or [millis] pass), letting background requests finish. */
  public static void idleUntil(java.util.function.BooleanSupplier done, long millis) throws InterruptedException {
    for (long end = System.currentTimeMillis() + millis; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
      ShadowLooper.idleMainLooper();
      Thread.sleep(20);
    }
    ShadowLooper.idleMainLooper();
  }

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
