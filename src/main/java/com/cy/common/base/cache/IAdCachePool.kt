/*
 * Declares a pool of ad entities: ads go in as a list and come out by position, type and count,
 * while other calls check presence, first price or a price threshold under an optional filter.
 */
package com.cy.common.base.cache

import com.cy.common.base.creative.IAdEntity

interface IAdCachePool {

    fun <T : IAdEntity> getAd(
            exposePos: String?,
            type: Class<*>?,
            count: Int = 1,
            adCombiner: AdCombiner? = null,
            cacheFilter: ServiceLayerCacheFilter? = null
    ): List<T>?

    fun putAd(
            adList: List<IAdEntity>
    ): Boolean

    fun hasAdInPool(cacheFilter: ServiceLayerCacheFilter? = null): Boolean

    fun firstAdPriceInPool(cacheFilter: ServiceLayerCacheFilter? = null): Double

    fun hasExpensiveAd(price: Int, cacheFilter: ServiceLayerCacheFilter? = null): Boolean

}
