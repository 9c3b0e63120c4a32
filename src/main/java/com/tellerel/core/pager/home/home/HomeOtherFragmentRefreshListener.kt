package com.tellerel.core.pager.home.home

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/** The pull-to-refresh listener of HomeOtherFragment around its lambda. */
internal class HomeOtherFragmentRefreshListener(
    private val block: () -> Unit
) : SwipeRefreshLayout.OnRefreshListener {
    /**
     * Runs the block on every swipe. This class never stops the refresh spinner; that is left to
     * the block.
     */
    override fun onRefresh() = block()
}
