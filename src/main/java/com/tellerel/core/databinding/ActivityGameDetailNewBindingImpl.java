package com.tellerel.core.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import com.tellerel.core.R;

/** Holds no variables or expressions, so binding only clears the dirty flags. */
public class ActivityGameDetailNewBindingImpl extends ActivityGameDetailNewBinding {
  /**
   * There are no included layouts, so every view is found by id.
   */
  @Nullable private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable private static final SparseIntArray sViewsWithIds;
  static {
    // Slot 0 is the root (found by its "layout/activity_game_detail_new_0" tag); the other slots are found by view id.
    sViewsWithIds = new SparseIntArray();
    // These slot numbers must match the casts in the private constructor.
    sViewsWithIds.put(R.id.conTitle, 1);
    sViewsWithIds.put(R.id.closeImg, 2);
    sViewsWithIds.put(R.id.tab, 3);
    sViewsWithIds.put(R.id.ivShare, 4);
    sViewsWithIds.put(R.id.vp, 5);
  }
  @NonNull private final android.widget.LinearLayout mboundView0;
  /**
   * Starts with every bit set until the constructor's invalidateAll sets it to 1, leaving one
   * pending bind.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;

  public ActivityGameDetailNewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // 6 slots: the root at 0 plus the five ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private ActivityGameDetailNewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.RelativeLayout) bindings[1]
        , (android.widget.ImageView) bindings[2]
        , (com.google.android.material.tabs.TabLayout) bindings[3]
        , (android.widget.ImageView) bindings[4]
        , (androidx.viewpager2.widget.ViewPager2) bindings[5]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // The root's layout tag is cleared once it has been mapped, and setRootTag then ties the root
    // to this binding.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  /**
   * The flags are only read and written under this lock. Setting them to 1 queues one rebind.
   */
  @Override public void invalidateAll() { synchronized (this) { mDirtyFlags = 0x1L; } requestRebind(); }
  @Override public boolean hasPendingBindings() { synchronized (this) { return mDirtyFlags != 0; } }
  /**
   * There are no variables, so every id is reported as accepted and nothing is stored.
   */
  @Override public boolean setVariable(int variableId, @Nullable Object variable) { return true; }
  @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
  /**
   * Clearing the flags is the whole bind; no view is written.
   */
  @Override protected void executeBindings() { synchronized (this) { mDirtyFlags = 0; } }
}
