package com.tellerel.core.utils

import com.kingja.loadsir.callback.Callback
import com.tellerel.core.R

/** The load-state pages (registered with LoadSir in MyApplication). */
class LoadingCallback : Callback() {
    override fun onCreateView(): Int = R.layout.layout_loading
}

/**
 * The empty page; showEmpty fills its tv before showing it.
 */
class EmptyCallback : Callback() {
    override fun onCreateView(): Int = R.layout.layout_empty
}
