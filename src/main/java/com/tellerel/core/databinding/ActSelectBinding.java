/*
 * Holds typed references to the views of the act_select layout: eleven RelativeLayout rows,
 * several TextViews, three Switch toggles, and the title bar kept as its own binding. Callers get
 * an instance from inflate, which builds the layout, or from bind, which wraps an already inflated
 * view. Each overload without a component argument passes DataBindingUtil.getDefaultComponent() to
 * the matching deprecated one. ActSelectBindingImpl fills the final fields once through the
 * protected constructor, so they point at the same views for the binding's whole life.
 */
package com.tellerel.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tellerel.core.R;

public abstract class ActSelectBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout geren;

  @NonNull
  public final TextView gerenPact;

  @NonNull
  public final RelativeLayout gexing;

  @NonNull
  public final RelativeLayout logoutOff;

  @NonNull
  public final TextView logoutOffTv;

  @NonNull
  public final RelativeLayout privacyPact;

  @NonNull
  public final TextView privacyPactTv;

  @NonNull
  public final TextView privacyThredTv;

  @NonNull
  public final RelativeLayout registerPact;

  @NonNull
  public final TextView registerPactTv;

  @NonNull
  public final RelativeLayout selectAbout;

  @NonNull
  public final RelativeLayout selectCache;

  @NonNull
  public final TextView selectCacheTv;

  @NonNull
  public final Switch selectDelete;

  @NonNull
  public final TextView selectDownloadCount;

  @NonNull
  public final RelativeLayout selectDownloadCountRoot;

  @NonNull
  public final TextView selectDownloadDir;

  @NonNull
  public final RelativeLayout selectDownloadDirRoot;

  @NonNull
  public final Switch selectNet;

  @NonNull
  public final RelativeLayout selectUpdate;

  @NonNull
  public final TextView selectUpdateTv;

  @NonNull
  public final Switch switcher;

  @NonNull
  public final RelativeLayout thredPact;

  /**
   * The included title bar is exposed as a TitlebarBinding rather than a plain view, so its child
   * views are reached through this object.
   */
  @NonNull
  public final TitlebarBinding title;

  /**
   * Parameters follow the fields' alphabetical order, and ActSelectBindingImpl must pass its view
   * slots in that same order. Swapping two RelativeLayout or two TextView arguments still compiles
   * but wires the wrong view to a field.
   */
  protected ActSelectBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout geren, TextView gerenPact, RelativeLayout gexing, RelativeLayout logoutOff,
      TextView logoutOffTv, RelativeLayout privacyPact, TextView privacyPactTv,
      TextView privacyThredTv, RelativeLayout registerPact, TextView registerPactTv,
      RelativeLayout selectAbout, RelativeLayout selectCache, TextView selectCacheTv,
      Switch selectDelete, TextView selectDownloadCount, RelativeLayout selectDownloadCountRoot,
      TextView selectDownloadDir, RelativeLayout selectDownloadDirRoot, Switch selectNet,
      RelativeLayout selectUpdate, TextView selectUpdateTv, Switch switcher, RelativeLayout thredPact,
      TitlebarBinding title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.geren = geren;
    this.gerenPact = gerenPact;
    this.gexing = gexing;
    this.logoutOff = logoutOff;
    this.logoutOffTv = logoutOffTv;
    this.privacyPact = privacyPact;
    this.privacyPactTv = privacyPactTv;
    this.privacyThredTv = privacyThredTv;
    this.registerPact = registerPact;
    this.registerPactTv = registerPactTv;
    this.selectAbout = selectAbout;
    this.selectCache = selectCache;
    this.selectCacheTv = selectCacheTv;
    this.selectDelete = selectDelete;
    this.selectDownloadCount = selectDownloadCount;
    this.selectDownloadCountRoot = selectDownloadCountRoot;
    this.selectDownloadDir = selectDownloadDir;
    this.selectDownloadDirRoot = selectDownloadDirRoot;
    this.selectNet = selectNet;
    this.selectUpdate = selectUpdate;
    this.selectUpdateTv = selectUpdateTv;
    this.switcher = switcher;
    this.thredPact = thredPact;
    this.title = title;
  }

  /**
   * With attachToRoot true, the inflated layout is added to root. With false, root only supplies
   * layout parameters and the caller adds the view.
   */
  @NonNull
  public static ActSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActSelectBinding>inflateInternal(inflater, R.layout.act_select, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root view has no parent layout parameters until the caller
   * adds it somewhere.
   */
  @NonNull
  public static ActSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActSelectBinding>inflateInternal(inflater, R.layout.act_select, null, false, component);
  }

  /**
   * The view must be the root of an inflated act_select layout, because the lookup is keyed by
   * R.layout.act_select.
   */
  public static ActSelectBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActSelectBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActSelectBinding)bind(component, view, R.layout.act_select);
  }
}
