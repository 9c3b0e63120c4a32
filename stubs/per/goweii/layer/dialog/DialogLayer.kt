/*
 * Replacement for Layer's DialogLayer (per.goweii.layer, not served): a dialog showing a content view,
 * optionally over a dimmed background, at a gravity.
 */
package per.goweii.layer.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

open class DialogLayer(context: Context) {

    /**
     * A Dialog window here; Layer draws into the activity's decor view instead.
     */
    val dialog = Dialog(context).apply { requestWindowFeature(Window.FEATURE_NO_TITLE) }
    private var contentView: View? = null
    private var dim = false
    private var gravity = android.view.Gravity.CENTER

    fun setContentView(view: View) = apply { contentView = view }
    fun setBackgroundDimDefault() = apply { dim = true }
    fun setGravity(gravity: Int) = apply { this.gravity = gravity }

    fun show() {
        contentView?.let { if (it.parent == null) dialog.setContentView(it) }
        dialog.window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(gravity)
            if (dim) {
                addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                setDimAmount(0.6f)
            } else clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        dialog.show()
    }

    fun dismiss() = dialog.dismiss()
}
