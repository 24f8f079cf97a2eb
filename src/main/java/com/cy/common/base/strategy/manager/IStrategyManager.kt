/*
 * Contract for the current ad strategy data: app IDs per ad source, rule lists and configs per ad
 * position, and typed extra and delta strategies. updateStrategy receives all five maps in one
 * call. The getters look values up by ad source, ad position or type name and may return null.
 */
package com.cy.common.base.strategy.manager

import com.cy.common.base.bean.AdPosCfg
import com.cy.common.base.bean.AdPosRule
import com.cy.library.autowired.api.Provider

/**
 * 策略信息管理
 */
@Provider
interface IStrategyManager {

    companion object {
        /**
         * Shared separator value, reachable as IStrategyManager.KEY_GAP.
         */
        const val KEY_GAP = "@"
    }

    /**
     * 获取广告平台APPID
     */
    fun getAppId(adSource: String?): String?

    /**
     * 获取所有策略
     */
    fun getRequestStrategy(adPos: String?): List<AdPosRule>?

    /**
     * 获取当前广告位在线参数
     */
    fun getPosStrategy(adPos: String?): AdPosCfg?

    /**
     * 获取增量配置
     */
    fun <T> getDeltaStrategy(type: String?, clazz: Class<T>?): T?

    /**
     * 获取额外策略
     */
    fun <T> getExtraStrategy(type: String?, clazz: Class<T>?): T?

    fun updateStrategy(
        appIdMap: Map<String, String>,
        ruleMap: Map<String, List<AdPosRule>>,
        mPosConfigs: Map<String, AdPosCfg>,
        extraStrategy: Map<String, Any>,
        deltaStrategy: Map<String, Any>
    )
}
