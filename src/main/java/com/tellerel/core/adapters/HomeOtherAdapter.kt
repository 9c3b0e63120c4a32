package com.tellerel.core.adapters

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tellerel.core.R
import com.tellerel.core.beans.HomeOtherGame

/** The games of a home tab, with load-more. */
class HomeOtherAdapter : BaseQuickAdapter<HomeOtherGame, BaseViewHolder>(R.layout.item_home_other), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: HomeOtherGame) {
        // Only name and summary are shown; the game's id is not bound here.
        holder.setText(R.id.name, item.name).setText(R.id.summary, item.summary)
    }
}
