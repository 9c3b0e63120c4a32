package com.tellerel.core.pager.home.home

import android.os.Bundle
import com.tellerel.core.R
import com.tellerel.core.adapters.HomeOtherAdapter
import com.tellerel.core.base.fragment.BaseVmDbFragment
import com.tellerel.core.beans.Nav
import com.tellerel.core.databinding.FragHomeotherBinding
import com.tellerel.core.utils.setVisibility
import com.tellerel.core.utils.showEmpty
import com.tellerel.core.utils.showLoading
import com.tellerel.core.utils.startGameDetailActivity

class HomeOtherFragment : BaseVmDbFragment<HomeViewModel,FragHomeotherBinding>(R.layout.frag_homeother) {
    companion object {
        fun newInstance(nav: Nav): HomeOtherFragment {
            val args = Bundle()
            args.putSerializable("nav",nav)
            val fragment = HomeOtherFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private var nav:Nav = Nav()

    var page = 1

    private val adapter = HomeOtherAdapter()


    override fun reloadClick() {
        showLoading(loadSir)
        lazyLoadData()
    }


    override fun initView(savedInstanceState: Bundle?) {
        // Throws if the "nav" argument is absent, so newInstance must be used to create this
        // fragment.
        nav = arguments?.getSerializable("nav") as Nav
        // The title is shown only for nav types above 10000.
        db.title.setVisibility(nav.type > 10000)
        db.title.text = nav.name
        db.rev.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            val bean = adapter.data[position]
            requireActivity().startGameDetailActivity(bean.id)
        }
        adapter.loadMoreModule.setOnLoadMoreListener {
            // Page is advanced before loading; a failed load steps it back.
            page++
            lazyLoadData()
        }
        // Pull-to-refresh resets to page 1 so the result replaces the list instead of appending.
        db.swipe.setOnRefreshListener(HomeOtherFragmentRefreshListener {
            page = 1
            lazyLoadData()
        })
    }

    override fun createObserver() {

    }
    override fun lazyLoadData() {
       vm.getHomeOther(page,nav.type) {
           db.swipe.isRefreshing = false
           // A code of 0 is treated as failure: on page 1 its message is shown on the empty page, on a
           // later page the load-more fails and keeps the list.
           if (this.code == 0) {
               if (page > 1) {
                   page--
                   adapter.loadMoreModule.loadMoreFail()
               } else showEmpty(loadSir, this.message)
           } else {
               // An empty page stops further load-more even when page is below max_p; only an empty first
               // page shows the empty page.
               if (this.data.isNullOrEmpty()) {
                   if (page == 1) showEmpty(loadSir, "暂无数据")
                   adapter.loadMoreModule.loadMoreEnd(true)
               } else {
                   loadSir.showSuccess()
                   if (page == 1) {
                       adapter.setNewInstance(this.data)
                   } else {
                       adapter.addData(this.data)
                   }
                   // For example, with max_p 3, loading page 3 ends load-more; pages 1 and 2 allow
                   // more.
                   if (page >= this.max_p) {
                       adapter.loadMoreModule.loadMoreEnd(true)
                   } else {
                       adapter.loadMoreModule.loadMoreComplete()
                   }
               }


           }
       }
    }
}
