/* Replacement for Anko's coroutine listeners (org.jetbrains.anko.sdk27.coroutines, not served). */
package org.jetbrains.anko.sdk27.coroutines

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/** Runs [handler] in a coroutine on [context] (the main thread) on every click. */
@OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
fun View.onClick(context: CoroutineContext = Dispatchers.Main, handler: suspend CoroutineScope.(v: View?) -> Unit) {
    setOnClickListener { v -> GlobalScope.launch(context) { handler(v) } }
}
