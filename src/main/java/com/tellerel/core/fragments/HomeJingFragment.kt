package com.tellerel.core.fragments

import android.os.Bundle
import com.tellerel.core.R
import com.tellerel.core.adapters.SortListAdapter

/** The game list of home types 2 and 5 ([newInstance] keeps the type in "type"). */
class HomeJingFragment : GameListFragment() {
    companion object {
        fun newInstance(type: Int) = HomeJingFragment().apply {
            arguments = Bundle().apply { putInt("type", type) }
        }
    }

    private val adapter = SortListAdapter(R.layout.item_sort_list, ArrayList())

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        db.rev.adapter = adapter
    }

    /**
     * requireArguments() throws when there are no arguments. A bundle without "type" gives 0.
     */
    override fun lazyLoadData() = vm.getGameList(requireArguments().getInt("type")) { showList(it) { list -> adapter.setList(list) } }
}
