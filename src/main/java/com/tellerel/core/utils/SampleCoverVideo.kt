package com.tellerel.core.utils

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.tellerel.core.R

/** The video rows' player, with a cover image until it plays. */
class SampleCoverVideo @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    StandardGSYVideoPlayer(context, attrs) {

    /** The cover is the frame at 1 s of the video at [url]; [res] (an image url, empty: the logo) when there is none. */
    fun loadCoverImage(url: String, res: String) {
        val cover = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
        // frame takes microseconds, so 1_000_000 is the frame at 1 s. The error request loads res,
        // or the logo when res is empty.
        Glide.with(context).setDefaultRequestOptions(RequestOptions().frame(1_000_000).centerCrop())
            .load(url).error(Glide.with(context).load(res.ifEmpty { R.drawable.logo_new })).into(cover)
        // Each call builds a new ImageView that replaces the player's cover.
        thumbImageView = cover
    }
}
