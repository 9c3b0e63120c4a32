package com.tellerel.core.utils

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Outline
import android.media.MediaScannerConnection
import android.os.Environment
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.tellerel.core.helpers.DataBingImageHelper
import org.jetbrains.anko.dip
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/** Loads [url] through DataBingImageHelper (referer, the logo when empty or failed); [radius] dp rounds its corners. */
fun ImageView.loadImage(url: String?, radius: Int = 0) {
    DataBingImageHelper.loadImage(this, url)
    if (radius > 0) {
        // dip turns dp into pixels for this screen, e.g. radius 8 on a density of 3 gives a 24 px
        // corner.
        val corner = dip(radius).toFloat()
        outlineProvider = object : ViewOutlineProvider() {
            // The outline reads the view's size each time it is asked, so the corners follow later
            // layout, not the size at this call.
            override fun getOutline(view: View, outline: Outline) = outline.setRoundRect(0, 0, view.width, view.height, corner)
        }
        // Without clipToOutline the outline only shapes the shadow and the image still draws
        // square corners.
        clipToOutline = true
    }
}

/** The QR code of [content], [size] pixels square; null when it cannot be encoded (e.g. empty). */
fun createQRImage(content: String, size: Int = 400): Bitmap? = try {
    val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, mapOf(EncodeHintType.CHARACTER_SET to "utf-8"))
    // The index runs row by row: x = it % size, y = it / size; with size 400, index 401 is pixel
    // (1, 1).
    val pixels = IntArray(size * size) { if (matrix[it % size, it / size]) Color.BLACK else Color.WHITE }
    Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888)
} catch (e: Exception) {
    null
}

/** Saves [bitmap] as "[name].png" in the public Pictures folder for the gallery; [listener] runs once it is written. */
fun Activity.saveResource(bitmap: Bitmap, name: String, listener: () -> Unit) {
    try {
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).apply { mkdirs() }
        val file = File(dir, "$name.png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Without the scan the file would not appear in the gallery until the system finds it by
        // itself.
        MediaScannerConnection.scanFile(this, arrayOf(file.path), null, null)
        listener()
    } catch (e: IOException) {
        "保存失败".toast()
    }
}
