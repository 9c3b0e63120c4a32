/*
 * Shows a game's detail screen for the gid passed in its launch intent, and loads the tab
 * navigation through the view model. initView reads the gid and registers a LoadSir wrapper on the
 * root view, whose retry reruns initPage. It then places the title below the status bar and wires
 * the close and share buttons. The game's details arrive over the "game_gameTopDetail"
 * LiveEventBus channel and are cached in gameTopDetail. The share button reads that cache at click
 * time.
 */
package com.tellerel.core.pager.game.gamedetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.gushenge.atools.util.AView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.tellerel.core.R
import com.tellerel.core.base.activity.BaseVmDbActivity
import com.tellerel.core.beans.GameNewBean
import com.tellerel.core.databinding.ActivityGameDetailNewBinding
import com.tellerel.core.utils.showShare
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

class GameDetailNewActivity : BaseVmDbActivity<GameViewModel, ActivityGameDetailNewBinding>(R.layout.activity_game_detail_new) {
    companion object {
        @JvmStatic
        fun start(context: Context, gid: String) {
            val intent = Intent(context, GameDetailNewActivity::class.java)
                .putExtra("gid", gid)
            context.startActivity(intent)
        }
    }

    lateinit var loadSir: LoadService<Any>
    var gid: String = ""
    var gameTopDetail: GameNewBean = GameNewBean()

    override fun initView(savedInstanceState: Bundle?) {
        // Without a gid extra, getStringExtra returns null, and toString() turns that into the
        // text "null" rather than an empty string.
        gid = intent.getStringExtra("gid").toString()
        loadSir = LoadSir.getDefault().register(mDatabind.root) {
            reloadClick()
        }
        AView.setStatusBar(this, true)
        // Pushes the title bar down by the status bar height and leaves the left, right and bottom
        // margins at zero.
        AView.setMargins(mDatabind.conTitle, 0, AView.getStatusBarHeight(this), 0, 0)
        initPage()
        mDatabind.closeImg.setOnClickListener {
            finish()
        }
        initShare()
    }

    private fun initShare() {
        // The observer is bound to this activity's lifecycle. Until a value arrives, sharing uses
        // the empty default GameNewBean.
        LiveEventBus.get<GameNewBean>("game_gameTopDetail").observe(this){
            this.gameTopDetail = it
        }


        mDatabind.ivShare.setOnClickListener {
            showShare(
                gameTopDetail.fenxiang,
                gameTopDetail.name, //标题
                gameTopDetail.summary,
                gameTopDetail.icon
            )
        }


    }

    fun initPage() {
        initTab()
    }

    private fun reloadClick() {
        initPage()
    }

    private fun initTab() {
        mViewModel.getGameTitleNav(gid,GameDetailNewActivityInitTabClosure(this))
    }

    private val shareListener: UMShareListener = object : UMShareListener {
        override fun onStart(media: SHARE_MEDIA) {
            //分享开始的回调
        }
        override fun onResult(platform: SHARE_MEDIA) {
            Toast.makeText(this@GameDetailNewActivity, "分享成功", Toast.LENGTH_SHORT).show()
        }

        override fun onError(platform: SHARE_MEDIA, t: Throwable) {
            Toast.makeText(this@GameDetailNewActivity, "分享失败", Toast.LENGTH_SHORT).show()
        }

        override fun onCancel(platform: SHARE_MEDIA) {
            Toast.makeText(this@GameDetailNewActivity, "分享取消", Toast.LENGTH_SHORT).show()
        }
    }
}
