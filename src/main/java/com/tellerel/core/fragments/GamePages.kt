package com.tellerel.core.fragments

import android.os.Bundle
import com.tellerel.core.R
import com.tellerel.core.adapters.GiftAdapter
import com.tellerel.core.adapters.VideoAdapter
import com.tellerel.core.base.fragment.BaseVmDbFragment
import com.tellerel.core.beans.Code
import com.tellerel.core.databinding.FragHomeotherBinding
import com.tellerel.core.pager.game.gamedetail.GameViewModel
import com.tellerel.core.utils.setVisibility
import com.tellerel.core.utils.showEmpty
import com.tellerel.core.utils.showLoading

/** A game list page (frag_homeother without its title): pull to refresh, a tap on the empty page reloads. */
abstract class GameListFragment : BaseVmDbFragment<GameViewModel, FragHomeotherBinding>(R.layout.frag_homeother) {
    override fun reloadClick() {
        // Shows the loading page first, so the empty page does not stay up during the reload.
        showLoading(loadSir)
        lazyLoadData()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // These pages hide the layout's own title.
        db.title.setVisibility(false)
        // A pull reloads without the loading page. showList stops the spinner.
        db.swipe.setOnRefreshListener { lazyLoadData() }
    }

    override fun createObserver() {}

    /** Shows [result]'s list through [show]; a failed answer shows its message, an empty list "暂无数据". */
    fun <T> showList(result: Code<ArrayList<T>>, show: (ArrayList<T>) -> Unit) {
        // Stopped first, on every outcome, so a failed or empty answer never leaves it spinning.
        db.swipe.isRefreshing = false
        val list = result.data
        when {
            // Any code other than 1 counts as a failure, even when data came back.
            result.code != 1 -> showEmpty(loadSir, result.message)
            // A null list and an empty list both show the empty page.
            list.isNullOrEmpty() -> showEmpty(loadSir, "暂无数据")
            else -> {
                // The success page is shown before the list is handed over.
                loadSir.showSuccess()
                show(list)
            }
        }
    }
}

/** The gift page (BaseFragmentActivity TYPE 2): games with gifts, all or only game "gid"'s. */
class GiftFragment : GameListFragment() {
    companion object {
        /**
         * gid is stored in the arguments rather than a field, so it is kept when the fragment is
         * recreated.
         */
        fun newInstance(gid: String) = GiftFragment().apply { arguments = Bundle().apply { putString("gid", gid) } }
    }

    private val adapter = GiftAdapter()

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        db.rev.adapter = adapter
    }

    override fun lazyLoadData() = vm.getGiftList(arguments?.getString("gid") ?: "") { showList(it) { list -> adapter.setList(list) } }
}

/** The video zone page (BaseFragmentActivity TYPE 19). */
class VideoZoneFragment : GameListFragment() {
    private val adapter = VideoAdapter()

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        db.rev.adapter = adapter
    }

    override fun lazyLoadData() = vm.getVideoList { showList(it) { list -> adapter.setList(list) } }
}
