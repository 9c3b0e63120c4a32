package com.tellerel.core.activities

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.rxlife.coroutine.RxLifeScope
import com.tellerel.core.R
import com.tellerel.core.adapters.HomeOtherAdapter
import com.tellerel.core.beans.Code
import com.tellerel.core.beans.Rank
import com.tellerel.core.dao.GlobalConsts
import com.tellerel.core.dao.SpConsts
import com.tellerel.core.databinding.ActivityRankBinding
import com.tellerel.core.utils.setVisibility
import com.tellerel.core.utils.startGameDetailActivity
import com.tellerel.core.utils.toast
import rxhttp.toClass
import rxhttp.wrapper.param.RxHttp

/** The rank lists from the server, one tab each (a tap opens the game); basic mode shows its note. */
class RankActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding: ActivityRankBinding = DataBindingUtil.setContentView(this, R.layout.activity_rank)
        binding.title.titleText.text = "排行榜"
        binding.jibengongneng.setVisibility(SpConsts.jibenmoshi)
        // The tabs take their titles from the adapter's getPageTitle once the adapter is set.
        binding.topTab.setupWithViewPager(binding.viewpager)
        RxLifeScope().launch({
            val result = RxHttp.get(GlobalConsts.RANK).add("member_id", SpConsts.sub).toClass<Code<Rank>>().await()
            val rank = result.data
            // Only code 1 with data counts as success. Any other reply shows the server's message,
            // and the pager stays without an adapter.
            if (result.code == 1 && rank != null) {
                binding.rankTitle.text = rank.title
                binding.rankContent.text = rank.content
                binding.viewpager.adapter = RankPagerAdapter(rank.tabs)
            } else result.message.toast()
        }, onError = { "网络错误".toast() })
    }

    /** One game list per tab. */
    private class RankPagerAdapter(private val tabs: List<Rank.Tab>) : PagerAdapter() {
        /**
         * tabs never changes after construction, so the count stays fixed for the adapter's life.
         */
        override fun getCount() = tabs.size

        override fun getPageTitle(position: Int) = tabs[position].name

        /**
         * instantiateItem returns the page view itself, so the match is by identity.
         */
        override fun isViewFromObject(view: View, item: Any) = view === item

        override fun instantiateItem(container: ViewGroup, position: Int): Any = RecyclerView(container.context).apply {
            val games = tabs[position].list
            layoutManager = LinearLayoutManager(context)
            adapter = HomeOtherAdapter().apply {
                setList(games)
                // i is the tapped position in games, the same list the adapter was given.
                setOnItemClickListener { _, _, i -> context.startGameDetailActivity(games[i].id) }
            }
            // Added to the container before it is returned, as PagerAdapter expects of
            // instantiateItem.
            container.addView(this)
        }

        /**
         * Removes the same view that instantiateItem added.
         */
        override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as View)
    }
}
