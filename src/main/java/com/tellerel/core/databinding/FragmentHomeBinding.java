package com.tellerel.core.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/** Binding for R.layout.fragment_home: its views by id. */
public abstract class FragmentHomeBinding extends ViewDataBinding {
  /**
   * An included layout, kept as its own binding so its views are reached as title.search,
   * title.notice and so on.
   */
  @NonNull public final TitleHomeBinding title;
  @NonNull public final com.google.android.material.tabs.TabLayout tablayout;
  @NonNull public final androidx.viewpager2.widget.ViewPager2 viewpager;

  protected FragmentHomeBinding(Object _bindingComponent, View _root, int _localFieldCount, TitleHomeBinding title, com.google.android.material.tabs.TabLayout tablayout, androidx.viewpager2.widget.ViewPager2 viewpager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.title = title;
    this.tablayout = tablayout;
    this.viewpager = viewpager;
  }
}
