package com.tellerel.core.databinding;

import android.view.View;
import android.view.LayoutInflater;
import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.tellerel.core.R;

/** Binding for R.layout.dialog_captcha: its views by id. */
public abstract class DialogCaptchaBinding extends ViewDataBinding {
  /**
   * Filled from slot 1 of the mapped views, the view with id R.id.captchaView.
   */
  @NonNull public final com.tellerel.core.uis.captcha.Captcha captchaView;

  protected DialogCaptchaBinding(Object _bindingComponent, View _root, int _localFieldCount, com.tellerel.core.uis.captcha.Captcha captchaView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.captchaView = captchaView;
  }

  @NonNull
  public static DialogCaptchaBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add the root to a
    // container itself.
    return ViewDataBinding.<DialogCaptchaBinding>inflateInternal(inflater, R.layout.dialog_captcha, null, false, DataBindingUtil.getDefaultComponent());
  }
}
