/* Replacement for Anko's support-fragment calls (org.jetbrains.anko.support.v4, not served). */
package org.jetbrains.anko.support.v4

import android.app.Activity
import android.widget.Toast
import androidx.fragment.app.Fragment
import org.jetbrains.anko.browse
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.toast

inline fun <reified T : Activity> Fragment.startActivity(vararg params: Pair<String, Any?>) =
    startActivity(AnkoInternals.createIntent(requireActivity(), T::class.java, params))

fun Fragment.toast(message: CharSequence): Toast = requireActivity().toast(message)

fun Fragment.browse(url: String, newTask: Boolean = false): Boolean = requireActivity().browse(url, newTask)
