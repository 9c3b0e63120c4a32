package com.tellerel.core.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.tellerel.core.R;

/** Binding for R.layout.titlebar: its views by id. */
public abstract class TitlebarBinding extends ViewDataBinding {
  /**
   * Slot 1 of the mapped views, found by R.id.title_text.
   */
  @NonNull public final android.widget.TextView titleText;

  protected TitlebarBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
  }

  /**
   * Binds a view already inflated from R.layout.titlebar, using the default component. No
   * inflation happens here.
   */
  public static TitlebarBinding bind(@NonNull View view) {
    return (TitlebarBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.titlebar);
  }
}
