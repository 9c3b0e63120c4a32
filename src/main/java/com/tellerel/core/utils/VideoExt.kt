/*
 * Configures a SampleCoverVideo for looping inline playback, with a cover image, a custom play and
 * pause toggle, and a fullscreen mode whose back button appears only there. setUp is called last,
 * after all the options are in place.
 */
package com.tellerel.core.utils

import android.view.View
import android.widget.ImageView

import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView

fun SampleCoverVideo.setConfig(videoUrl: String, videoBG: String?, position: Int = 0) {
    // A null or empty background falls back to a cover taken from the video url.
    if (videoBG.isNullOrEmpty()) {
        this.loadCoverImage(videoUrl,"")
    } else {
        val imageView = ImageView(this.context)
        imageView.loadImage(videoBG, 15)
        this.thumbImageView = imageView
    }
    this.setNeedShowWifiTip(false)
    this.isLooping = true
    this.dismissControlTime = 2000
    this.setIsTouchWiget(true)
    this.isThumbPlay = true
    this.backButton.visibility = View.GONE

    this.backButton.setOnClickListener {
        GSYVideoManager.backFromWindowFull(this.context)
    }
    // Making the back button visible before entering fullscreen is what lets the user leave
    // through backFromWindowFull.
    this.fullscreenButton.setOnClickListener {
        this.backButton.visibility = View.VISIBLE
        this.startWindowFullscreen(this.context, false, false)
    }

    // While playing, this pauses; while paused, it resumes; in any other state it starts playback
    // from scratch.
    this.startButton.setOnClickListener {
        when (this.currentState) {
            GSYVideoView.CURRENT_STATE_PLAYING -> {
                this.onVideoPause()
            }
            GSYVideoView.CURRENT_STATE_PAUSE -> {
                this.onVideoResume(false)
            }
            else -> {
                this.startPlayLogic()
            }
        }
    }

    GSYVideoManager.instance()
        .setPlayerInitSuccessListener { _, _ -> }
    this.setPlayPosition(position)
    this.setLockLand(true)
    this.isAutoFullWithSize = true
    this.isShowFullAnimation = true
    // The back button is hidden again after the listeners are set, so it stays hidden until
    // fullscreen is entered.
    this.backButton.visibility = View.GONE
    this.setUp(videoUrl, true, "")
}
