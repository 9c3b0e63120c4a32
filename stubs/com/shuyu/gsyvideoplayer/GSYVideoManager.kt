/*
 * Stand-in for the video player library (com.shuyu.gsyvideoplayer, not served): the shared manager that
 * tells when a player starts and knows the player in full screen. No decoding.
 */
package com.shuyu.gsyvideoplayer

import android.content.Context
import com.shuyu.gsyvideoplayer.listener.IPlayerInitSuccessListener
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView

class GSYVideoManager private constructor() {
    private var initSuccessListener: IPlayerInitSuccessListener? = null
    /** The player in full screen, if any. */
    var fullPlayer: GSYVideoView? = null
        internal set

    fun setPlayerInitSuccessListener(listener: IPlayerInitSuccessListener?) {
        initSuccessListener = listener
    }

    internal fun initSuccess(player: GSYVideoView) {
        initSuccessListener?.onPlayerInitSuccess(player, player.url)
    }

    companion object {
        private val manager = GSYVideoManager()

        @JvmStatic
        fun instance(): GSYVideoManager = manager

        /** Leaves full screen; false when no player is in it. */
        @JvmStatic
        fun backFromWindowFull(context: Context): Boolean {
            val player = manager.fullPlayer ?: return false
            player.leaveFullscreen()
            return true
        }
    }
}
