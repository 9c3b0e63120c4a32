/*
 * Holds typed references to the activity_rank layout: an AppBarLayout, three TextViews, a
 * TabLayout, a ViewPager, and the title bar kept as a TitlebarBinding. inflate creates the layout,
 * and bind wraps a view already inflated from it. Overloads without a component argument forward
 * DataBindingUtil.getDefaultComponent() to the deprecated ones. Every view is passed once through
 * the protected constructor into a final field.
 */
package com.tellerel.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.tellerel.core.R;

public abstract class ActivityRankBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final TextView jibengongneng;

  @NonNull
  public final TextView rankContent;

  @NonNull
  public final TextView rankTitle;

  /**
   * The included title bar comes as its own binding, so its child views are reached through this
   * object rather than by searching the hierarchy.
   */
  @NonNull
  public final TitlebarBinding title;

  @NonNull
  public final TabLayout topTab;

  @NonNull
  public final ViewPager viewpager;

  /**
   * Parameters follow the fields' alphabetical order, and a caller must pass views in that order.
   * Two TextViews in swapped positions would compile but land in the wrong fields.
   */
  protected ActivityRankBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appbar, TextView jibengongneng, TextView rankContent, TextView rankTitle,
      TitlebarBinding title, TabLayout topTab, ViewPager viewpager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appbar = appbar;
    this.jibengongneng = jibengongneng;
    this.rankContent = rankContent;
    this.rankTitle = rankTitle;
    this.title = title;
    this.topTab = topTab;
    this.viewpager = viewpager;
  }

  @NonNull
  public static ActivityRankBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRankBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityRankBinding>inflateInternal(inflater, R.layout.activity_rank, root, attachToRoot, component);
  }

  /**
   * Builds the layout with no parent and leaves it unattached. The caller must add the returned
   * root view itself.
   */
  @NonNull
  public static ActivityRankBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRankBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityRankBinding>inflateInternal(inflater, R.layout.activity_rank, null, false, component);
  }

  public static ActivityRankBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must be the root of an activity_rank layout, because the lookup is keyed by
   * R.layout.activity_rank.
   */
  @Deprecated
  public static ActivityRankBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityRankBinding)bind(component, view, R.layout.activity_rank);
  }
}
