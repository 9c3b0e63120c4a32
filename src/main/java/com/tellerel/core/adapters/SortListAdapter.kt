/*
 * Binds game rows: name, summary, score and icon come straight from the Game, and a tap anywhere
 * on the row opens the game detail by gid. Each row shows either its tag list or its summary,
 * never both. The start button and size text depend on system_type, as the existing note
 * describes. Every branch sets both sides of each visible state, because holders are recycled and
 * would otherwise keep the previous row's views and listeners.
 */
package com.tellerel.core.adapters

import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tellerel.core.R
import com.tellerel.core.activities.H5Activity
import com.tellerel.core.beans.Game
import com.tellerel.core.utils.checkLogin
import com.tellerel.core.utils.isLogin
import com.tellerel.core.utils.loadImage
import com.tellerel.core.utils.startGameDetailActivity
import com.tellerel.core.utils.startLogin
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class SortListAdapter(layout: Int, beans: MutableList<Game>) :
    BaseQuickAdapter<Game, BaseViewHolder>(layout, beans) {

    override fun convert(helper: BaseViewHolder, item: Game) {
        val root = helper.getView<RelativeLayout>(R.id.root)
        val bq = helper.getView<RecyclerView>(R.id.bq)
        val desc = helper.getView<TextView>(R.id.desc)
        helper.setText(R.id.name, item.name)
            .setText(R.id.desc, item.summary)
            .setText(R.id.score, item.point)
        val start = helper.getView<Button>(R.id.start)
        val image = helper.getView<ImageView>(R.id.image)
        image.loadImage(item.icon)

        root.setOnClickListener {
            context.startGameDetailActivity(item.gid.toString())
        }

        // Null and empty tag lists both fall back to showing the summary text.
        val biaoqian = item.biaoqian
        if (biaoqian.isNullOrEmpty()){
            bq.visibility = View.GONE
            desc.visibility = View.VISIBLE
        }else{
            // A fresh layout manager and BqAdapter are attached on each bind, replacing whatever a
            // recycled holder carried.
            bq.visibility = View.VISIBLE
            desc.visibility = View.GONE
            bq.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            bq.adapter = BqAdapter(R.layout.bq_item, biaoqian)
        }

        // Type 1 shows size in MB and a login-gated detail button. Type 2 shows the play count and
        // opens H5Activity with type and gid. Other values clear the size text, label and listener that
        // a recycled holder may keep.
        when (item.system_type) {
            1 -> {
                // The size is shown with an M suffix, so a size of 25 reads 25M.
                helper.setText(R.id.size, "${item.size}M")
                start.text = "查看"
                start.setOnClickListener {
                    // This button checks isLogin, while the type 2 button calls checkLogin; both
                    // route to login when the check fails.
                    if (isLogin()) {
                        context.startGameDetailActivity(item.gid.toString())
                    } else
                        context.startLogin()
                }
            }
            2 -> {
                helper.setText(R.id.size, "${item.number}人玩过")
                start.text = "打开"
                start.setOnClickListener {
                    if (checkLogin()) {
                        // The intent carries type and gid as extras under the keys type and gid.
                        val intent = Intent(context, H5Activity::class.java)
                        intent.putExtra("type", item.type)
                        intent.putExtra("gid", item.gid)
                        context.startActivity(intent)
                    } else
                        context.startLogin()
                }
            }
            else -> {
                helper.setText(R.id.size, "")
                start.text = ""
                start.setOnClickListener(null)
            }
        }
    }
}
