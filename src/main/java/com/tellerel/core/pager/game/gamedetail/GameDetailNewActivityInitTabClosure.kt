package com.tellerel.core.pager.game.gamedetail

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayoutMediator
import com.tellerel.core.beans.Code
import com.tellerel.core.beans.Nav
import com.tellerel.core.fragments.GiftFragment
import com.tellerel.core.utils.showEmpty

/**
 * Builds the detail screen's tabs from the game's title nav: type 2 is the game's gifts, any other the
 * game detail. A failed answer shows its message on the load-state page (a tap reloads).
 */
internal class GameDetailNewActivityInitTabClosure(private val activity: GameDetailNewActivity) :
    Function1<Code<ArrayList<Nav>>, Unit> {
    override fun invoke(result: Code<ArrayList<Nav>>) {
        val navs = result.data
        // A code-1 answer with a null or empty tab list also shows the empty page. A blank message
        // falls back to "暂无数据".
        if (result.code != 1 || navs.isNullOrEmpty()) {
            showEmpty(activity.loadSir, result.message.ifEmpty { "暂无数据" })
            return
        }
        activity.loadSir.showSuccess()
        // Each createFragment call builds a new fragment for activity.gid, as FragmentStateAdapter
        // expects.
        activity.mDatabind.vp.adapter = object : FragmentStateAdapter(activity) {
            override fun getItemCount() = navs.size
            override fun createFragment(position: Int): Fragment =
                if (navs[position].type == 2) GiftFragment.newInstance(activity.gid) else GameDetailFragemnt.newInstance(activity.gid)
        }
        // This must come after the adapter is set, because TabLayoutMediator needs the pager's
        // adapter when it attaches. Tab titles are read from the same navs list.
        TabLayoutMediator(activity.mDatabind.tab, activity.mDatabind.vp) { tab, position ->
            tab.text = navs[position].name
        }.attach()
    }
}
