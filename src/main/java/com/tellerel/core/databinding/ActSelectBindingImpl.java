/*
 * Supplies the act_select views to ActSelectBinding by finding each one once, by id, when the
 * binding is built. A static table gives every id a slot in the array that mapBindings fills. The
 * constructor casts those slots into the parent's fields and wraps slot 1 in TitlebarBinding.
 * There are no variables or observed fields, so the invalidateAll, requestRebind and
 * executeBindings cycle only sets and clears a dirty flag.
 */
package com.tellerel.core.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.tellerel.core.R;

public class ActSelectBindingImpl extends ActSelectBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // These slot numbers are the array indexes read in the private constructor. Slot 0 is the root
    // LinearLayout, so ids start at 1. sIncludes is null, so the title bar is found by its id like
    // any other view.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.title, 1);
    sViewsWithIds.put(R.id.select_net, 2);
    sViewsWithIds.put(R.id.select_delete, 3);
    sViewsWithIds.put(R.id.select_download_count_root, 4);
    sViewsWithIds.put(R.id.select_download_count, 5);
    sViewsWithIds.put(R.id.select_download_dir_root, 6);
    sViewsWithIds.put(R.id.select_download_dir, 7);
    sViewsWithIds.put(R.id.select_cache, 8);
    sViewsWithIds.put(R.id.select_cache_tv, 9);
    sViewsWithIds.put(R.id.select_update, 10);
    sViewsWithIds.put(R.id.select_update_tv, 11);
    sViewsWithIds.put(R.id.gexing, 12);
    sViewsWithIds.put(R.id.switcher, 13);
    sViewsWithIds.put(R.id.register_pact, 14);
    sViewsWithIds.put(R.id.register_pact_tv, 15);
    sViewsWithIds.put(R.id.privacy_pact, 16);
    sViewsWithIds.put(R.id.privacy_pact_tv, 17);
    sViewsWithIds.put(R.id.thred_pact, 18);
    sViewsWithIds.put(R.id.privacy_thred_tv, 19);
    sViewsWithIds.put(R.id.geren, 20);
    sViewsWithIds.put(R.id.geren_pact, 21);
    sViewsWithIds.put(R.id.logout_off, 22);
    sViewsWithIds.put(R.id.logout_off_tv, 23);
    sViewsWithIds.put(R.id.select_about, 24);
  }
  // views
  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public ActSelectBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // 25 slots hold the root plus the 24 ids mapped above. Adding a view to the table means
    // raising this count.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
  }
  private ActSelectBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots are passed in the parent's parameter order, not slot order, e.g. geren comes first
    // from slot 20. If the title slot is empty, null is passed instead of a binding.
    super(bindingComponent, root, 0
        , (android.widget.RelativeLayout) bindings[20]
        , (android.widget.TextView) bindings[21]
        , (android.widget.RelativeLayout) bindings[12]
        , (android.widget.RelativeLayout) bindings[22]
        , (android.widget.TextView) bindings[23]
        , (android.widget.RelativeLayout) bindings[16]
        , (android.widget.TextView) bindings[17]
        , (android.widget.TextView) bindings[19]
        , (android.widget.RelativeLayout) bindings[14]
        , (android.widget.TextView) bindings[15]
        , (android.widget.RelativeLayout) bindings[24]
        , (android.widget.RelativeLayout) bindings[8]
        , (android.widget.TextView) bindings[9]
        , (android.widget.Switch) bindings[3]
        , (android.widget.TextView) bindings[5]
        , (android.widget.RelativeLayout) bindings[4]
        , (android.widget.TextView) bindings[7]
        , (android.widget.RelativeLayout) bindings[6]
        , (android.widget.Switch) bindings[2]
        , (android.widget.RelativeLayout) bindings[10]
        , (android.widget.TextView) bindings[11]
        , (android.widget.Switch) bindings[13]
        , (android.widget.RelativeLayout) bindings[18]
        , bindings[1] != null ? TitlebarBinding.bind((android.view.View) bindings[1]) : null
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // Clears the tag on the root, then records this binding on it through setRootTag, so a later
    // lookup from the root view finds this instance.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Replaces the all-ones starting value with a single bit. Any non-zero value means a
        // rebind is pending.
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
    // Stores nothing and returns true for every id, since the class keeps no variable fields.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // Only clears the flag, since there are no expressions to apply to the views.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
