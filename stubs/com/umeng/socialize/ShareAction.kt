/*
 * Stand-in for the share service's SDK (com.umeng.socialize, not served): ShareAction hands a web card to
 * a platform and reports the outcome to its listener; a card with no url is an error. What was shared is
 * kept in [ShareAction.shared].
 */
package com.umeng.socialize

import android.app.Activity
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMWeb

interface UMShareListener {
    fun onStart(platform: SHARE_MEDIA)
    fun onResult(platform: SHARE_MEDIA)
    fun onError(platform: SHARE_MEDIA, t: Throwable)
    fun onCancel(platform: SHARE_MEDIA)
}

class ShareAction(val activity: Activity) {
    var media: UMWeb? = null
        private set
    var platform: SHARE_MEDIA? = null
        private set
    private var callback: UMShareListener? = null

    fun withMedia(web: UMWeb) = apply { media = web }
    fun setPlatform(platform: SHARE_MEDIA) = apply { this.platform = platform }
    fun setCallback(listener: UMShareListener) = apply { callback = listener }

    fun share() {
        val to = platform ?: throw IllegalStateException("no platform")
        callback?.onStart(to)
        if (media?.url.isNullOrEmpty()) {
            callback?.onError(to, IllegalArgumentException("share card without url"))
        } else {
            // Reports success at once, sending nothing; Umeng opens the platform's app instead.
            shared.add(this)
            callback?.onResult(to)
        }
    }

    companion object {
        @JvmField
        val shared = ArrayList<ShareAction>()
    }
}
