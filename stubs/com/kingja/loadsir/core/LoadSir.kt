/* Replacement for LoadSir's core (not served): the registered states and register(view) -> LoadService. */
package com.kingja.loadsir.core

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.callback.SuccessCallback

class LoadSir private constructor(private val callbacks: List<Callback>, private val defaultCallback: Class<out Callback>?) {

    /** Puts a LoadLayout in [target]'s place (keeping its layout params) holding it as the content. */
    fun register(target: Any, onReloadListener: Callback.OnReloadListener?): LoadService<Any> {
        // A target that is not a View, such as an Activity, fails with ClassCastException in this
        // stub, unlike LoadSir, which accepts an Activity.
        val content = target as View
        val parent = content.parent as ViewGroup?
        val layout = LoadLayout(content.context, callbacks, onReloadListener)
        if (parent != null) {
            val index = parent.indexOfChild(content)
            val params = content.layoutParams
            parent.removeViewAt(index)
            parent.addView(layout, index, params)
        }
        layout.addView(content, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        layout.views[SuccessCallback::class.java] = content
        layout.show(defaultCallback ?: SuccessCallback::class.java)
        return LoadService(layout)
    }

    class Builder {
        private val callbacks = ArrayList<Callback>()
        private var defaultCallback: Class<out Callback>? = null
        fun addCallback(callback: Callback) = apply { callbacks.add(callback) }
        fun setDefaultCallback(callback: Class<out Callback>) = apply { defaultCallback = callback }
        fun commit() {
            default = LoadSir(ArrayList(callbacks), defaultCallback)
        }
    }

    companion object {
        private var default = LoadSir(emptyList(), null)

        @JvmStatic
        fun getDefault(): LoadSir = default

        @JvmStatic
        fun beginBuilder(): Builder = Builder()
    }
}

class LoadLayout(context: Context, private val callbacks: List<Callback>, private val onReloadListener: Callback.OnReloadListener?) : FrameLayout(context) {
    internal val views = HashMap<Class<out Callback>, View>()

    /** The page of [callback] (made on first use from its registered Callback). */
    fun viewOf(callback: Class<out Callback>): View = views.getOrPut(callback) {
        val state = callbacks.firstOrNull { it.javaClass == callback }
            ?: throw IllegalArgumentException("callback ${callback.simpleName} is not registered")
        LayoutInflater.from(context).inflate(state.onCreateView(), this, false).also { page ->
            page.setOnClickListener { onReloadListener?.onReload(it) }
            addView(page)
        }
    }

    /** Shows only the page of [callback]. */
    fun show(callback: Class<out Callback>) {
        val shown = viewOf(callback)
        for ((_, page) in views) page.visibility = if (page === shown) View.VISIBLE else View.GONE
    }
}

class LoadService<T> internal constructor(val loadLayout: LoadLayout) {
    /** Hands the page of [callback] to [transport] to fill in (e.g. its message). */
    fun interface Transport {
        fun order(context: Context, view: View)
    }

    fun showSuccess() = loadLayout.show(SuccessCallback::class.java)

    fun showCallback(callback: Class<out Callback>) = loadLayout.show(callback)

    fun setCallBack(callback: Class<out Callback>, transport: Transport): LoadService<T> {
        transport.order(loadLayout.context, loadLayout.viewOf(callback))
        return this
    }
}
