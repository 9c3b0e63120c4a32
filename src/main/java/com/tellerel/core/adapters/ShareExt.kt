/*
 * Wraps the share library so that each of four Activity extensions sends a web link card to one
 * platform (QQ zone, QQ, WeChat chat or WeChat moments) through one private share routine. A
 * single listener object is shared by every share and only toasts the outcome.
 */
package com.tellerel.core.adapters

import android.app.Activity
import android.graphics.Bitmap
import com.tellerel.core.utils.toast
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

/**
 * onStart is left empty, so only result, cancel and error give feedback.
 */
private val shareListener = object : UMShareListener {
    override fun onResult(platform: SHARE_MEDIA) {
        "分享成功".toast()
    }

    override fun onCancel(platform: SHARE_MEDIA) {
        "分享取消".toast()
    }

    override fun onError(platform: SHARE_MEDIA, t: Throwable) {
        "分享失败".toast()
    }

    override fun onStart(platform: SHARE_MEDIA) {
    }

}

fun Activity.shareQQZone(title: String, desc: String, icon: String?, url: String, iconOther: Int?) {
    share(SHARE_MEDIA.QZONE, title, desc, icon, url, iconOther)
}

fun Activity.shareQQ(title: String, desc: String, icon: String?, url: String, iconOther: Int?) {
    share(SHARE_MEDIA.QQ, title, desc, icon, url, iconOther)
}

fun Activity.shareWx(title: String, desc: String, icon: String?, url: String, iconOther: Int?) {
    share(SHARE_MEDIA.WEIXIN, title, desc, icon, url, iconOther)
}

fun Activity.sharePyq(title: String, desc: String, icon: String?, url: String, iconOther: Int?) {
    share(SHARE_MEDIA.WEIXIN_CIRCLE, title, desc, icon, url, iconOther)
}

private fun Activity.share(
    share_media: SHARE_MEDIA,
    title: String,
    desc: String,
    icon: String?,
    url: String,
    iconOther: Int?,
) {
    // A non-empty icon string wins; otherwise the thumbnail comes from the iconOther resource id.
    val image = if (icon.isNullOrEmpty()) {
        UMImage(this, iconOther!!)
    } else {
        UMImage(this, icon)
    }

    UMWeb(url).apply {
        this.title = title
        this.setThumb(image)
        this.description = desc
    }.also {
        // The PNG format is set on the same image object the card already references as its
        // thumbnail, before share runs.
        image.compressFormat = Bitmap.CompressFormat.PNG
        ShareAction(this)
            .withMedia(it)
            .setPlatform(share_media)
            .setCallback(shareListener).share()
    }
}
