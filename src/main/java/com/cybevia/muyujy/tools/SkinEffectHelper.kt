/*
 * Keeps an in-memory registry of skin effects for two businesses, frog and wooden fish, and tracks
 * which skin is currently selected for each. Each effect is stored both in a list, which keeps
 * registration order, and in a map for lookup by key. The init block fills the registry first and
 * then restores the saved selections through switchSkinRes, which also writes the selection back
 * to per-user preferences. Paid validity is stored as "resKey&timestamp" and read back by
 * checkCurrPaidSkinResInvalidity. A single lazy instance is shared through getInstance, while
 * preferences are fetched for the current user id on every call.
 */
package com.cybevia.muyujy.tools

import android.graphics.Color
import android.text.TextUtils
import androidx.annotation.DrawableRes
import com.cybevia.muyujy.R
import com.cybevia.muyujy.account.AccountManager
import com.cybevia.muyujy.model.bean.SkinEffectWrapper
import com.cybevia.muyujy.sp.SPHelper2

const val SKIN_EFFECT_KEY_PREFIX = "skin_effect_key_of_"

class SkinEffectHelper private constructor() {
    /**
     * These are the fallbacks used when a key is not registered. They are separate objects from
     * the registered entries that share the same key.
     */
    var defFrogSkin = SkinEffectWrapper("金蟾1", R.drawable.ic_frog_shallow_wood, R.drawable.bac_frog_shallow_wood, null)
    var defWoodenFishSkin = SkinEffectWrapper("木鱼1", R.drawable.ic_log, R.drawable.ic_main_log, null)

    var mCurrFrogSkin : SkinEffectWrapper = defFrogSkin
    var mCurrWoodenFishSkin : SkinEffectWrapper = defWoodenFishSkin

    /**
     * A duplicate key would replace the map entry but add a second item to the list.
     */
    private val mFrogEffectMap = mutableMapOf<String, SkinEffectWrapper>()
    private val mFrogEffectList = mutableListOf<SkinEffectWrapper>()

    private val mWoodenFishEffectList = mutableListOf<SkinEffectWrapper>()
    private val mWoodenFishEffectMap = mutableMapOf<String, SkinEffectWrapper>()

    /**
     * woodenClubRes is stored only on frog entries; wooden fish entries ignore it.
     */
    private fun fillEffect(@DrawableRes res: Int, @DrawableRes bacRes: Int? = null, @DrawableRes mainRes: Int, bacColor: Int? = null,
                           @DrawableRes woodenClubRes: Int? = null, isFrog:Boolean,isFree:Boolean, key:String) {
        val effect = SkinEffectWrapper(key, res, mainRes, bacRes,isFree)
        effect.bacColor = bacColor

        if (isFrog){
            mFrogEffectMap[effect.key] = effect
            effect.woodenClubRes = woodenClubRes
            mFrogEffectList.add(effect)
        }else{
            mWoodenFishEffectMap[effect.key] = effect
            mWoodenFishEffectList.add(effect)
        }
    }

    private fun getSp(): SPHelper2{
        return SPHelper2.getInstance(AccountManager.getInstance().userId)
    }

    /**
     * Property initializers and this block run in declaration order, so the maps exist before they
     * are filled, and they are filled before switchSkinRes looks keys up.
     */
    init {
        fillEffect(R.drawable.ic_log, null, R.drawable.ic_main_log, null, null,false,true,"木鱼1")
        fillEffect(R.drawable.ic_rosewood, null, R.drawable.ic_main_rosewood, null, null,false,true,"木鱼2")
        fillEffect(R.drawable.ic_metal, null, R.drawable.ic_main_metal, null, null,false,true,"木鱼3")
        fillEffect(R.drawable.ic_neon_lamp, null, R.drawable.ic_main_neon, null, null,false,true,"木鱼4")
        fillEffect(R.drawable.ic_cat, null, R.drawable.ic_main_cat, null, null,false,false,"木鱼5")
        fillEffect(R.drawable.ic_mahjong, null, R.drawable.ic_main_mahjong, null, null,false,false,"木鱼6")
        fillEffect(R.drawable.ic_gold, null, R.drawable.ic_main_gold, null, null,false,false,"木鱼7")
        fillEffect(R.drawable.ic_bottle, R.drawable.bac_bottle, R.drawable.ic_main_bottle, Color.parseColor("#273eb2"), null,false,false,"木鱼8")
        fillEffect(R.drawable.ic_pear, R.drawable.bac_pear, R.drawable.ic_main_pear, Color.parseColor("#1a5d2a"), null,false,false,"木鱼9")
        fillEffect(R.drawable.ic_relax, R.drawable.bac_relax, R.drawable.ic_main_relax, Color.parseColor("#4722a6"), null,false,false,"木鱼10")


        fillEffect(R.drawable.ic_frog_shallow_wood, null, R.drawable.bac_frog_shallow_wood, null, R.drawable.ic_wooden_club,true,true,"金蟾1")
        fillEffect(R.drawable.ic_frog_deep_wood, null, R.drawable.bac_frog_deep_wood, null, R.drawable.ic_wooden_club,true,false,"金蟾2")

        fillEffect(R.drawable.ic_frog_gold, null, R.drawable.bac_frog_gold, null, R.drawable.ic_yellow_wooden_club,true,false,"金蟾3")
        fillEffect(R.drawable.ic_frog_red_lucky, null, R.drawable.bac_frog_red_lucky, null, R.drawable.ic_red_wooden_club,true,false,"金蟾4")

        fillEffect(R.drawable.ic_frog_after_rain, null, R.drawable.ic_frog_main_after_rain, null, R.drawable.ic_green_wooden_club,true,false,"金蟾5")

        fillEffect(R.drawable.ic_frog_prince, null, R.drawable.ic_frog_main_prince, null, R.drawable.ic_green_wooden_club,true,false,"金蟾6")
        fillEffect(R.drawable.ic_frog_ninja, null, R.drawable.ic_frog_main_ninja, null, R.drawable.ic_red_wooden_club,true,false,"金蟾7")
        fillEffect(R.drawable.ic_frog_flower, null, R.drawable.ic_frog_main_flower, null, R.drawable.ic_yellow_wooden_club,true,false,"金蟾8")

        // A stored key that is not in the registry makes switchSkinRes fall back to the default.
        // That unknown key is written back unchanged, for example a stored "金蟾9" yields
        // defFrogSkin but stays in preferences.
        val def_frog_skin_effect_key = getSp().getString("frog_select_skin_res_key", defFrogSkin.key)
        val def_wood_skin_effect_key = getSp().getString("wooden_fish_select_skin_res_key", defWoodenFishSkin.key)

        switchSkinRes(def_frog_skin_effect_key, true)
        switchSkinRes(def_wood_skin_effect_key, false)

    }

    /**
     * @param isFrog 是否是金蟾相关的业务。
     * @return 根据缓存的过期时间和当前美化资源是否免费得出的校验结果。
     */
    fun checkCurrPaidSkinResInvalidity(isFrog: Boolean) : Boolean{
        val key =
            if (isFrog) "curr_frog_paid_skin_effect_validity_key" else "curr_wooden_fish_paid_skin_effect_validity_key"
        // The stored value has the form built by appendPaidResValue. A non-numeric timestamp part
        // makes toLong throw NumberFormatException.
        val paidCacheValue = getSp().getString(key, "")
        // 判断逻辑：
        //    1、为空，则返回当前资源是否免费。
        //    2、过期时间大于0 或 当前资源付费，则返回 (过期时间 - 当前时间) 是否在 [1毫秒, 1天) 内。
        //    3、其它情况（过期时间不大于0 + 免费）返回true。
        if (paidCacheValue.isBlank()) return getCurrSkinWrapper(isFrog).free
        val expired = parsePaidResCacheValue(paidCacheValue).second
        if (expired > 0 || !getCurrSkinWrapper(isFrog).free) {
            // The remaining time must fall in [1 ms, 24 h). For example, an expiry one hour ahead
            // gives 3600000 and returns true. An expiry already passed, or a stored 0 for a paid
            // skin, gives a negative difference and returns false.
            return (expired - System.currentTimeMillis()) in 1 until 86400000L
        }
        // This case is reached only for a free current skin with a stored timestamp of 0 or less,
        // which is what saveCurrPaidSkinResInvalidityInfo writes for free resources.
        return true
    }

    fun getCurrSkinWrapper(isFrog: Boolean): SkinEffectWrapper {
        return if (isFrog) mCurrFrogSkin else mCurrWoodenFishSkin
    }

    fun getEffectSkins(isFrog: Boolean): MutableList<SkinEffectWrapper> {
        // Returns the registry's own mutable list, so changes made by the caller affect this
        // helper.
        return if (isFrog) mFrogEffectList else mWoodenFishEffectList
    }

    /**
     * Switches to the default key whatever the current skin is; deciding whether it is locked is
     * left to the caller.
     */
    fun resetSkinResIfCurrLocked(isFrog: Boolean) {
        if (isFrog) {
            switchSkinRes(defFrogSkin.key, true)
        } else {
            switchSkinRes(defWoodenFishSkin.key, false)
        }
    }

    /**
     * 保存当前皮肤或者金蟾的付费有效期信息，免费资源记为0
     */
    fun saveCurrPaidSkinResInvalidityInfo(resKey:String, timestamp: Long, isFrog: Boolean, isFree:Boolean) {
        val key =
            if (isFrog) "curr_frog_paid_skin_effect_validity_key" else "curr_wooden_fish_paid_skin_effect_validity_key"
        getSp().setString(key, appendPaidResValue(resKey, if (isFree) 0 else timestamp))
    }

    /**
     * 切换美化效果
     */
    fun switchSkinRes(iconResKey: String, isFrog: Boolean) {
        val key: String
        if (isFrog) {
            key = "frog_select_skin_res_key"
            mCurrFrogSkin = mFrogEffectMap[iconResKey] ?: defFrogSkin
        } else {
            key = "wooden_fish_select_skin_res_key"
            // An unknown key falls back to the default wrapper instead of failing.
            mCurrWoodenFishSkin = mWoodenFishEffectMap[iconResKey] ?: defWoodenFishSkin
        }
        getSp().setString(key, iconResKey)
    }

    companion object {
        /**
         * lazy is synchronized by default, so the first getInstance runs init once and reads
         * preferences for the user logged in at that moment.
         */
        private val helper by lazy { SkinEffectHelper() }

        @JvmStatic
        fun getInstance(): SkinEffectHelper{
            return helper
        }

        /**
         * @return 付费美化资源的缓存value，格式为 resKey&timestamp。
         */
        @JvmStatic
        fun appendPaidResValue(resKey: String, timestamp: Long): String{
            // The first '&' separates the parts on parsing, so a resKey that itself contains '&'
            // is split wrongly, for example "木鱼8&0" parses back to "木鱼8" and 0.
            return "$resKey&$timestamp"
        }

        /**
         * 给美化资源图标资源文件生成一个键值，用来唯一标识当前皮肤。
         */
        @JvmStatic
        fun getKeyOrRes(@DrawableRes resId: Int): String{
            // For example, resId 123 gives "skin_effect_key_of_123", which parseKey2Res turns back
            // into 123.
            return "${SKIN_EFFECT_KEY_PREFIX}$resId"
        }

        /**
         * @return 从带前缀的键值中解析出的资源id，无法解析时返回null。
         */
        @JvmStatic
        fun parseKey2Res(resKey: String?): Int? {
            if (resKey.isNullOrBlank() || !resKey.startsWith(SKIN_EFFECT_KEY_PREFIX)) return null
            val numberKey = resKey.removePrefix(SKIN_EFFECT_KEY_PREFIX)
            // isDigitsOnly rejects signs, so negative ids return null.
            if (numberKey.isBlank() || !TextUtils.isDigitsOnly(numberKey)) return null
            // Digits that overflow Int, such as "99999999999", throw inside toInt and are caught
            // here, returning null.
            return try {
                numberKey.toInt()
            } catch (e: Throwable) {
                null
            }
        }

        /**
         * @param value 某项付费资源文件的缓存value（[appendPaidResValue]）。
         * @return 缓存中的资源key以及其对应的时间，缺省时为0。
         */
        @JvmStatic
        fun parsePaidResCacheValue(value: String): Pair<String/*resKey*/, Long/*ExpiredTime*/> {
            val valueArray = value.split('&')
            // A missing or blank second part gives 0, and any parts after the second are ignored.
            return Pair(valueArray[0], if (valueArray.size > 1 && valueArray[1].isNotBlank()) valueArray[1].toLong() else 0)
        }
    }

}
