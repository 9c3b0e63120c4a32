package com.tellerel.core.dialog

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import com.tellerel.core.R
import per.goweii.layer.dialog.DialogLayer
import per.goweii.layer.dialog.ktx.contentView
import per.goweii.layer.dialog.ktx.gravity

/** Shows at the top why a permission is asked ([message]) while the system asks it; the caller dismisses it. */
fun showPactDialog(context: Context, message: String): DialogLayer {
    // With a null parent, the root's layout_ parameters are not applied.
    val view = LayoutInflater.from(context).inflate(R.layout.dialog_permission_pact, null)
    view.findViewById<TextView>(R.id.tv).text = message
    // Shown before returning, so the caller holds a visible layer to dismiss.
    return DialogLayer(context).contentView(view).gravity(Gravity.TOP).apply { show() }
}
