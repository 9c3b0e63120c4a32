package com.tellerel.core.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.tellerel.core.R;

/** Binding for R.layout.title_home: its views by id. */
public abstract class TitleHomeBinding extends ViewDataBinding {
  /**
   * This is the layout's root view itself (slot 0), not a child found by id.
   */
  @NonNull public final android.widget.RelativeLayout titleBar;
  @NonNull public final android.widget.TextView search;
  @NonNull public final android.widget.ImageView notice;
  @NonNull public final android.widget.ImageView download;
  @NonNull public final android.view.View ivCircle;

  protected TitleHomeBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.RelativeLayout titleBar, android.widget.TextView search, android.widget.ImageView notice, android.widget.ImageView download, android.view.View ivCircle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleBar = titleBar;
    this.search = search;
    this.notice = notice;
    this.download = download;
    this.ivCircle = ivCircle;
  }

  /**
   * Binds a view already inflated from title_home, as FragmentHomeBindingImpl does for its
   * include. Nothing is inflated here.
   */
  public static TitleHomeBinding bind(@NonNull View view) {
    return (TitleHomeBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.title_home);
  }
}
