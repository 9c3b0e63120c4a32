package com.tellerel.core.dialog

import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View

import com.google.gson.Gson
import com.tellerel.core.beans.YanZhengBean
import com.tellerel.core.databinding.DialogCaptchaBinding
import com.tellerel.core.uis.captcha.Captcha
import com.tellerel.core.utils.aesEcb
import com.tellerel.core.utils.getTime

import per.goweii.layer.dialog.DialogLayer
import per.goweii.layer.dialog.ktx.backgroundDimDefault
import per.goweii.layer.dialog.ktx.contentView
import per.goweii.layer.dialog.ktx.gravity

/**
 * Holds the one dialog currently open; showCaptchaDialog replaces it and onAccess clears it, so at
 * most one captcha dialog is tracked at a time.
 */
private var layer: DialogLayer? = null

fun Context.showCaptchaDialog(listener: (String) -> Unit) {
    //弹窗方法
    layer?.run {
        // A dialog still open from an earlier call is dismissed first, so repeated calls do not
        // stack dialogs.
        dismiss()
        layer = null
    }
    layer = DialogLayer(this).apply {
        contentView(getView(this@showCaptchaDialog, listener))
        backgroundDimDefault()
        gravity(Gravity.CENTER)
    }
    layer?.show()
}

/**
 * Inflates the captcha layout and wires its listener; the returned root becomes the dialog
 * content.
 */
private fun getView(mContext: Context, listener: (String) -> Unit): View {
    val binding = DialogCaptchaBinding.inflate(LayoutInflater.from(mContext))
    binding.captchaView.apply {
        setCaptchaListener(object : Captcha.CaptchaListener {
            override fun onAccess(hastime: Long, index: Int, errorCount: Int): String {
                Log.e(
                    "TAG",
                    "onAccess: 验证通过,耗时" + hastime + "毫秒" + "  使用图片 " + index + "   错误次数 " + errorCount + "    "
                )
                val yanZhengBean = YanZhengBean(hastime, index, errorCount, getTime())
                Log.e("TAG", "onAccess: $yanZhengBean")
                Log.e("TAG", "onAccess: ${Gson().toJson(yanZhengBean)}")
                Log.e("TAG", "onAccess: ${Gson().toJson(yanZhengBean).aesEcb()}")
                // The listener gets the bean serialized with Gson and then passed through aesEcb,
                // not the raw timing values.
                listener(Gson().toJson(yanZhengBean).aesEcb())
                layer?.dismiss()
                // Clearing the field after dismissal lets the next showCaptchaDialog skip its
                // dismiss step.
                layer = null
                return "验证通过,耗时" + hastime + "毫秒"
            }

            // Returns a message with the failure count; nothing here dismisses the dialog, so it
            // stays open after a failure.
            override fun onFailed(failCount: Int): String {
                return "验证失败,已失败" + failCount + "次"
            }

            override fun onMaxFailed(): String {
                return "验证失败次数过多！请稍后尝试~"
            }
        })
    }
    return binding.root
}
