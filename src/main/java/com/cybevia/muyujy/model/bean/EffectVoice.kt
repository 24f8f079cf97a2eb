/*
 * Holds a sound effect entry, starting locked with unlock expiry timestamp -1.
 */
package com.cybevia.muyujy.model.bean

data class EffectVoice(val name: String, var key: String, var free: Boolean = false) {

    var desc: String? = null

    var selected = false

    // 是否锁定
    var locked = true

    var unlockExpiredTimestamp = -1L
}
