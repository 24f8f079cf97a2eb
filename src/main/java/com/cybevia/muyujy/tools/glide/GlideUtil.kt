/*
 * Thin Glide wrappers that load a URL or a drawable resource into an ImageView. A round variant
 * also shows a placeholder and applies one shared circle-crop option.
 */
package com.cybevia.muyujy.tools.glide

import android.content.Context
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.cybevia.muyujy.R

object GlideUtil {
    @JvmField
    val defCircleOption: RequestOptions = RequestOptions.bitmapTransform(CircleCrop())

    fun loadImage(targetV: ImageView, uri: String?, context: Context) {
        Glide.with(context).load(uri).into(targetV)
    }

    fun loadImage(targetV: ImageView, @DrawableRes resId: Int?, context: Context) {
        Glide.with(context).load(resId).into(targetV)
    }

    fun loadRoundImage(targetV: ImageView, uri: String?, @DrawableRes placeHolder: Int = R.drawable.ic_def_avatar, context: Context) {
        Glide.with(context).load(uri).placeholder(placeHolder).apply(defCircleOption).into(targetV)
    }
}
