package com.tellerel.core.utils

import android.content.Context
import android.view.View
import com.gushenge.atools.util.AView

object ViewUtils {
    fun setHeight(view: View, height: Int) {
        val params = view.layoutParams
        params.height = height
        // Assigning layoutParams again requests a new layout; changing height alone would not
        // show.
        view.layoutParams = params
    }

    fun getStateBarHeight(context: Context): Int = AView.getStatusBarHeight(context)
}
