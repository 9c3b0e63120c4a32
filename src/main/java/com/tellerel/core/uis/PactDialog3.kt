/*
 * Prompts the user to switch to full mode by reusing the dialog_pact layout with a new title and
 * button labels. If SpConsts.surePact is already true, listener gets true without any dialog.
 * Otherwise, confirming reports true and cancelling reports false, each after the dialog is
 * dismissed. This file's pactDialog is separate from the one in PactDialog2.kt, because private
 * top-level declarations are visible only in their own file.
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

fun Activity.showPactView3(listener: (Boolean) -> Unit){
    if (!SpConsts.surePact){
        pactDialog = AlertDialog.Builder(this,R.style.kyzhGuestLoginDialog).setView(getPactView3(listener)).setCancelable(false).create()
        pactDialog?.show()
    }else {
        listener.invoke(true)
    }

}

@SuppressLint("SetTextI18n")
private fun Activity.getPactView3(listener: (Boolean) -> Unit) : View {
    return View.inflate(this, R.layout.dialog_pact, null).apply {
        val tv1 = findViewById<TextView>(R.id.tv1)
        val tvContent = findViewById<TextView>(R.id.tvContent)
        val tvCancel = findViewById<TextView>(R.id.tv2)
        val tvSure = findViewById<TextView>(R.id.tv3)
        tv1.text = "使用完整模式"
        tvSure.text = "同意并切换至完整模式"
        // TextView.setTextSize(float) uses scale-independent pixels, so 14f means 14sp.
        tvSure.textSize = 14f
        tvCancel.text = "取消"
        tvContent.text = "同意 《注册协议》 和 《隐私政策》 才能体验游戏下载、游戏社区等功能权益的完整模式。建议使用完整模式，体验更丰富的功能与内容 "
        setSpan(this@getPactView3,tvContent)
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
