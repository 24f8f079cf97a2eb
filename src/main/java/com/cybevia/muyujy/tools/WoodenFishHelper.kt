/*
 * Keeps the wooden-fish tapping settings and sound-effect catalogue in one lazily created
 * singleton, backed by a per-user preference store. On construction it loads the mute, vibration
 * and auto-beat settings, registers ten effects in a key map and an ordered list, preloads the
 * four free sounds and restores the saved effect choice. Each setter writes to the store only when
 * the value changes, then updates its field. play() sends the current effect through
 * playInCondition, which applies the mute and vibration switches, and the private play then picks
 * MediaPlayer or SoundPool by manufacturer.
 */
package com.cybevia.muyujy.tools

import android.os.Build
import androidx.annotation.RawRes
import com.cybevia.muyujy.R
import com.cybevia.muyujy.account.AccountManager
import com.cybevia.muyujy.model.bean.VoiceEffectWrapper
import com.cybevia.muyujy.sp.SPHelper2

/**
 * 自动敲击间隔最小值
 */
const val MIN_BEAT_INTERVAL = 0.2f

/**
 * 自动敲击间隔最大值
 */
const val MAX_BEAT_INTERVAL = 5.0f

/**
 * 自动敲击时长最小值
 */
const val MIN_BEAT_LENGTH = 1

/**
 * 自动敲击时长最大值
 */
const val MAX_BEAT_LENGTH = 30

class WoodenFishHelper private constructor() {

    companion object {
        /**
         * The lazy delegate builds the instance on the first getInstance call, so init reads the
         * store of whichever user is signed in at that moment.
         */
        private val mHelper: WoodenFishHelper by lazy { WoodenFishHelper() }

        @JvmStatic
        fun getInstance(): WoodenFishHelper {
            return mHelper
        }
    }

    //是否静默模式
    private var mIsMuteMode: Boolean = false

    //是否震动反馈
    private var mSupportVibrateFeedback: Boolean = false

    //是否自动敲击
    private var mAutoBeatIsOpen: Boolean = false

    //自动敲击间隔
    private var mAutoBeatInterval: Float = 0.5f
    /**
     * Auto-beat length, default 5, replaced from the store in init and re-read on each
     * currentBeatLength access.
     */
    private var mAutoBeatLength: Int = 5

    //默认特效
    private val mDefaultVoiceEffect =
        VoiceEffectWrapper(name = "木鱼1", shortEffectId = R.raw.free_wooden_fish_1)

    //所有特效
    private val mEffectMap = mutableMapOf<String, VoiceEffectWrapper>()
    private val mEffectList = mutableListOf<VoiceEffectWrapper>()

    //当前使用特效
    private var mCurrVoiceEffect = mDefaultVoiceEffect

    init {
        // Each read passes the field's current value as the fallback, so a missing key keeps the
        // default shown above.
        mIsMuteMode = sp.getBoolean("wooden_fish_voice_in_mute", mIsMuteMode)
        mSupportVibrateFeedback =
            sp.getBoolean("wooden_fish_vibrate_feedback_switch", mSupportVibrateFeedback)
        mAutoBeatIsOpen =
            sp.getBoolean("wooden_fish_auto_beat_switch", mAutoBeatIsOpen)
        mAutoBeatLength = sp.getInt("wooden_fish_auto_beat_length", mAutoBeatLength)
        mAutoBeatInterval =
            sp.getFloat("wooden_fish_auto_beat_interval", mAutoBeatInterval)

        mEffectMap.clear()
        mEffectList.clear()
        //填充配置
        fillEffect(R.raw.free_wooden_fish_1, true, "木鱼1")
        fillEffect(R.raw.free_wooden_fish_2, true,  "木鱼2")
        fillEffect(R.raw.free_wooden_fish_3, true, "木鱼3")
        fillEffect(R.raw.free_wooden_fish_4, true, "木鱼4")
        fillEffect(R.raw.lock_wooden_fish_electricity, false, "电流")
        fillEffect(R.raw.lock_wooden_fish_wind_chimes, false, "风铃")
        fillEffect(R.raw.lock_wooden_fish_laser, false, "激光")
        fillEffect(R.raw.lock_wooden_fish_wine_bottles, false, "酒瓶")
        fillEffect(R.raw.lock_wooden_fish_flash, false,  "闪现")
        fillEffect(R.raw.lock_wooden_fish_bubble, false, "水泡")

        // Only the free effects are preloaded here; the locked ones get no loadSource call in this
        // class.
        SoundPoolUtil.loadSource(
            intArrayOf(
                R.raw.free_wooden_fish_1,
                R.raw.free_wooden_fish_2,
                R.raw.free_wooden_fish_3,
                R.raw.free_wooden_fish_4
            )
        )
        //恢复已选特效
        mEffectMap[
            sp.getString(
                "wooden_fish_select_voice_effect_res_key",
                mDefaultVoiceEffect.key
            )
        ]?.let { switchVoiceEffect(it.shortEffectId) }
    }

    /**
     * Returns the live list, so changes made by a caller alter the catalogue itself.
     */
    fun getWoodenFishVoices(): MutableList<VoiceEffectWrapper> {
        return this.mEffectList
    }

    /**
     * Re-reads the store on every access and caches the result, so a value written elsewhere under
     * the same key is picked up.
     */
    val currentBeatLength: Int get() {
        this.mAutoBeatLength =
            sp.getInt("wooden_fish_auto_beat_length", mAutoBeatLength)
        return this.mAutoBeatLength
    }

    val currentBeatInterval: Float get() {
        this.mAutoBeatInterval =
            sp.getFloat("wooden_fish_auto_beat_interval", mAutoBeatInterval)
        return this.mAutoBeatInterval
    }

    /**
     * Returns the current effect's free flag when nothing is stored. Otherwise, if the parsed
     * expiry is positive or the current effect is paid, it is true only when the expiry lies
     * between 1 ms and just under 24 h ahead. For example, now plus 2 h gives a gap of 7,200,000,
     * which is true; now plus 2 days, or a time already past, is false. A free effect with no
     * positive expiry returns true.
     */
    fun checkCurrUsagePaidVoiceInvalidity(): Boolean {
        val paidVoiceEffectResValue = sp.getString(
            "curr_wooden_fish_paid_voice_effect_validity_key",
            ""
        )

        if (paidVoiceEffectResValue.isBlank()) {
            return getCurrVoiceEffect().free
        }

        val pair = SkinEffectHelper.parsePaidResCacheValue(paidVoiceEffectResValue)

        val validityExpiryTime = pair.second
        if ((validityExpiryTime != null && validityExpiryTime > 0L) || getCurrVoiceEffect().free.not()) {
            val currTimeInMillis = System.currentTimeMillis()
            val gap = validityExpiryTime?.minus(currTimeInMillis)
            return gap != null && gap in 1 until (24 * 60 * 60 * 1000L)
        }
        return true
    }

    fun saveCurrPaidSkinResInvalidityInfo(resKey: String, validity: Long, isFree: Boolean) {
        // Free effects store an expiry of 0, so a later check relies only on whether the current
        // effect is free.
        val validityExpiryTime = if (isFree) 0L else validity
        val curr2PaidResValue = SkinEffectHelper.appendPaidResValue(resKey, validityExpiryTime)
        sp.setString(
            "curr_wooden_fish_paid_voice_effect_validity_key",
            curr2PaidResValue
        )
    }

    fun getCurrVoiceEffect(): VoiceEffectWrapper {
        return mCurrVoiceEffect
    }

    /**
     * 重置敲木鱼的一些配置
     */
    fun resetConfig(
        isMuteMode: Boolean = mIsMuteMode,
        supportVibrate: Boolean = mSupportVibrateFeedback,
        autoBeat: Boolean = mAutoBeatIsOpen
    ) {
        // The defaults equal the current values, so any omitted argument leaves that setting and
        // its stored value untouched.
        updateMuteState(isMuteMode)


        if (supportVibrate != this.mSupportVibrateFeedback) {
            this.sp.setBoolean("wooden_fish_vibrate_feedback_switch", supportVibrate)
            this.mSupportVibrateFeedback = supportVibrate
        }

        updateAutoBeatState(autoBeat)
    }

    /**
     * 尝试切换木鱼声效
     */
    fun switchVoiceEffect(@RawRes shortRes: Int?) {
        // If the key is not in the map, the default effect becomes current, but the requested key,
        // not the default's, is what gets saved.
        val effectResKey = FrogEffectHelper.getKeyOfRawRes(0, shortRes)
        this.mCurrVoiceEffect = mEffectMap[effectResKey] ?: mDefaultVoiceEffect
        this.sp.setString("wooden_fish_select_voice_effect_res_key", effectResKey)
    }

    fun resetVoiceResIfCurrLocked() {
        this.switchVoiceEffect(this.mDefaultVoiceEffect.shortEffectId)
    }

    fun inMuteMode(): Boolean {
        return this.mIsMuteMode
    }

    fun supportVibrate(): Boolean {
        return this.mSupportVibrateFeedback
    }

    fun isAutoBeatTurnOn(): Boolean {
        return this.mAutoBeatIsOpen
    }

    /**
     * 播放吧
     * ·
     * ·
     * ·
     * 木鱼
     */
    fun play() {
        // Goes through playInCondition, so the mute and vibration switches apply.
        this.playInCondition(mCurrVoiceEffect.shortEffectId)
    }

    /**
     * 释放起来吧
     */
    fun release() {
        // Because the singleton's init does not run again, later lookups miss and fall back to the
        // default or play nothing.
        this.mEffectMap.clear()
        this.mEffectList.clear()
    }

    /**
     * 填充特效
     */
    private fun fillEffect(@RawRes rawResId: Int, isFree: Boolean, name: String) {
        val effect = VoiceEffectWrapper(name = name, shortEffectId = rawResId, free = isFree)
        // A repeated key would overwrite the map entry while the list would still gain a second
        // item.
        this.mEffectMap[effect.key] = effect
        this.mEffectList.add(effect)
    }

    fun setAutoBeatLength(beatLength: Int) {
        // Values are stored unchecked; nothing here clamps them to
        // MIN_BEAT_LENGTH..MAX_BEAT_LENGTH.
        if (beatLength != this.mAutoBeatLength) {
            this.mAutoBeatLength = beatLength
            this.sp.setInt("wooden_fish_auto_beat_length", this.mAutoBeatLength)
        }
    }

    fun setAutoBeatInterval(beatInterval: Float) {
        if (beatInterval != this.mAutoBeatInterval) {
            this.mAutoBeatInterval = beatInterval
            this.sp.setFloat("wooden_fish_auto_beat_interval", this.mAutoBeatInterval)
        }
    }

    fun updateMuteState(isMuteMode: Boolean) {
        if (isMuteMode != this.mIsMuteMode) {
            this.sp.setBoolean("wooden_fish_voice_in_mute", isMuteMode)
            this.mIsMuteMode = isMuteMode
        }
    }

    fun updateAutoBeatState(isAutoBeat: Boolean) {
        if (isAutoBeat != this.mAutoBeatIsOpen) {
            this.sp.setBoolean("wooden_fish_auto_beat_switch", isAutoBeat)
            this.mAutoBeatIsOpen = isAutoBeat
        }
    }

    fun tryPlaySpecificEffect(effectShortRaw: Int) {
        val effectRawKey = FrogEffectHelper.getKeyOfRawRes(0, effectShortRaw)
        // Plays only effects in the catalogue, and it calls the private play directly, so neither
        // mute nor vibration is applied.
        if (this.mEffectMap.containsKey(effectRawKey)) {
            val effectWrapper = this.mEffectMap[effectRawKey]
            this.play(effectWrapper?.shortEffectId)
        }
    }

    /**
     * 全局播放入口
     * @param rawEffectRes 特效素材
     */
    private fun playInCondition(@RawRes rawEffectRes: Int?) {
        // Mute suppresses only the sound; vibration is checked separately below and can still
        // fire.
        if (!this.inMuteMode()) {
            Logger.log("FrogView", "播放音效")
            this.play(rawEffectRes)
        }
        if (this.supportVibrate() && VibrateHelper.getInstance().supportVibrator()) {
            VibrateHelper.getInstance().shake(100L, 150)
        }
    }

    /**
     * 播放音效
     * @param rawEffectRes 素材（id）
     */
    private fun play(@RawRes rawEffectRes: Int?) {
        if (rawEffectRes == null) {
            return
        }

        // The manufacturer string is compared exactly, so only these four spellings take the
        // MediaPlayer path and everything else goes to SoundPool.
        val isLowLatencyDevice =
            (android.os.Build.MANUFACTURER == "VIVO" || android.os.Build.MANUFACTURER == "OPPO"
                    || android.os.Build.MANUFACTURER == "vivo" || Build.MANUFACTURER == "oppo")
        if (isLowLatencyDevice) {
            SoundPoolUtil.playByMediaPlayer(rawEffectRes)
        } else {
            SoundPoolUtil.play(rawEffectRes, false)
        }
    }

    /**
     * The store is resolved from the current user id on each access, so after an account switch
     * writes go to the new user while fields keep the values read in init.
     */
    private val sp
        get() = SPHelper2.getInstance(AccountManager.getInstance().getUserId())
}
