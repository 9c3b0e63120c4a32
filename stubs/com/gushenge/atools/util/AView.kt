/*
 * Stand-in for com.gushenge.atools' AView (the library is not served): status-bar and margin helpers.
 */
package com.gushenge.atools.util

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup

object AView {
    /** Lets the content draw under a transparent status bar; [dark] asks for dark status-bar icons. */
    @JvmStatic
    fun setStatusBar(activity: Activity, dark: Boolean) {
        activity.window.statusBarColor = Color.TRANSPARENT
        var flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        if (dark) flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        activity.window.decorView.systemUiVisibility = flags
    }

    @JvmStatic
    fun setMargins(view: View, left: Int, top: Int, right: Int, bottom: Int) {
        (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.setMargins(left, top, right, bottom)
            view.layoutParams = it
        }
    }

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
