/*
 * Keeps the catalogue of frog voice effects, the selected effect and the mute and vibrate
 * switches, and plays sound plus vibration as the frog wheel scrolls. init must run first. It
 * rebuilds the list and key map, reads the switches and saved selection from the per-user
 * preferences, and hands every raw clip to SoundPoolUtil. Each effect is identified by a string
 * key made from its long and short raw resource ids, and that key is what gets saved and looked
 * up. Scroll callbacks play the long clip for flings and the short clip otherwise, and release
 * clears the map and the callback.
 */
package com.cybevia.muyujy.tools

import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.annotation.RawRes
import com.cybevia.muyujy.R
import com.cybevia.muyujy.account.AccountManager
import com.cybevia.muyujy.model.bean.VoiceEffectWrapper
import com.cybevia.muyujy.sp.SPHelper2

/**
 * 金蟾VoiceRes转盘管理类
 *
 * 支持在按下、旋转过程中等待音效与马达震动
 *
 */
class FrogEffectHelper {

    /**
     * Called from onScrollCallback whenever a scroll reports its final move.
     */
    interface SlideFinishCallback {
        fun onSlideFinish()
    }

    companion object {
        const val PREFIX_FROG_RAW_RES = "voice_effect_key_of_"
        /**
         * Created on first access through getInstance, and the lazy delegate's default mode
         * synchronizes that creation.
         */
        private val helperInstance by lazy {
            FrogEffectHelper()
        }

        /**
         * Registers one effect in both the key map and the ordered list, under the wrapper's own
         * key. If two wrappers share a key, the map keeps the later one while the list holds both.
         */
        private fun fillEffect(
            helper: FrogEffectHelper,
            @RawRes longEffect: Int,
            @RawRes shortEffect: Int,
            freeEffect: Boolean,
            name: String,
        ) {
            val effectWrapper = VoiceEffectWrapper(name, longEffect, shortEffect, freeEffect)
            helper.mEffectMap[effectWrapper.key] = effectWrapper
            helper.mEffectList.add(effectWrapper)
        }

        /**
         * Builds the saved key: ids 7 and 9 give the prefix followed by "7_9". A null id is
         * written as the text null.
         */
        fun getKeyOfRawRes(@RawRes longRes: Int?, @RawRes shortRes: Int?) =
            "${PREFIX_FROG_RAW_RES}${longRes}_${shortRes}"

        /**
         * @param ignoreLongRes 忽略长音
         * @param ignoreShortRes 忽略短音
         * @return Key:长音、Value：短音
         */
        fun sparseKey2RawRes(
            key: String,
            ignoreLongRes: Boolean = false,
            ignoreShortRes: Boolean = false,
        ): Pair<Int, Int>? {
            // Reverses getKeyOfRawRes into a (long, short) pair. It returns null for empty input,
            // the wrong shape or unparsable numbers.
            if (key.isEmpty()) return null
            Logger.d("FrogEffectHelper", " key = $key")
            // Only a leading prefix is removed, and the rest must split into exactly two parts.
            // For example, the prefix followed by "7_9" gives ["7", "9"].
            val result = key.removePrefix(PREFIX_FROG_RAW_RES).split("_")
            if (result.size != 2) return null
            val longRes = result[0]
            val shortRes = result[1]
            Logger.d("FrogEffectHelper", " longRes = $longRes  shortRes:$shortRes")
            // An empty side is accepted only when the caller asked to ignore that side.
            if (longRes.isEmpty() && !ignoreLongRes) return null
            if (shortRes.isEmpty() && !ignoreShortRes) return null
            // toInt throws on non-numeric text such as "null", which is written for a null id, and
            // runCatching turns that into a null result. An ignored side is reported as -1.
            return kotlin.runCatching {
                when {
                    !ignoreLongRes && !ignoreShortRes -> longRes.toInt() to shortRes.toInt()
                    // If both flags are set, this branch still wins and parses the short id.
                    ignoreLongRes -> -1 to shortRes.toInt()
                    else -> longRes.toInt() to -1
                }
            }.getOrNull()
        }

        /**
         * 获取金蟾音色管理类的唯一实例
         */
        @JvmStatic
        fun getInstance(): FrogEffectHelper = helperInstance

    }
    /**
     * 是否开启了静音模式
     */
    private var isMute = false

    /**
     * 是否启用了震动反馈
     */
    private var supportVibrate = true

    /**
     * 音色滑动结束回调
     */
    private var slideFinishCallback: SlideFinishCallback? = null

    /**
     * Fallback used when a saved or requested key is not in the map. It is not itself put in the
     * map, though init registers an entry with the same name and clip ids.
     */
    private val mDefaultEffect =
        VoiceEffectWrapper("金蟾1", R.raw.free_frog_l_1, R.raw.free_frog_s_1_3)

    /**
     * 音色Key到音色的映射
     */
    private val mEffectMap = linkedMapOf<String, VoiceEffectWrapper>()

    /**
     * 全部金蟾音色
     */
    private val mEffectList = arrayListOf<VoiceEffectWrapper>()

    /**
     * 当前选中的音色
     */
    private var currentEffectBean = mDefaultEffect

    /**
     * Resolved on every access, so preferences follow whichever user id AccountManager reports at
     * that moment.
     */
    private val sp: SPHelper2
        get() = SPHelper2.getInstance(AccountManager.getInstance().userId)

    /**
     * Bound to the main looper, so previews posted through it run on the main thread.
     */
    private var mHandler = Handler(Looper.getMainLooper())

    /**
     * 获取当前选中的金蟾音色
     */
    fun getCurrEffect(): VoiceEffectWrapper = currentEffectBean

    /**
     * Returns the live list, which init clears and refills.
     */
    fun getFrogEffects(): List<VoiceEffectWrapper> = mEffectList

    fun isMute(): Boolean = isMute

    fun supportVibrate(): Boolean = supportVibrate

    fun setSlideFinishCallback(callback: SlideFinishCallback?) {
        slideFinishCallback = callback
    }

    /**
     * Clearing first makes a repeated call rebuild the catalogue instead of appending duplicates.
     */
    fun init() {
        mEffectList.clear()
        mEffectMap.clear()

        isMute = sp.getBoolean("frog_in_mute_mode", false)
        // When nothing is stored, the vibrate switch keeps its current value.
        supportVibrate = sp.getBoolean("frog_vibrate_switch", supportVibrate)
        // Free effects are added first and locked ones after them. This order is the order
        // getFrogEffects returns.
        fillEffect(this, R.raw.free_frog_l_1, R.raw.free_frog_s_1_3, true, "金蟾1")
        fillEffect(this, R.raw.free_frog_l_2, R.raw.free_frog_s_2_4, true, "金蟾2")
        fillEffect(this, R.raw.free_frog_l_3, R.raw.free_frog_s_1_3, true, "金蟾3")
        fillEffect(this, R.raw.free_frog_l_4, R.raw.free_frog_s_2_4, true, "金蟾4")
        fillEffect(this, R.raw.lock_frog_l, R.raw.lock_frog_s, false, "金蟾5")
        fillEffect(this, R.raw.lock_cat_l, R.raw.lock_cat_s, false, "喵叫")
        fillEffect(this, R.raw.lock_coin_l, R.raw.lock_coin_s, false, "金币")
        fillEffect(this, R.raw.lock_elec_l, R.raw.lock_elec_s, false, "电流")
        fillEffect(this, R.raw.lock_glass_l, R.raw.lock_glass_s, false, "酒瓶")
        fillEffect(this, R.raw.lock_water_buble_l, R.raw.lock_water_buble_s, false, "水泡")
        // Hands every distinct clip used above to SoundPoolUtil in one batch. The two shared short
        // clips appear once each.
        SoundPoolUtil.loadSource(
            intArrayOf(
                R.raw.free_frog_l_1,
                R.raw.free_frog_s_1_3,
                R.raw.free_frog_l_2,
                R.raw.free_frog_s_2_4,
                R.raw.free_frog_l_3,
                R.raw.free_frog_l_4,
                R.raw.lock_cat_l,
                R.raw.lock_cat_s,
                R.raw.lock_frog_l,
                R.raw.lock_frog_s,
                R.raw.lock_coin_l,
                R.raw.lock_coin_s,
                R.raw.lock_elec_l,
                R.raw.lock_elec_s,
                R.raw.lock_glass_l,
                R.raw.lock_glass_s,
                R.raw.lock_water_buble_l,
                R.raw.lock_water_buble_s
            )
        )
        // Restores the saved selection. An unknown key leaves currentEffectBean unchanged, and a
        // known key is saved again through switchRawRes.
        val currentKey =
            sp.getString("frog_select_voice_effect_res_key", mDefaultEffect.key)
        mEffectMap[currentKey]?.let { defaultBean ->
            switchRawRes(defaultBean.longEffectId, defaultBean.shortEffectId)
        }
    }

    /**
     * For example, (true, true) notifies and plays the long clip, (false, true) only notifies, and
     * (false, false) plays the short clip.
     */
    fun onScrollCallback(isFling: Boolean, finalMove: Boolean) {
        Logger.d("FrogEffectHelper", "onScrollCallback 当前线程：${Thread.currentThread().name} ")
        if (finalMove) {
            slideFinishCallback?.onSlideFinish()
            if (!isFling) {
                return
            }
        }
        if (isFling) {
            playInCondition(currentEffectBean.longEffectId, true)
        } else {
            playInCondition(currentEffectBean.shortEffectId, false)
        }
    }

    fun pause() {
        // Pauses playback through SoundPoolUtil and leaves the selection and switches untouched.
        SoundPoolUtil.pauseAll()
    }

    fun release() {
        // mEffectList and the selection stay in place, but key lookups find nothing until init
        // runs again.
        SoundPoolUtil.release()
        mEffectMap.clear()
        slideFinishCallback = null
    }

    /**
     * The defaults keep the current values, so either switch can change alone, and only a changed
     * value is written to preferences.
     */
    fun resetConfig(mute: Boolean = this.isMute, allowVibrate: Boolean = this.supportVibrate) {
        if (mute != this.isMute) {
            sp.setBoolean("frog_in_mute_mode", mute)
            this.isMute = mute
        }
        if (allowVibrate != this.supportVibrate) {
            sp.setBoolean("frog_vibrate_switch", allowVibrate)
            this.supportVibrate = allowVibrate
        }
    }

    /**
     * 校验当前是否已过期
     */
    fun checkCurrUsagePaidVoiceInvalidity(): Boolean {
        // With no cached entry, the result is the current effect's free flag.
        val value = sp.getString("curr_frog_paid_voice_effect_validity_key", "")
        return when {
            value.isBlank() -> getCurrEffect().free
            else -> {
                val result =
                    SkinEffectHelper.parsePaidResCacheValue(value)
                // For example, an expiry 3,600,000 ms ahead gives true, while one two days ahead
                // or already past gives false. With no positive expiry and a free current effect,
                // the else branch gives true.
                val invalidateTime = result.second
                when {
                    //当前音色付费有效期
                    invalidateTime != null && invalidateTime > 0 || !getCurrEffect().free -> {
                        val now = System.currentTimeMillis()
                        val spareTime = invalidateTime?.let { time ->
                            time - now
                        }
                        // A null expiry gives false.
                        spareTime?.let {
                            // 剩余时间不足一天（毫秒）
                            it in 1 until 86_400_000L
                        } ?: false
                    }
                    else -> true
                }
            }
        }
    }

    /**
     * 设置当前已购买音色的有效期，free则为0
     */
    fun saveCurrPaidSkinResInvalidityInfo(resKey: String, timestamp: Long, isFree: Boolean) {
        // Free effects store 0, which the check above does not count as a positive expiry.
        val expireTime = if (isFree) 0L else timestamp
        val value = SkinEffectHelper.appendPaidResValue(resKey, expireTime)
        sp.setString("curr_frog_paid_voice_effect_validity_key", value)
    }

    /**
     * An unknown pair selects mDefaultEffect, yet the requested key is still saved. The next init
     * then finds no entry for it and keeps the current selection.
     */
    fun switchRawRes(@RawRes longRes: Int?, @RawRes shortRes: Int?) {
        val key = getKeyOfRawRes(longRes, shortRes)
        currentEffectBean = mEffectMap[key] ?: mDefaultEffect
        sp.setString("frog_select_voice_effect_res_key", key)
    }

    /**
     * 预览某个具体音色
     */
    fun tryPlaySpecificEffect(longRes: Int, shortRes: Int) {
        val key = getKeyOfRawRes(longRes, shortRes)
        // Only keys present in the map are previewed. The long clip plays even when muted, because
        // this path skips playInCondition.
        if (mEffectMap.containsKey(key)) {
            // The preview runs ahead of other pending main-thread messages. The map is read again
            // at run time, so a release in between makes it do nothing.
            mHandler.postAtFrontOfQueue {
                mEffectMap[key]?.longEffectId?.let { res ->
                    play(res)
                }
            }
        }

    }

    /**
     * 重置为默认内置音色
     */
    fun resetVoiceResIfCurrLocked() {
        // Switches to the default clips without checking whether the current effect is locked.
        switchRawRes(mDefaultEffect.longEffectId, mDefaultEffect.shortEffectId)
    }

    private fun play(@RawRes rawRes: Int?) {
        // A null id plays nothing.
        rawRes?.let {
            val manufacturer = Build.MANUFACTURER
            // Only these four exact manufacturer strings go through playByMediaPlayer. Every other
            // value, including other casings, uses SoundPoolUtil.play.
            if (manufacturer == "VIVO" || manufacturer == "OPPO"
                || manufacturer == "vivo" || manufacturer == "oppo"
            ) {
                SoundPoolUtil.playByMediaPlayer(it)
            } else {
                Logger.d("Play", "refund:${SoundPoolUtil.play(it, false)}")
            }
        }
    }

    /**
     * Sound follows the mute switch, while vibration follows both the user switch and device
     * support, so a muted wheel can still vibrate.
     */
    private fun playInCondition(@RawRes effectResId: Int?, isLong: Boolean) {
        if (!isMute) {
            Logger.d("FrogView", "播放音效")
            play(effectResId)
        }
        if (supportVibrate && VibrateHelper.getInstance().supportVibrator()) {
            // Flings get a longer shake (200L with 150) than single steps (50L with 100).
            if (isLong) {
                VibrateHelper.getInstance().shake(200L, 150)
            } else {
                VibrateHelper.getInstance().shake(50L, 100)
            }
        }
    }


}
