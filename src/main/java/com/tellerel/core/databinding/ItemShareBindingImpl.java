package com.tellerel.core.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import com.tellerel.core.R;
import com.tellerel.core.beans.GameShareBean;

/** Binds d.name to the label (slot 1, tagged "binding_1"); setting d marks it dirty and asks for a rebind. */
public class ItemShareBindingImpl extends ItemShareBinding {
  @Nullable private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // iv takes slot 2 because slot 1 is the label. The label is found by its "binding_1" tag, not
    // by an id.
    sViewsWithIds.put(R.id.iv, 2);
  }
  @NonNull private final android.widget.LinearLayout mboundView0;
  @NonNull private final android.widget.TextView mboundView1;
  /**
   * Starts with every bit set. invalidateAll() in the constructor replaces this with 0x2.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;

  public ItemShareBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Three slots: 0 is the root, 1 the label, 2 iv.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private ItemShareBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (android.widget.ImageView) bindings[2]);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (android.widget.TextView) bindings[1];
    this.mboundView1.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override public void setD(@Nullable GameShareBean d) {
    this.mD = d;
    // Bit 0x1 means d changed. executeBindings checks it together with 0x2.
    synchronized (this) { mDirtyFlags |= 0x1L; }
    super.requestRebind();
  }

  /**
   * Assigns rather than ORs, which drops a pending 0x1. The label is still rebound, since
   * executeBindings tests 0x3.
   */
  @Override public void invalidateAll() { synchronized (this) { mDirtyFlags = 0x2L; } requestRebind(); }
  @Override public boolean hasPendingBindings() { synchronized (this) { return mDirtyFlags != 0; } }
  @Override public boolean setVariable(int variableId, @Nullable Object variable) {
    // A non-null value of another type is refused with false. Null is accepted and clears d.
    if (variable != null && !(variable instanceof GameShareBean)) return false;
    setD((GameShareBean) variable);
    return true;
  }
  @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }

  @Override protected void executeBindings() {
    long dirtyFlags;
    // Flags are copied and cleared under the lock, so a setD that arrives during binding keeps its
    // bit for the next pass.
    synchronized (this) { dirtyFlags = mDirtyFlags; mDirtyFlags = 0; }
    // Either bit rewrites the label. A null d gives null text, which TextView shows as empty.
    if ((dirtyFlags & 0x3L) != 0) mboundView1.setText(mD != null ? mD.getName() : null);
  }
}
