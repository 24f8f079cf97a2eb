/*
 * Describes one selectable skin, given by name and key and marked as selected or free. Its lock
 * state, unlock expiry and drawable or color resources are set after construction. Background
 * resource and color stay null until assigned.
 */
package com.cybevia.muyujy.model.bean

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

data class EffectSkin(
    val name: String,
    val key: String,
    var selected: Boolean = false,
    val free: Boolean = false
) {
    var locked = true
    var unlockExpiredTimestamp: Long = -1

    @DrawableRes
    var iconResId: Int = 0

    @DrawableRes
    var mainResId: Int = 0

    @DrawableRes
    var bacResId: Int? = null

    @ColorInt
    var bacColor: Int? = null
}
