package com.tellerel.core.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import com.tellerel.core.beans.GameShareBean;

/** Binding for R.layout.item_share: the target's icon ([iv]) and its variable [d] (the label shows d.name). */
public abstract class ItemShareBinding extends ViewDataBinding {
  @NonNull public final android.widget.ImageView iv;
  /**
   * Null until setD is called. While it is null, the label's text is set to null, which shows as
   * empty.
   */
  @Nullable protected GameShareBean mD;

  protected ItemShareBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView iv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iv = iv;
  }

  /**
   * Only stores d and schedules a rebind. The label changes on the next bind pass, not at once.
   */
  public abstract void setD(@Nullable GameShareBean d);

  @Nullable public GameShareBean getD() { return mD; }
}
