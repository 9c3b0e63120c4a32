package com.tellerel.core.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/** Binding for R.layout.frag_homeother: its views by id. */
public abstract class FragHomeotherBinding extends ViewDataBinding {
  /**
   * The title line. GameListFragment hides it on all its pages.
   */
  @NonNull public final android.widget.TextView title;
  /**
   * Pull to refresh. GameListFragment reloads on a pull, and showList stops the spinner.
   */
  @NonNull public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipe;
  /**
   * The list. Each GameListFragment subclass sets its own adapter.
   */
  @NonNull public final androidx.recyclerview.widget.RecyclerView rev;

  protected FragHomeotherBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView title, androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipe, androidx.recyclerview.widget.RecyclerView rev) {
    super(_bindingComponent, _root, _localFieldCount);
    this.title = title;
    this.swipe = swipe;
    this.rev = rev;
  }
}
