package com.tellerel.core.game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.tellerel.core.base.Base;
import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import server.StandInRule;

/** The stand-in server for each test (Base.BASEURL on it) and helpers to host pages and wait for their data. */
public abstract class GameTestSupport {
  /**
   * Each test of every subclass gets its own server through this rule.
   */
  @Rule public final StandInRule standIn = new StandInRule(Base.INSTANCE::setBASEURL);

  static AppCompatActivity host(Fragment page) {
    AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    // commitNow makes the page's views exist when this returns.
    activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
    return activity;
  }

  /** The laid-out row [position] of [rv] once the list has more than [position] rows. */
  static RecyclerView.ViewHolder row(RecyclerView rv, int position) {
    // Polls for up to 5000 ms while the list loads and lays out; returns null if the row never
    // appears.
    StandInRule.idleUntil(() -> rv.findViewHolderForAdapterPosition(position) != null, 5000);
    return rv.findViewHolderForAdapterPosition(position);
  }

  static String lastToast() {
    // Toasts are posted to the main looper, so idle it before reading the latest one.
    ShadowLooper.idleMainLooper();
    return ShadowToast.getTextOfLatestToast();
  }

  static Intent nextStarted(AppCompatActivity activity) {
    return shadowOf(activity).getNextStartedActivity();
  }
}
