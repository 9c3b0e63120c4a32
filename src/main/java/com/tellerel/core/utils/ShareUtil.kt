package com.tellerel.core.utils

import android.app.Activity
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ClipboardUtils
import com.tellerel.core.R
import com.tellerel.core.adapters.ShareAdapter
import com.tellerel.core.beans.GameShareBean
import per.goweii.layer.dialog.DialogLayer
import per.goweii.layer.dialog.ktx.backgroundDimDefault
import per.goweii.layer.dialog.ktx.contentView
import per.goweii.layer.dialog.ktx.gravity

/** The share panel at the bottom: [fenxiang] (the link) as a card titled [name] with [summary] and [icon] (empty: the logo). */
fun Activity.showShare(fenxiang: String, name: String, summary: String, icon: String?) {
    val view = layoutInflater.inflate(R.layout.dialog_share, null)
    val adapter = ShareAdapter()
    // The index becomes each bean's type, so the order of these labels decides the type each entry
    // carries to ShareAdapter.
    adapter.setList(listOf("微信", "朋友圈", "QQ", "QQ空间", "复制链接", "保存二维码").mapIndexed { type, target ->
        GameShareBean(target, R.drawable.share_icon, type, fenxiang, name, summary, icon, R.drawable.logo_new)
    })
    view.findViewById<RecyclerView>(R.id.rv).adapter = adapter
    val layer = DialogLayer(this).contentView(view).backgroundDimDefault().gravity(Gravity.BOTTOM)
    // Cancel dismisses the same layer shown below, so the layer must exist before this listener is
    // set.
    view.findViewById<View>(R.id.cancel).setOnClickListener { layer.dismiss() }
    layer.show()
}

/** Puts [text] on the clipboard. */
fun copy(text: String) = ClipboardUtils.copyText(text)
