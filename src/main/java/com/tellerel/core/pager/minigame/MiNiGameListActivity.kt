package com.tellerel.core.pager.minigame

import android.content.Context
import com.tellerel.core.activities.ThinActivity
import com.tellerel.core.dao.GlobalKeys
import org.jetbrains.anko.startActivity

/** The H5 mini games, titled with the name of the nav item that opens it. */
class MiNiGameListActivity : ThinActivity("") {
    /**
     * Read from the intent each time it is needed. A start without TITLE gives an empty title,
     * matching the constructor's empty argument.
     */
    override val name get() = intent.getStringExtra(GlobalKeys.TITLE) ?: ""

    companion object {
        fun start(context: Context, name: String) = context.startActivity<MiNiGameListActivity>(GlobalKeys.TITLE to name)
    }
}
