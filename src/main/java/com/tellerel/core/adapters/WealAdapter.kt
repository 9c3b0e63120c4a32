/*
 * Binds each Weal row by loading its icon into the image view and putting its name in the name
 * text view, with no click handling.
 */
package com.tellerel.core.adapters

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tellerel.core.R
import com.tellerel.core.beans.Weal
import com.tellerel.core.utils.loadImage

class WealAdapter(layout: Int, beans: MutableList<Weal>) :
    BaseQuickAdapter<Weal, BaseViewHolder>(layout, beans) {
    override fun convert(helper: BaseViewHolder, item: Weal) {
        helper.getView<ImageView>(R.id.image).loadImage(item.icon)
        helper.setText(R.id.name, item.name)
    }
}
