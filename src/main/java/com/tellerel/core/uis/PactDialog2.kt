/*
 * Asks for agreement before enabling full features and reports the choice to listener: true for
 * full mode, false for basic use. If SpConsts.surePact is already true, listener gets true at once
 * and no dialog is shown. The dialog is kept in a file-level field so the button handlers can
 * dismiss it before reporting.
 */
package com.tellerel.core.uis

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.tellerel.core.R
import com.tellerel.core.dao.SpConsts
import com.tellerel.core.utils.setSpan
import org.jetbrains.anko.sdk27.coroutines.onClick

private var pactDialog : AlertDialog? = null

fun Activity.showPactView2(listener: (Boolean) -> Unit){
    if (!SpConsts.surePact){
        // Because the dialog cannot be cancelled, back presses and outside taps do not close it,
        // so the listener only learns a choice made through the two buttons.
        pactDialog = AlertDialog.Builder(this,R.style.kyzhGuestLoginDialog).setView(getPactView2(listener)).setCancelable(false).create()
        pactDialog?.show()
    }else {
        listener.invoke(true)
    }

}

@SuppressLint("SetTextI18n")
private fun Activity.getPactView2(listener: (Boolean) -> Unit) : View {
    return View.inflate(this, R.layout.dialog_pact, null).apply {
        val tvContent = findViewById<TextView>(R.id.tvContent)
        val tvCancel = findViewById<TextView>(R.id.tv2)
        val tvSure = findViewById<TextView>(R.id.tv3)

        tvCancel.text = "仅使用基本功能"

        tvContent.text = "同意 《注册协议》 和 《隐私政策》 才能体验游戏下载、游戏社区等功能权益的完整模式。您可以选择基本模式，使用基础的浏览功能。建议使用完整模式，享受完整功能 "
        setSpan(this@getPactView2,tvContent)
        tvCancel.onClick {
            pactDialog?.dismiss()
            listener.invoke(false)
        }
        tvSure.onClick {
            pactDialog?.dismiss()
            listener.invoke(true)
        }
    }
}
