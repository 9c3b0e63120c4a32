package com.tellerel.core.uis.captcha

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import kotlin.random.Random

/**
 * The slider captcha: a picture with a gap and a piece that the slider moves; the piece let go over the
 * gap (within [tolerance]) passes, else it fails and starts again on another picture, up to [maxFailed]
 * times. The listener answers the text shown for each outcome.
 */
class Captcha @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    interface CaptchaListener {
        /**
         * hastime is milliseconds since the view was built, not since the current picture. index
         * is the picture shown when the captcha passed.
         */
        fun onAccess(hastime: Long, index: Int, errorCount: Int): String
        fun onFailed(failCount: Int): String
        fun onMaxFailed(): String
    }

    /**
     * Each picture is only a fill colour. index picks one of them.
     */
    private val pictures = intArrayOf(0xFF6FA8DC.toInt(), 0xFF93C47D.toInt(), 0xFFF6B26B.toInt(), 0xFF8E7CC3.toInt())
    var maxFailed = 3
    var tolerance = 3
    var index = 0
        private set
    /** Where the gap is, in slider steps (0..100). */
    var target = 0
        private set
    var failCount = 0
        private set
    private var listener: CaptchaListener? = null
    /** When the captcha was shown: the time taken is counted from here. */
    private val startTime = SystemClock.elapsedRealtime()
    private val picture = Picture(context)
    /**
     * Using max 100 puts progress on the same 0..100 scale as target, so the two compare directly.
     */
    val seekBar = SeekBar(context).apply { max = 100 }
    val message = TextView(context)

    init {
        orientation = VERTICAL
        addView(picture, LayoutParams(LayoutParams.MATCH_PARENT, (120 * resources.displayMetrics.density).toInt()))
        addView(seekBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(message, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        message.text = "向右拖动滑块完成拼图"
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Redraws on every change, including setProgress from code, so the piece follows the
            // slider.
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) = picture.invalidate()
            override fun onStartTrackingTouch(bar: SeekBar) {}
            // Only letting go of a drag judges the answer; moving the slider does not.
            override fun onStopTrackingTouch(bar: SeekBar) = release(bar.progress)
        })
        // Picks the first picture and gap before any drag.
        newPicture()
    }

    fun setCaptchaListener(listener: CaptchaListener) {
        this.listener = listener
    }

    /** The piece let go at [position]. */
    fun release(position: Int) {
        // With no listener set, a release is ignored and the slider stays enabled.
        val l = listener ?: return
        // For example, target 52 with tolerance 3 passes any release from 49 to 55.
        if (Math.abs(position - target) <= tolerance) {
            seekBar.isEnabled = false
            message.text = l.onAccess(SystemClock.elapsedRealtime() - startTime, index, failCount)
        } else {
            // With maxFailed 3, the third miss disables the slider for good. The first two misses
            // draw a new picture.
            failCount++
            if (failCount >= maxFailed) {
                seekBar.isEnabled = false
                message.text = l.onMaxFailed()
            } else {
                message.text = l.onFailed(failCount)
                // This also resets the slider to 0. failCount and startTime carry over to the next
                // attempt.
                newPicture()
            }
        }
    }

    private fun newPicture() {
        index = Random.nextInt(pictures.size)
        // nextInt(61) gives 0 to 60, so the gap always lies between 30 and 90.
        target = 30 + Random.nextInt(61)
        seekBar.progress = 0
        picture.invalidate()
    }

    private inner class Picture(context: Context) : View(context) {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        override fun onDraw(canvas: Canvas) {
            // The piece is a square one third of the height, centred vertically. travel is how far
            // its left edge can move.
            val piece = height / 3f
            val travel = width - piece
            val top = height / 3f
            canvas.drawColor(pictures[index])
            paint.color = Color.argb(120, 0, 0, 0)
            // For example, with width 300 and height 120, piece is 40 and travel is 260, so target
            // 50 puts the gap at x 130.
            val gap = travel * target / 100
            canvas.drawRect(gap, top, gap + piece, top + piece, paint)
            paint.color = Color.WHITE
            // Uses the same formula as the gap, so the piece covers the gap exactly when progress
            // equals target.
            val x = travel * seekBar.progress / 100
            canvas.drawRect(x, top, x + piece, top + piece, paint)
        }
    }
}
