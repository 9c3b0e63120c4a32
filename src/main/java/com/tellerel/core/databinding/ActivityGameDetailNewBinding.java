package com.tellerel.core.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/** Binding for R.layout.activity_game_detail_new: its views by id. */
public abstract class ActivityGameDetailNewBinding extends ViewDataBinding {
  /**
   * Each field is set once in the constructor and never null, so the layout must contain every one
   * of these ids.
   */
  @NonNull public final android.widget.RelativeLayout conTitle;
  @NonNull public final android.widget.ImageView closeImg;
  @NonNull public final com.google.android.material.tabs.TabLayout tab;
  @NonNull public final android.widget.ImageView ivShare;
  @NonNull public final androidx.viewpager2.widget.ViewPager2 vp;

  /**
   * The views arrive in field order; the Impl casts them from its bindings array, slots 1 to 5.
   */
  protected ActivityGameDetailNewBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.RelativeLayout conTitle, android.widget.ImageView closeImg, com.google.android.material.tabs.TabLayout tab, android.widget.ImageView ivShare, androidx.viewpager2.widget.ViewPager2 vp) {
    super(_bindingComponent, _root, _localFieldCount);
    this.conTitle = conTitle;
    this.closeImg = closeImg;
    this.tab = tab;
    this.ivShare = ivShare;
    this.vp = vp;
  }
}
