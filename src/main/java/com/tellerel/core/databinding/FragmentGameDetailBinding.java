package com.tellerel.core.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/** Binding for R.layout.fragment_game_detail: its views by id. */
public abstract class FragmentGameDetailBinding extends ViewDataBinding {
  @NonNull public final android.widget.ImageView icon;
  @NonNull public final android.widget.TextView name;
  @NonNull public final android.widget.TextView summary;
  @NonNull public final android.widget.TextView content;
  @NonNull public final android.widget.Button down;

  /**
   * Arguments follow the slot order of the implementing class: icon 1, name 2, summary 3, content
   * 4, down 5.
   */
  protected FragmentGameDetailBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView icon, android.widget.TextView name, android.widget.TextView summary, android.widget.TextView content, android.widget.Button down) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.name = name;
    this.summary = summary;
    this.content = content;
    this.down = down;
  }
}
