package com.tellerel.core.adapters

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tellerel.core.R

/** A game's tags, each in the layout's R.id.tv. */
open class BqAdapter(layout: Int, beans: MutableList<String>) : BaseQuickAdapter<String, BaseViewHolder>(layout, beans) {
    override fun convert(holder: BaseViewHolder, item: String) {
        // Any layout passed to this adapter must contain a view with id R.id.tv, because every tag
        // is written there.
        holder.setText(R.id.tv, item)
    }
}

/** The gift list's tags: the same as BqAdapter in bq_item. */
class NewBiaoQian1Adapter(beans: MutableList<String>) : BqAdapter(R.layout.bq_item, beans)
