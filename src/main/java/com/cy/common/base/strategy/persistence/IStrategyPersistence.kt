package com.cy.common.base.strategy.persistence

import com.cy.common.base.bean.AdPosCfg
import com.cy.common.base.bean.AdPosRule
import com.cy.library.autowired.api.Provider
import com.google.gson.reflect.TypeToken

/**
 * The strategy kept on the device, so it is known before the next load answers.
 */
@Provider
interface IStrategyPersistence {
    fun getAppId(adSource: String): String?
    fun <T> getDeltaStrategy(type: String, clazz: Class<T>): T?
    fun <T> getExtraStrategy(type: String, clazz: Class<T>): T?
    fun getPosStrategy(adPos: String): AdPosCfg?
    fun getRequestStrategy(adPos: String): MutableList<AdPosRule>?
    fun <T> getSpecialStrategy(key: String, type: TypeToken<T>): T?
    fun saveSpecialStrategy(key: String, json: String)
    /** Stores the whole strategy (StrategyConfig JSON) last loaded. */
    fun saveStrategy(json: String)
}
