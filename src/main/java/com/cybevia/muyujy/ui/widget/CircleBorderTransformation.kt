/*
 * A Glide transformation that circle-crops the image through TransformationUtils, then strokes a
 * border ring onto the cropped bitmap in place. equals, hashCode and updateDiskCacheKey all use
 * the ID string, border width and colour, so Glide treats two instances with the same settings as
 * the same transformation for caching.
 */
package com.cybevia.muyujy.ui.widget

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.nio.ByteBuffer
import java.security.MessageDigest

/**
 * Crops the image to a circle and draws a ring of [borderWidth] px in [borderColor] around it.
 */
class CircleBorderTransformation(private val borderWidth: Float, private val borderColor: Int) :
    BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val circle = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = borderWidth
            color = borderColor
        }
        val size = minOf(circle.width, circle.height)
        // The stroke straddles its path, so subtracting the full width before halving keeps the
        // ring inside the bitmap; e.g. 200 px with a 4 px border gives radius 98, and the stroke
        // covers 96 to 100.
        val radius = (size - borderWidth) / 2f
        Canvas(circle).drawCircle(circle.width / 2f, circle.height / 2f, radius, paint)
        return circle
    }

    override fun equals(other: Any?): Boolean {
        return other is CircleBorderTransformation && other.borderWidth == borderWidth &&
            other.borderColor == borderColor
    }

    override fun hashCode(): Int {
        // Equal width and colour give an equal hash, matching equals.
        return ID.hashCode() * 31 + borderWidth.hashCode() * 17 + borderColor
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID.toByteArray(Key.CHARSET))
        // Eight bytes hold exactly the 4-byte float followed by the 4-byte int.
        messageDigest.update(ByteBuffer.allocate(8).putFloat(borderWidth).putInt(borderColor).array())
    }

    companion object {
        private const val ID = "com.cybevia.muyujy.ui.widget.CircleBorderTransformation"
    }
}
