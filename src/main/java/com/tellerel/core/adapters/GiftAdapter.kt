package com.tellerel.core.adapters

import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tellerel.core.R
import com.tellerel.core.adapters.providers.GiftProvider
import com.tellerel.core.beans.Gift
import com.tellerel.core.beans.GiftList

/** Games with gifts (GiftProvider) and, under an expanded game, its gifts. */
class GiftAdapter : BaseNodeAdapter() {
    init {
        addNodeProvider(GiftProvider())
        addNodeProvider(GiftItemProvider())
    }

    /**
     * Type 0 is a game row and anything else is a gift row. These numbers must match the
     * providers' itemViewType: 1 in GiftItemProvider, and 0 in GiftProvider.
     */
    override fun getItemType(data: List<BaseNode>, position: Int) = if (data[position] is GiftList) 0 else 1
}

class GiftItemProvider : BaseNodeProvider() {
    override val itemViewType = 1
    override val layoutId = R.layout.gift_item_2

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        // Reached only for type 1, which getItemType gives to every node that is not a GiftList.
        // Any other node kind here fails the cast.
        val gift = item as Gift
        helper.setText(R.id.name, gift.name).setText(R.id.content, gift.content)
    }
}
