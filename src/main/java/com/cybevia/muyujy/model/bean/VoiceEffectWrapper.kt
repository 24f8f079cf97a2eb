/*
 * Describes a voice effect with long and short raw sounds.
 */
package com.cybevia.muyujy.model.bean

import androidx.annotation.RawRes

data class VoiceEffectWrapper(
    val name: String,
    @RawRes val longEffectId: Int? = 0,
    @RawRes val shortEffectId: Int?,
    val free: Boolean = false
) {
    /**
     * Both ids form the key, and a null id appears as "null".
     */
    val key = "voice_effect_key_of_${longEffectId}_${shortEffectId}"
}
