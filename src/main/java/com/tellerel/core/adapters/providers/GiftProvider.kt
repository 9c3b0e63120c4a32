/*
 * Binds one GiftList node into a row of a node-based adapter and handles taps on that row. convert
 * fills the rating, icon, name and package-count text, and shows either a horizontal tag list or
 * the description. It also rotates the arrow image to 90 or 0 degrees to match the node's
 * expansion state. onClick asks the owning adapter to expand or collapse the node and rotates the
 * same arrow, or shows a toast when the node has no children.
 */
package com.tellerel.core.adapters.providers

import android.animation.ObjectAnimator
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tellerel.core.R
import com.tellerel.core.adapters.NewBiaoQian1Adapter
import com.tellerel.core.beans.GiftList
import com.tellerel.core.utils.loadImage
import com.tellerel.core.utils.toast

class GiftProvider : BaseNodeProvider() {
    override val itemViewType: Int get() {
        return 0
    }

    override val layoutId: Int get() {
        return R.layout.gift_item_1
    }

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        // The cast throws ClassCastException if a node of another type reaches this provider.
        val giftList = item as GiftList
        val recyclerView = helper.getView<RecyclerView>(R.id.bq)
        val desc = helper.getView<TextView>(R.id.desc)
        val start = helper.getView<ImageView>(R.id.start)
        val rbStar = helper.getView<RatingBar>(R.id.rbStar)
        // toFloat throws on non-numeric text; for "4.5" the bar shows four and a half stars, while
        // empty text leaves whatever rating the recycled view already had.
        if (!TextUtils.isEmpty(giftList.point)) {
            rbStar.rating = giftList.point.toFloat()
        }
        helper.getView<ImageView>(R.id.image).loadImage(giftList.icon)
        // Each branch sets both visibilities, so a recycled row never shows the tags and the
        // description together.
        if (giftList.biaoqian.isNotEmpty()) {
            recyclerView.visibility = View.VISIBLE
            desc.visibility = View.GONE
            // A new layout manager and adapter are built on every bind.
            recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            recyclerView.adapter = NewBiaoQian1Adapter(giftList.biaoqian)
        } else {
            recyclerView.visibility = View.GONE
            desc.visibility = View.VISIBLE
        }
        helper.setText(R.id.type, "该游戏礼包有${giftList.lb_num}个")
                .setText(R.id.name, giftList.name)
        // Rebinding sets the arrow to 90 or 0 degrees, the same angles a click expands or collapses to.
        if (giftList.isExpanded) {
            ObjectAnimator.ofFloat(start, "rotation", 90f).setDuration(500).start()
        } else {
            ObjectAnimator.ofFloat(start, "rotation", 0f).setDuration(500).start()
        }
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        val start = helper.getView<ImageView>(R.id.start)
        val entity = data as GiftList
        // Only an empty child list blocks toggling, so the arrow angle in onClick always follows
        // isExpanded, as in convert.
        if (entity.list.isEmpty()) {
            toast("该游戏没有礼包")
        } else {
            if (entity.isExpanded) {
                getAdapter()?.collapse(position, false)
                ObjectAnimator.ofFloat(start, "rotation", 0f).setDuration(500).start()
            } else {
                getAdapter()?.expand(position, false)
                ObjectAnimator.ofFloat(start, "rotation", 90f).setDuration(500).start()
            }
        }
    }
}
