package com.tellerel.core.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;
import com.tellerel.core.R;
import com.tellerel.core.fragments.VideoZoneFragment;
import com.tellerel.core.helpers.DataBingImageHelper;
import com.tellerel.core.utils.SampleCoverVideo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageAndVideoTest extends GameTestSupport {

  /**
   * The resource id that the view's current drawable was created from.
   */
  private static int shownRes(ImageView view) {
    return shadowOf(view.getDrawable()).getCreatedFromResId();
  }

  @Test
  public void imageBindingAdapters() {
    AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    ImageView image = new ImageView(activity);
    // A null URL and an empty URL both fall back to logo_new.
    DataBingImageHelper.loadImage(image, null);
    assertEquals(R.drawable.logo_new, shownRes(image));
    // Clears the view first, so the next check sees what loadImageCircle set and not the earlier
    // logo.
    image.setImageDrawable(null);
    DataBingImageHelper.loadImageCircle(image, "");
    assertEquals(R.drawable.logo_new, shownRes(image));

    TextView price = new TextView(activity);
    // The prefix goes before the amount, giving "¥12". The RelativeSizeSpan covers 1..3, which is
    // the number only.
    DataBingImageHelper.textSpan(price, "12", "¥");
    Spanned text = (Spanned) price.getText();
    assertEquals("¥12", text.toString());
    RelativeSizeSpan big = text.getSpans(0, 3, RelativeSizeSpan.class)[0];
    assertEquals(1, text.getSpanStart(big));
    assertEquals(3, text.getSpanEnd(big));

    View item = new View(activity);
    DataBingImageHelper.bgCheck(item, true);
    assertEquals(R.drawable.item_back_recover, shadowOf(item.getBackground()).getCreatedFromResId());
    // Null counts as checked; only false gives the nocheck background.
    DataBingImageHelper.bgCheck(item, null);
    assertEquals(R.drawable.item_back_recover, shadowOf(item.getBackground()).getCreatedFromResId());
    DataBingImageHelper.bgCheck(item, false);
    assertEquals(R.drawable.item_back_recover_nocheck, shadowOf(item.getBackground()).getCreatedFromResId());
  }

  @Test
  public void videoZoneRowsPlayPauseAndFullScreen() {
    VideoZoneFragment page = new VideoZoneFragment();
    host(page);
    SampleCoverVideo video = row(page.db.rev, 0).itemView.findViewById(R.id.video);
    assertEquals(standIn.server.url() + "video/100.mp4", video.getUrl());
    assertNotNull(video.getThumbImageView());
    // The back button is hidden inline and shown only in full screen.
    assertEquals(View.GONE, video.getBackButton().getVisibility());

    // The start button toggles between playing and paused.
    video.getStartButton().performClick();
    assertEquals(GSYVideoView.CURRENT_STATE_PLAYING, video.getCurrentState());
    video.getStartButton().performClick();
    assertEquals(GSYVideoView.CURRENT_STATE_PAUSE, video.getCurrentState());
    video.getStartButton().performClick();
    assertEquals(GSYVideoView.CURRENT_STATE_PLAYING, video.getCurrentState());

    video.getFullscreenButton().performClick();
    assertTrue(video.isIfCurrentIsFullscreen());
    assertEquals(View.VISIBLE, video.getBackButton().getVisibility());
    video.getBackButton().performClick();
    assertFalse(video.isIfCurrentIsFullscreen());
    // After leaving full screen, backFromWindowFull finds no full-screen window and returns false.
    assertFalse(GSYVideoManager.backFromWindowFull(video.getContext()));
  }
}
