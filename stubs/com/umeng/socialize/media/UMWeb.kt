/* Stand-in for the share service's media (com.umeng.socialize.media, not served): a web card and its image. */
package com.umeng.socialize.media

import android.content.Context
import android.graphics.Bitmap

/** An image from a url or a drawable resource. */
class UMImage private constructor(val context: Context, val url: String?, val res: Int) {
    constructor(context: Context, url: String) : this(context, url, 0)
    constructor(context: Context, res: Int) : this(context, null, res)

    var compressFormat: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG
}

class UMWeb(val url: String?) {
    var title: String = ""
    var description: String = ""
    var thumbImage: UMImage? = null
        private set

    fun setThumb(image: UMImage) {
        thumbImage = image
    }
}
