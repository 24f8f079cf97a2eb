/*
 * Builds the lists of voice effects and skins shown for the wooden fish and frog modes, marking
 * which entry is selected and whether each paid entry is still inside a 24-hour unlock window. The
 * public builders read the saved selection key from per-user preferences and pass it, with the
 * helper's entries, to the private builders. Those builders ask getPaidResCorrectTime for each
 * key's stored expiry. Unlocking writes now plus 24 hours under the resource's own key, the same
 * key getPaidResCorrectTime reads, so the next build sees the entry unlocked; locking changes only
 * the passed object.
 */
package com.cybevia.muyujy.tools.factory

import com.cybevia.muyujy.account.AccountManager
import com.cybevia.muyujy.model.bean.EffectSkin
import com.cybevia.muyujy.model.bean.EffectVoice
import com.cybevia.muyujy.model.bean.SkinEffectWrapper
import com.cybevia.muyujy.model.bean.VoiceEffectWrapper
import com.cybevia.muyujy.sp.SPHelper2
import com.cybevia.muyujy.tools.FrogEffectHelper
import com.cybevia.muyujy.tools.SkinEffectHelper
import com.cybevia.muyujy.tools.WoodenFishHelper

object EffectResFactory {

    /**
     * 生成音效项目
     * */
    private fun makeVoiceEffects(defSelectResKey: String?, effectWrappers: List<VoiceEffectWrapper>): List<EffectVoice> {
        val result = mutableListOf<EffectVoice>()
        // One instant is taken for the whole list, so every entry and the recheck below are judged
        // against the same time.
        val currTime = System.currentTimeMillis()   // 修正时间
        var selected: EffectVoice? = null

        // An entry is selected when no key was saved and it is first, or when its key equals the
        // saved key. A saved key that matches nothing leaves every entry unselected. With
        // duplicate keys every match is flagged, and the last one is kept in selected.
        effectWrappers.forEachIndexed { index, voiceEffectWrapper ->
            val unlockExpiredTimestamp = getPaidResCorrectTime(voiceEffectWrapper.key, currTime)
            val voiceEffect = EffectVoice(voiceEffectWrapper.name, voiceEffectWrapper.key, voiceEffectWrapper.free)
            // 时间戳
            voiceEffect.unlockExpiredTimestamp = unlockExpiredTimestamp
            // 是否选中
            voiceEffect.selected = ((defSelectResKey.isNullOrBlank() && index == 0) || (voiceEffectWrapper.key == defSelectResKey))
            // 是否上锁
            voiceEffect.locked = unlockExpiredTimestamp.toInt() == -1
            // 默认描述
            voiceEffect.desc = voiceEffectWrapper.name

            if (voiceEffect.selected) {
                selected = voiceEffect
            }

            result.add(voiceEffect)
        }

        // If the selected entry is paid and its window has lapsed, selection falls back to the
        // first entry, but only when that entry is free; otherwise no entry stays selected.
        // Example: with entries [free A, paid B] and saved key B with no valid expiry, A ends up
        // selected and B does not.
        selected?.let { tmp ->
            // 被选中的是非免费的, 需要校验是否已处于解锁期; 非解锁期又选中被锁的
            if (tmp.free.not() && getPaidResCorrectTime(tmp.key, currTime) <= 0) {
                result.forEachIndexed { index, effect ->
                    if (0 == index && effect.free) {
                        effect.selected = true
                    }
                    if (effect.key == selected?.key) {
                        effect.selected = false
                    }
                }
            }
        }

        return result
    }

    /**
     * 生成特效皮肤
     * */
    private fun makeSkinEffects(defSelectResKey: String?, effectSkins: List<SkinEffectWrapper>): List<EffectSkin> {
        val result = mutableListOf<EffectSkin>()
        var selected: EffectSkin? = null
        val currTime = System.currentTimeMillis()   // 修正时间

        // Follows the same selection and lock rules as makeVoiceEffects. The selected flag goes to
        // the constructor, and the skin's image and colour resources are copied from the wrapper.
        effectSkins.forEachIndexed { index, skinWrapper ->
            val unlockExpiredTimestamp = getPaidResCorrectTime(skinWrapper.key, currTime)
            val selectedEffect = ((defSelectResKey.isNullOrBlank() && index == 0) || (defSelectResKey == skinWrapper.key))
            val effectSkin = EffectSkin(skinWrapper.name, skinWrapper.key, selectedEffect, skinWrapper.free)
            // 时间戳
            effectSkin.unlockExpiredTimestamp = unlockExpiredTimestamp
            // 是否上锁
            effectSkin.locked = unlockExpiredTimestamp.toInt() == -1
            // 资源
            effectSkin.iconResId = skinWrapper.iconResId
            effectSkin.bacResId = skinWrapper.bacResId
            effectSkin.mainResId = skinWrapper.mainResId
            effectSkin.bacColor = skinWrapper.bacColor

            if (effectSkin.selected) {
                selected = effectSkin
            }
            result.add(effectSkin)
        }

        selected?.let { tmp ->
            // 被选中的是非免费的, 需要校验是否已处于解锁期; 非解锁期又选中被锁的
            if (tmp.free.not() && getPaidResCorrectTime(tmp.key, currTime) <= 0) {
                result.forEachIndexed { index, effect ->
                    if (0 == index && effect.free) {
                        effect.selected = true
                    }
                    if (effect.key == selected?.key) {
                        effect.selected = false
                    }
                }
            }
        }
        return result
    }

    /**
     * 木鱼音效
     * */
    fun makeWoodenFishVoiceEffect(): List<EffectVoice> {
        val woodenFishVoices = WoodenFishHelper.getInstance().getWoodenFishVoices()
        // The saved selection key wins; the helper's current effect key is the default only when
        // nothing is saved.
        return makeVoiceEffects(getSP().getString("wooden_fish_select_voice_effect_res_key", WoodenFishHelper.getInstance().getCurrVoiceEffect().key), woodenFishVoices)
    }


    /**
     * 电子青蛙音效
     * */
    fun makeFrogVoiceEffect(): List<EffectVoice> {
        val frogEffects = FrogEffectHelper.getInstance().getFrogEffects()
        return makeVoiceEffects(getSP().getString("frog_select_voice_effect_res_key", FrogEffectHelper.getInstance().getCurrEffect().key), frogEffects)
    }

    /**
     * 木鱼皮肤效果
     * */
    fun makeSkinEffects(isFrog: Boolean): List<EffectSkin> {
        val key: String = if (isFrog) {
            "frog_select_skin_res_key"
        } else {
            "wooden_fish_select_skin_res_key"
        }
        val skinEffects = SkinEffectHelper.getInstance().getEffectSkins(isFrog)

        return makeSkinEffects(getSP().getString(key, SkinEffectHelper.getInstance().getCurrSkinWrapper(isFrog).key), skinEffects)
    }

    /**
     * Returns the stored expiry only when it is later than curr and no more than 24 hours ahead;
     * otherwise it returns -1, and a missing key also reads as -1. Example: with curr 1,000,000, a
     * stored 4,600,000 is returned, while curr + 25 hours or any past time gives -1.
     */
    private fun getPaidResCorrectTime(resKey: String, curr: Long): Long {
        val ts = getSP().getLong(resKey, -1)
        return if (ts > -1 && ts > curr && ts - curr <= TIME_24_HOURS) {
            ts
        } else {
            -1
        }
    }

    private fun getSP(): SPHelper2 {
        // Preferences are keyed by user id, so unlock expiries and saved selections follow the
        // signed-in account.
        return SPHelper2.getInstance(AccountManager.getInstance().userId)
    }

    /**
     * 解锁皮肤特效
     * */
    fun unlockSkinRes(effect: EffectSkin) {
        // Each unlock restarts a full 24-hour window from now.
        val expTime = System.currentTimeMillis() + TIME_24_HOURS
        getSP().setLong(effect.key, expTime)
        effect.unlockExpiredTimestamp = expTime
        effect.locked = false
    }

    /**
     * 解锁音效资源
     * */
    fun unlockVoiceRes(effect: EffectVoice) {
        val expTime = System.currentTimeMillis() + TIME_24_HOURS
        getSP().setLong(effect.key, expTime)
        effect.unlockExpiredTimestamp = expTime
        effect.locked = false
    }

    /**
     * 锁定皮肤资源
     * */
    fun lockSkinRes(skin: EffectSkin) {
        // Only the in-memory object changes; the stored expiry stays, so the next build recomputes
        // locked from it.
        skin.unlockExpiredTimestamp = -1
        skin.locked = true
    }

    /**
     * 锁定音效资源
     * */
    fun lockVoiceRes(voice: EffectVoice) {
        voice.unlockExpiredTimestamp = -1
        voice.locked = true
    }

}
