/*
 * Stand-in for the video player library's standard player (com.shuyu.gsyvideoplayer, not served): the
 * thumb, start / back / full-screen buttons and the settings the app makes. No decoding.
 */
package com.shuyu.gsyvideoplayer.video

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView

open class StandardGSYVideoPlayer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    GSYVideoView(context, attrs) {
    private val thumb = FrameLayout(context)
    val startButton: View = button(android.R.drawable.ic_media_play, Gravity.CENTER)
    val backButton: ImageView = button(android.R.drawable.ic_menu_revert, Gravity.TOP or Gravity.START)
    val fullscreenButton: ImageView = button(android.R.drawable.ic_menu_crop, Gravity.BOTTOM or Gravity.END)

    /** Shown over the player until it plays. */
    var thumbImageView: View? = null
        set(value) {
            field = value
            thumb.removeAllViews()
            if (value != null) thumb.addView(value, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
    var dismissControlTime = 2500
    var isThumbPlay = false
    var isAutoFullWithSize = false
    var isShowFullAnimation = true
    var needShowWifiTip = true
        private set
    var isTouchWiget = true
        private set
    var playPosition = -1
        private set
    var lockLand = false
        private set

    init {
        addView(thumb, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    private fun button(icon: Int, gravity: Int) = ImageView(context).also {
        it.setImageResource(icon)
        addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity))
    }

    fun setNeedShowWifiTip(show: Boolean) { needShowWifiTip = show }
    fun setIsTouchWiget(touch: Boolean) { isTouchWiget = touch }
    fun setPlayPosition(position: Int) { playPosition = position }
    fun setLockLand(lock: Boolean) { lockLand = lock }

    override fun startPlayLogic() {
        super.startPlayLogic()
        thumb.visibility = if (currentState == CURRENT_STATE_PLAYING) View.GONE else View.VISIBLE
    }

    override fun leaveFullscreen() {
        super.leaveFullscreen()
        backButton.visibility = View.GONE
    }
}
