/*
 * Finds the act_verified views once by id and hands them to ActVerifiedBinding's fields. The
 * static table gives each id an array slot, and mapBindings fills a 12-slot array with the root
 * plus 11 ids. The private constructor casts the slots into the parent's parameter order. With no
 * variables, the dirty flag only records a requested rebind until executeBindings clears it.
 */
package com.tellerel.core.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.tellerel.core.R;

public class ActVerifiedBindingImpl extends ActVerifiedBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Slot 0 is kept for the root RelativeLayout. titleView takes slot 1 and is cast to TitleView
    // directly rather than wrapped.
    sViewsWithIds.put(R.id.titleView, 1);
    sViewsWithIds.put(R.id.tips, 2);
    sViewsWithIds.put(R.id.one, 3);
    sViewsWithIds.put(R.id.real_name1, 4);
    sViewsWithIds.put(R.id.name, 5);
    sViewsWithIds.put(R.id.two, 6);
    sViewsWithIds.put(R.id.card_number1, 7);
    sViewsWithIds.put(R.id.number, 8);
    sViewsWithIds.put(R.id.cb, 9);
    sViewsWithIds.put(R.id.tvPact, 10);
    sViewsWithIds.put(R.id.commit, 11);
  }
  // views
  @NonNull
  private final android.widget.RelativeLayout mboundView0;

  public ActVerifiedBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }
  private ActVerifiedBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // e.g. cardNumber1, first in the parent's order, comes from slot 7. Each cast must match the
    // view type in the layout, or construction throws ClassCastException.
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[7]
        , (android.widget.CheckBox) bindings[9]
        , (android.widget.Button) bindings[11]
        , (android.widget.EditText) bindings[5]
        , (android.widget.EditText) bindings[8]
        , (android.widget.RelativeLayout) bindings[3]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[2]
        , (com.tellerel.core.uis.TitleView) bindings[1]
        , (android.widget.TextView) bindings[10]
        , (android.widget.RelativeLayout) bindings[6]
        );
    this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Starts the binding with a rebind pending. executeBindings later resets the flag to 0, after
    // which hasPendingBindings returns false.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Accepts any id and returns true without storing anything.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
