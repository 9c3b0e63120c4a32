package com.tellerel.core.game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.tellerel.core.base.Base;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import server.StandInServer;

/** The stand-in server for each test (Base.BASEURL on it) and helpers to host pages and wait for their data. */
public abstract class GameTestSupport {
  protected StandInServer server;

  @Before
  public void startServer() throws Exception {
    server = StandInServer.start(0);
    Base.INSTANCE.setBASEURL(server.url());
  }

  @After
  public void stopServer() {
    server.stop();
  }

  static void idleUntil(BooleanSupplier done) {
    for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
      ShadowLooper.idleMainLooper();
      try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
    }
    ShadowLooper.idleMainLooper();
  }

  static AppCompatActivity host(Fragment page) {
    AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
    return activity;
  }

  /** The laid-out row [position] of [rv] once the list has more than [position] rows. */
  static RecyclerView.ViewHolder row(RecyclerView rv, int position) {
    idleUntil(() -> rv.findViewHolderForAdapterPosition(position) != null);
    return rv.findViewHolderForAdapterPosition(position);
  }

  static String lastToast() {
    ShadowLooper.idleMainLooper();
    return ShadowToast.getTextOfLatestToast();
  }

  static Intent nextStarted(AppCompatActivity activity) {
    return shadowOf(activity).getNextStartedActivity();
  }
}
