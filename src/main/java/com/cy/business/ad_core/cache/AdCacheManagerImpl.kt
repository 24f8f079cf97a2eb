/*
 * Routes ad cache reads and writes for an ad position to a shared cache pool chosen from that
 * position's strategy config. Both getAd and putAd go through findAdCachePool, which reads
 * cachePoolDest from the strategy manager and resolves the pool from poolMap, keyed by that
 * destination. Positions naming the same destination can therefore share one pool. When the
 * configuration is missing or blank there is no pool, and the public methods report a tech event
 * and return null or false.
 */
package com.cy.business.ad_core.cache

import com.cy.common.base.cache.AdCombiner
import com.cy.common.base.cache.IAdCacheManager
import com.cy.common.base.cache.IAdCachePool
import com.cy.common.base.cache.ServiceLayerCacheFilter
import com.cy.common.base.creative.IAdEntity
import com.cy.common.base.event.EventMsg
import com.cy.common.base.factory.CoreFactory
import com.cy.library.autowired.api.Implementation
import com.cy.library.logger.ADLog
import com.cy.library.logger.TechEventManager
import com.cy.library.util.CYUtil

@Implementation
class AdCacheManagerImpl : IAdCacheManager {

    /**
     * Appending hashCode lets log lines from separate instances be told apart.
     */
    val TAG: String by lazy {
        this.javaClass.simpleName + "@" + this.hashCode()
    }

    // 缓冲池
    private val poolMap: MutableMap<String, IAdCachePool> = mutableMapOf()

    init {
        ADLog.i(TAG, "init")
    }

    override fun findAdCachePool(adPos: String?): IAdCachePool? {
        return posToShareCachePool(adPos)
    }

    /**
     * 从库存池拿出合适的广告列表
     *
     * @param requestPos 以谁的资源位策略使用库存池
     * @param exposePos 往哪个资源位展示
     */
    override fun <T : IAdEntity> getAd(
        requestPos: String?,
        exposePos: String?,
        adCount: Int?,
        adCombiner: AdCombiner?,
        type: Class<*>?,
        cacheFilter: ServiceLayerCacheFilter?
    ): List<T>? {
        // The pool follows requestPos's strategy, but ads are fetched for exposePos; a blank
        // exposePos falls back to requestPos, and a null adCount means 1.
        val pool = findAdCachePool(requestPos)
        return if (pool == null) {
            TechEventManager.reportByPos(
                requestPos,
                "cache_bid_cancel",
                EventMsg("TAG" to TAG, "reason" to "getAd 配置错误，没有对应的缓存池！").toString()
            )
            null
        } else {
            pool.getAd(
                if (exposePos.isNullOrBlank()) requestPos else exposePos,
                type,
                adCount ?: 1,
                adCombiner,
                cacheFilter
            )
        }
    }

    override fun putAd(adPos: String, adList: List<IAdEntity>): Boolean {
        ADLog.i(TAG, "putAd adPos: $adPos, adList.size: ${adList.size}")
        // result is null only when no pool exists; otherwise the pool's own putAd result is passed
        // straight through as the return value.
        val result = findAdCachePool(adPos)?.putAd(adList)
        if (result != null) {
            TechEventManager.reportByPos(
                adPos,
                "put_cache_success",
                EventMsg("TAG" to TAG).toString()
            )
        }
        return result ?: run {
            TechEventManager.reportByPos(
                adPos,
                "put_cache_success",
                EventMsg("TAG" to TAG, "reason" to "putAd 配置错误，没有对应的缓存池！").toString()
            )
            false
        }
    }

    /**
     * 资源位找缓存池
     */
    private fun posToShareCachePool(adPos: String?): IAdCachePool? {

        if (adPos.isNullOrBlank()) {
            ADLog.i(TAG, "posToShareCachePool adPos.isNullOrBlank():$adPos")
            return null
        }

        // A null anywhere in this strategy chain collapses to an empty type, which is treated the
        // same as an unconfigured position below.
        val cachePoolType = CoreFactory.getStrategyManager()
            ?.getPosStrategy(adPos)
            ?.normalCfg
            ?.cachePoolDest ?: ""
        ADLog.i(
            TAG,
            "posToShareCachePool   adPos: $adPos, cachePoolType: $cachePoolType，缓存池为 $cachePoolType"
        )
        if (cachePoolType.isEmpty()) {
            ADLog.e(TAG, "posToShareCachePool, adPos:$adPos, pool is null")
            return null
        }
        return CYUtil.getOrCreate(poolMap, cachePoolType) { posToShareCachePoolFactory(adPos, cachePoolType) }
            .also {
                ADLog.i(TAG, "posToShareCachePool, adPos:$adPos, pool: $it")
            }
    }
}
