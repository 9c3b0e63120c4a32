/*
 * Wraps a GameDetailFragemnt.Click as a one-argument function. Invoking it ignores the listener
 * and opens the fragment's gameTopDetail.aurl in a browser.
 */
package com.tellerel.core.pager.game.gamedetail

import com.tellerel.core.listeners.SimpleResultListener
import org.jetbrains.anko.support.v4.browse

internal class GameDetailFragemntClickDownClosure(private val click: GameDetailFragemnt.Click) : Function1<SimpleResultListener, Unit> {
    override fun invoke(listener: SimpleResultListener) {
        click.fragment.browse(click.fragment.gameTopDetail.aurl)
    }
}
