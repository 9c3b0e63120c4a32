package com.tellerel.core.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.tellerel.core.R;
import com.tellerel.core.activities.LoginActivity;
import com.tellerel.core.utils.PermissionUtilKt;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** startPerMisson: the settings dialog for state == 2, and the request under the pact dialog. */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
  private LoginActivity activity;
  private final List<Integer> reported = new ArrayList<>();
  /**
   * Counts calls of the action callback; reported collects the states passed to the result
   * callback.
   */
  private int actions;

  @Before
  public void up() {
    activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
  }

  private void ask(int state) {
    PermissionUtilKt.startPerMisson(activity, state, "拒绝后的说明", "申请的用途",
        i -> { reported.add(i); return kotlin.Unit.INSTANCE; },
        () -> { actions++; return kotlin.Unit.INSTANCE; },
        Manifest.permission.CAMERA);
  }

  /**
   * Granting marks CAMERA as held before the result arrives, so a later permission check agrees
   * with the result. 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED.
   */
  private void answer(boolean grant) {
    ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
    if (grant) shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {grant ? 0 : -1});
  }

  @Test
  public void stateTwoOffersOnlyTheSettingsPage() {
    ask(2);
    // State 2 requests nothing and only shows the dialog that leads to the app's settings page.
    assertNull(shadowOf(activity).getLastRequestedPermission());
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Runs the work posted by the click before the started intent is read.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    assertTrue(reported.isEmpty());
    assertEquals(0, actions);
  }

  @Test
  public void theRequestRunsUnderThePactDialogGrantReportsOneDenyReportsTwo() {
    ask(0);
    Dialog pact = ShadowDialog.getLatestDialog();
    assertTrue(pact.isShowing());
    assertEquals("申请的用途", ((TextView) pact.findViewById(R.id.tv)).getText().toString());
    // Denying closes the pact dialog, reports 2, and skips the action.
    answer(false);
    assertFalse(pact.isShowing());
    assertEquals(List.of(2), reported);
    assertEquals(0, actions);

    activity = Robolectric.buildActivity(LoginActivity.class).setup().get(); // the platform takes one request at a time
    ask(1);
    // Granting reports 1 and runs the action once.
    answer(true);
    assertEquals(List.of(2, 1), reported);
    assertEquals(1, actions);
  }
}
