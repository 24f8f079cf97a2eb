/*
 * Stores strategy JSON in the app's private preferences: the main strategy under one key and
 * special ones under their own keys. Main getters read through config(), which keeps the parse
 * beside the text it came from, so unchanged text is parsed once and a new save shows on the next
 * read. Delta and extra entries are converted to the caller's class on every read.
 */
package com.cy.business.ad_core.strategy.persistence

import android.content.Context
import android.content.SharedPreferences
import com.cy.business.ad_core.strategy.loader.StrategyConfig
import com.cy.common.base.bean.AdPosCfg
import com.cy.common.base.bean.AdPosRule
import com.cy.common.base.context.APPContext
import com.cy.common.base.strategy.persistence.IStrategyPersistence
import com.cy.library.autowired.api.Implementation
import com.cy.library.logger.ADLog
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken

/**
 * Keeps the strategy last loaded, and special strategies by key, in the app's preferences.
 * Nothing can be read before SDKContext.init has set the application context.
 */
@Implementation
class StrategyPersistenceImpl : IStrategyPersistence {

    companion object {
        const val TAG = "StrategyPersistence"
        const val SP_NAME = "cy_ad_strategy"
        const val KEY_STRATEGY = "strategy"
    }

    private val gson = Gson()
    /**
     * Raw text and its parse result are stored as one pair, so a reader never matches one text
     * with another text's result; a failed parse is kept as null.
     */
    @Volatile
    private var cached: Pair<String, StrategyConfig?>? = null

    /**
     * Null while no application context is set; then every read returns null and every save is
     * dropped.
     */
    private fun prefs(): SharedPreferences? =
        APPContext.application?.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    private fun config(): StrategyConfig? {
        val json = prefs()?.getString(KEY_STRATEGY, null) ?: return null
        // Matched by string equality, so any saved change misses here and is parsed again.
        cached?.takeIf { it.first == json }?.let { return it.second }
        val config = try {
            gson.fromJson(json, StrategyConfig::class.java)
        } catch (e: JsonSyntaxException) {
            ADLog.e(TAG, "stored strategy unreadable: ${e.message}")
            null
        }
        cached = json to config
        return config
    }

    /**
     * Serialises the stored value to a JSON tree and reads it back as clazz; a missing entry gives
     * null.
     */
    private fun <T> convert(value: Any?, clazz: Class<T>): T? =
        value?.let { gson.fromJson(gson.toJsonTree(it), clazz) }

    override fun saveStrategy(json: String) {
        // apply() writes to disk later but updates the in-memory preferences at once, so config()
        // sees the new text right away.
        prefs()?.edit()?.putString(KEY_STRATEGY, json)?.apply()
    }

    override fun getAppId(adSource: String): String? = config()?.appIds?.get(adSource)

    override fun <T> getDeltaStrategy(type: String, clazz: Class<T>): T? = convert(config()?.deltaStrategy?.get(type), clazz)

    override fun <T> getExtraStrategy(type: String, clazz: Class<T>): T? = convert(config()?.extraStrategy?.get(type), clazz)

    override fun getPosStrategy(adPos: String): AdPosCfg? = config()?.posStrategies?.get(adPos)

    /**
     * A new list on each call; the AdPosRule objects in it are still those of the cached config.
     */
    override fun getRequestStrategy(adPos: String): MutableList<AdPosRule>? =
        config()?.requestStrategies?.get(adPos)?.toMutableList()

    override fun <T> getSpecialStrategy(key: String, type: TypeToken<T>): T? {
        val json = prefs()?.getString(key, null) ?: return null
        return try {
            gson.fromJson<T>(json, type.type)
        } catch (e: JsonSyntaxException) {
            ADLog.e(TAG, "special strategy $key unreadable: ${e.message}")
            null
        }
    }

    override fun saveSpecialStrategy(key: String, json: String) {
        prefs()?.edit()?.putString(key, json)?.apply()
    }
}
