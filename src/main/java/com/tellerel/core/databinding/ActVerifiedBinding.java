/*
 * Holds typed references to the act_verified layout's views: two EditText inputs, four TextViews,
 * two RelativeLayout rows, a CheckBox, a Button and a custom TitleView. inflate builds the layout,
 * and bind wraps a view already inflated from it. Each overload without a component argument
 * passes DataBindingUtil.getDefaultComponent() to its deprecated variant. ActVerifiedBindingImpl
 * sets the final fields once through the protected constructor.
 */
package com.tellerel.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tellerel.core.R;
import com.tellerel.core.uis.TitleView;

public abstract class ActVerifiedBinding extends ViewDataBinding {
  @NonNull
  public final TextView cardNumber1;

  @NonNull
  public final CheckBox cb;

  @NonNull
  public final Button commit;

  @NonNull
  public final EditText name;

  @NonNull
  public final EditText number;

  @NonNull
  public final RelativeLayout one;

  @NonNull
  public final TextView realName1;

  @NonNull
  public final TextView tips;

  /**
   * titleView is the TitleView itself, not an include binding, so callers call its own methods
   * directly.
   */
  @NonNull
  public final TitleView titleView;

  @NonNull
  public final TextView tvPact;

  @NonNull
  public final RelativeLayout two;

  /**
   * Parameters run in alphabetical field order, and ActVerifiedBindingImpl must pass its slots in
   * that order. Swapping two views of the same type still compiles but assigns them to the wrong
   * fields.
   */
  protected ActVerifiedBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView cardNumber1, CheckBox cb, Button commit, EditText name, EditText number,
      RelativeLayout one, TextView realName1, TextView tips, TitleView titleView, TextView tvPact,
      RelativeLayout two) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardNumber1 = cardNumber1;
    this.cb = cb;
    this.commit = commit;
    this.name = name;
    this.number = number;
    this.one = one;
    this.realName1 = realName1;
    this.tips = tips;
    this.titleView = titleView;
    this.tvPact = tvPact;
    this.two = two;
  }

  @NonNull
  public static ActVerifiedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActVerifiedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActVerifiedBinding>inflateInternal(inflater, R.layout.act_verified, root, attachToRoot, component);
  }

  @NonNull
  public static ActVerifiedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActVerifiedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActVerifiedBinding>inflateInternal(inflater, R.layout.act_verified, null, false, component);
  }

  /**
   * The view must come from an act_verified inflation, because the lookup is keyed by
   * R.layout.act_verified.
   */
  public static ActVerifiedBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActVerifiedBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActVerifiedBinding)bind(component, view, R.layout.act_verified);
  }
}
