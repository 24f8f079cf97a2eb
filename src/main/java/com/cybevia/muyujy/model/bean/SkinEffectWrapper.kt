/*
 * Describes one skin by name, icon and main drawables, with an optional background and a free
 * flag.
 */
package com.cybevia.muyujy.model.bean

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import com.cybevia.muyujy.tools.SkinEffectHelper

data class SkinEffectWrapper(
        val name: String,
        @DrawableRes val iconResId:Int,
        @DrawableRes val mainResId:Int,
        val bacResId: Int? = null,
        val free:Boolean = false
) {

    @ColorInt
    var bacColor: Int? = null
    @DrawableRes
    var woodenClubRes:Int? = null


    /**
     * Computed once at construction from iconResId; because it is declared in the body, like
     * bacColor and woodenClubRes, equals, hashCode and copy ignore it.
     */
    val key: String = SkinEffectHelper.getKeyOrRes(iconResId)
}
