/*
 * Replacement for RxLife-Coroutine's RxLifeScope (not served): a coroutine scope on the main thread whose
 * launch hands failures to onError instead of crashing.
 */
package com.rxlife.coroutine

import android.util.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class RxLifeScope {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    fun launch(block: suspend CoroutineScope.() -> Unit): Job = launch(block, null)

    fun launch(
        block: suspend CoroutineScope.() -> Unit,
        onError: ((Throwable) -> Unit)? = null,
        onStart: (() -> Unit)? = null,
        onFinally: (() -> Unit)? = null
    ): Job = scope.launch(CoroutineExceptionHandler { _, t ->
        Log.e("RxLifeScope", "launch failed", t)
        onError?.invoke(t)
    }) {
        try {
            onStart?.invoke()
            block()
        } finally {
            onFinally?.invoke()
        }
    }
}
