package com.tellerel.core.pager.game.gamedetail

import android.os.Bundle
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tellerel.core.R
import com.tellerel.core.base.fragment.BaseVmDbFragment
import com.tellerel.core.beans.GameNewBean
import com.tellerel.core.databinding.FragmentGameDetailBinding
import com.tellerel.core.listeners.SimpleResultListener
import com.tellerel.core.utils.loadImage
import com.tellerel.core.utils.setVisibility
import com.tellerel.core.utils.showEmpty
import com.tellerel.core.utils.showLoading

/** The game-detail tab of game "gid": posts the loaded game on "game_gameTopDetail" (the screen's share uses it). */
class GameDetailFragemnt : BaseVmDbFragment<GameViewModel, FragmentGameDetailBinding>(R.layout.fragment_game_detail) {
    companion object {
        /**
         * lazyLoadData reads gid back from these arguments. If it is missing, an empty string is
         * sent.
         */
        fun newInstance(gid: String) = GameDetailFragemnt().apply { arguments = Bundle().apply { putString("gid", gid) } }
    }

    /**
     * This is replaced only by a game that loaded; until then it holds a fresh GameNewBean. The
     * download click and the share read it.
     */
    var gameTopDetail = GameNewBean()

    /**
     * Shows the loading state and then requests the detail again.
     */
    override fun reloadClick() {
        showLoading(loadSir)
        lazyLoadData()
    }

    override fun initView(savedInstanceState: Bundle?) {
        db.down.setOnClickListener { Click().down() }
    }

    override fun createObserver() {}

    override fun lazyLoadData() {
        vm.getGameDetail(requireArguments().getString("gid", "")) { result ->
            val game = result.data
            // Any code other than 1, or a missing game, shows the message on the empty page.
            // gameTopDetail keeps its previous value.
            if (result.code != 1 || game == null) {
                showEmpty(loadSir, result.message)
            } else {
                gameTopDetail = game
                loadSir.showSuccess()
                db.icon.loadImage(game.icon)
                db.name.text = game.name
                db.summary.text = game.summary
                db.content.text = game.content
                // only a game with an outside link has a download
                db.down.setVisibility(game.aurl.isNotEmpty())
                // The game is posted only after the views are filled, so subscribers only ever
                // receive a game that loaded.
                LiveEventBus.get<GameNewBean>("game_gameTopDetail").post(game)
            }
        }
    }

    inner class Click {
        val fragment: GameDetailFragemnt get() = this@GameDetailFragemnt

        /** The download: the game's outside link opens in the browser. */
        fun down() = GameDetailFragemntClickDownClosure(this).invoke(SimpleResultListener { })
    }
}
