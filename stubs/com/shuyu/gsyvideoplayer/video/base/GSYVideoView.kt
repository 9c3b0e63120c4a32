/*
 * Stand-in for the video player library's base view (com.shuyu.gsyvideoplayer, not served): the player's
 * state machine that setUp / start / pause / resume / full screen move through. No decoding.
 */
package com.shuyu.gsyvideoplayer.video.base

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.shuyu.gsyvideoplayer.GSYVideoManager

abstract class GSYVideoView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    var currentState = CURRENT_STATE_NORMAL
        protected set
    var url = ""
        private set
    var isLooping = false
    var isIfCurrentIsFullscreen = false
        private set

    /** Binds [url] ([cacheWithPlay]: cache while playing); the player goes back to its normal state. */
    open fun setUp(url: String, cacheWithPlay: Boolean, title: String): Boolean {
        this.url = url
        currentState = CURRENT_STATE_NORMAL
        return true
    }

    /** Starts from scratch: the player prepares and plays. */
    open fun startPlayLogic() {
        currentState = CURRENT_STATE_PREPAREING
        GSYVideoManager.instance().initSuccess(this)
        // This stub reaches playing at once; GSYVideoPlayer stays preparing until the media is
        // ready.
        currentState = CURRENT_STATE_PLAYING
    }

    open fun onVideoPause() {
        if (currentState == CURRENT_STATE_PLAYING) currentState = CURRENT_STATE_PAUSE
    }

    open fun onVideoResume(seek: Boolean) {
        if (currentState == CURRENT_STATE_PAUSE) currentState = CURRENT_STATE_PLAYING
    }

    open fun startWindowFullscreen(context: Context, actionBar: Boolean, statusBar: Boolean): GSYVideoView {
        isIfCurrentIsFullscreen = true
        GSYVideoManager.instance().fullPlayer = this
        return this
    }

    internal open fun leaveFullscreen() {
        isIfCurrentIsFullscreen = false
        GSYVideoManager.instance().fullPlayer = null
    }

    companion object {
        const val CURRENT_STATE_NORMAL = 0
        const val CURRENT_STATE_PREPAREING = 1
        const val CURRENT_STATE_PLAYING = 2
        const val CURRENT_STATE_PAUSE = 5
    }
}
