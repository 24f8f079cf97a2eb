/*
 * Declares an ad cache keyed by position strings: ad entity lists go in under one position and
 * come back by type, count, combiner and filter, with a pool lookup per position.
 */
package com.cy.common.base.cache

import com.cy.common.base.creative.IAdEntity
import com.cy.library.autowired.api.Provider

@Provider
interface IAdCacheManager {

    /**
     * 放入服务
     */
    fun putAd(adPos: String, adList: List<IAdEntity>): Boolean

    /**
     * 这是从缓存池子中查询服务的
     * 会根据 pos 寻找到相关的
     */
    fun <T : IAdEntity> getAd(
            requestPos: String?,
            expectPos: String? = null,
            adCount: Int? = 1,
            adCombiner: AdCombiner? = null,
            clz: Class<*>?, filter: ServiceLayerCacheFilter? = null
    ): List<T>?

    fun findAdCachePool(adPos: String?): IAdCachePool?
}
