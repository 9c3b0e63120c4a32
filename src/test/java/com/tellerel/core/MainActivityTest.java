package com.tellerel.core;

import static org.junit.Assert.assertTrue;

import androidx.lifecycle.Lifecycle;
import com.tellerel.core.activities.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  @Test
  public void appStartsAndMainActivityResumes() {
    assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    assertTrue(activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED));
  }
}
