/*
 * Data-binding adapters that layouts reach through custom attributes: three load an image from a
 * URL with Glide, one enlarges part of a text, and one swaps a view's background. Each image
 * adapter shows R.drawable.logo_new both when the URL is null or empty and, through error(), when
 * Glide fails to load it. Two of the image adapters wrap the URL in a GlideUrl that sends a
 * referer header; the imageUrlNo adapter loads the bare string with no extra header.
 */
package com.tellerel.core.helpers

import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.databinding.BindingAdapter

import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.Headers
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.tellerel.core.R
import com.tellerel.core.base.Base

import org.jetbrains.anko.backgroundResource

object DataBingImageHelper {

    @JvmStatic
    @BindingAdapter("imageUrl")
    fun loadImage(imageView: ImageView, url: String?) {
        if (url.isNullOrEmpty()) {
            imageView.setImageResource(R.drawable.logo_new)
        } else {

            // The anonymous Headers object adds a referer header equal to Base.BASEURL to the
            // image request.
            val glideUrl = GlideUrl(url, object : Headers {
                override fun getHeaders(): Map<String, String> = mapOf(
                    "referer" to Base.BASEURL
                )
            })

            Glide.with(imageView.context).load(glideUrl).error(R.drawable.logo_new).into(imageView)

        }
    }

    @JvmStatic
    @BindingAdapter("imageUrlNo")
    fun loadImageNo(imageView: ImageView, url: String?) {
        if (url.isNullOrEmpty()) {
            imageView.setImageResource(R.drawable.logo_new)
        } else {
            // Same fallback rules as loadImage, but without the referer header.
            Glide.with(imageView.context).load(url).error(R.drawable.logo_new).into(imageView)
        }
    }

    @JvmStatic
    @BindingAdapter("loadImageCircle")
    fun loadImageCircle(imageView: ImageView, url: String?) {
        if (url.isNullOrEmpty()) {
            imageView.setImageResource(R.drawable.logo_new)
        } else {

            // Builds the same referer-carrying GlideUrl as loadImage.
            val glideUrl = GlideUrl(url, object : Headers {
                override fun getHeaders(): Map<String, String> = mapOf(
                    "referer" to Base.BASEURL
                )
            })

            // Center-crops to the view first and then rounds the corners with a radius of 14
            // pixels, so the rounding lands on the cropped edges.
            Glide.with(imageView.context).load(glideUrl).apply(
                RequestOptions().transforms(
                    CenterCrop(),
                    RoundedCorners(14)
                )
            ).error(R.drawable.logo_new).into(imageView)
        }
    }


    @JvmStatic
    @BindingAdapter("textSpan", "tagtext")
    fun textSpan(textView: TextView, text: String?, tagtext: String) {
        // A null text gives only the tag, e.g. tag "¥" plus "12" gives "¥12" and only "12" is drawn
        // 1.7 times larger.
        val largeSpan = tagtext + (text ?: "")
        val spannableString = SpannableString(largeSpan)
        // The span runs from the end of the tag to the end of the string, so only the value part
        // is scaled; exclusive flags keep text later inserted at either edge at normal size.
        spannableString.setSpan(
            RelativeSizeSpan(1.7f),
            tagtext.length,
            largeSpan.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        textView.text = spannableString
    }

    @JvmStatic
    @BindingAdapter("checkBackGround")
    fun bgCheck(view: View, check: Boolean?) {
        // A null check leaves the current background untouched; false sets the nocheck drawable
        // and true sets item_back_recover.
        if (check != null) {
            if (!check) {
                view.backgroundResource = R.drawable.item_back_recover_nocheck
            } else {
                view.backgroundResource = R.drawable.item_back_recover
            }
        }
    }


}
