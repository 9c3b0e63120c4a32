package com.tellerel.core.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/** Binding for R.layout.tablayout_home_text: its views by id. */
public abstract class TablayoutHomeTextBinding extends ViewDataBinding {
  /**
   * Slot 1 is tv and slot 2 is view. The implementing constructor passes them in that order.
   */
  @NonNull public final android.widget.TextView tv;
  @NonNull public final android.view.View view;

  protected TablayoutHomeTextBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView tv, android.view.View view) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tv = tv;
    this.view = view;
  }
}
