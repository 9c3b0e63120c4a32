package com.tellerel.core.utils

import android.app.Activity
import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.tellerel.core.activities.BrowserActivity
import com.tellerel.core.dao.GlobalConsts
import com.tellerel.core.dao.GlobalKeys
import com.tellerel.core.dao.SpConsts
import com.tellerel.core.utils.othersdk.OtherSdkUtils
import org.jetbrains.anko.startActivity

/** Makes each 《注册协议》 / 《隐私政策》 in [textView]'s text open that page in BrowserActivity. */
fun setSpan(context: Context, textView: TextView) {
    val text = textView.text.toString()
    val span = SpannableString(text)
    for ((title, link) in listOf("注册协议" to GlobalConsts.registerPact, "隐私政策" to GlobalConsts.privacyPact)) {
        var start = text.indexOf("《$title》")
        while (start >= 0) {
            span.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    context.startActivity<BrowserActivity>(GlobalKeys.TITLE to title, GlobalKeys.LINK to link)
                }
            }, start, start + title.length + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Searching again from start + 1 finds every further occurrence; -1 ends the loop.
            start = text.indexOf("《$title》", start + 1)
        }
    }
    textView.text = span
    // Without LinkMovementMethod the ClickableSpans are drawn but taps never reach them.
    textView.movementMethod = LinkMovementMethod.getInstance()
}

/**
 * Full mode: the pact is agreed (surePact) and the outside SDKs start; else basic mode
 * (SpConsts.jibenmoshi), browsing only.
 */
fun Activity.useFullMode(full: Boolean) {
    // Both flags are written together, so they always stay opposite.
    SpConsts.surePact = full
    SpConsts.jibenmoshi = !full
    // The outside SDKs start only in full mode.
    if (full) OtherSdkUtils.sdkInit(this)
}
