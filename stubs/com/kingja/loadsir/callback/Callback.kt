/*
 * Replacement for LoadSir (com.kingja.loadsir, not served): a load-state page (loading / empty / error)
 * shown over a view instead of its content. A Callback names the layout of one state.
 */
package com.kingja.loadsir.callback

import android.view.View

abstract class Callback {
    /** Reload asked for by a tap on a state page (not on the content). */
    fun interface OnReloadListener {
        fun onReload(v: View)
    }

    /** The layout of this state's page. */
    abstract fun onCreateView(): Int
}

/** The content itself. */
class SuccessCallback : Callback() {
    override fun onCreateView(): Int = 0
}
