/*
 * Keeps one position type's fetched ads in a list guarded by that list's own lock. Every read path
 * goes through valid, which first prunes expired or self-invalid ads from the shared list,
 * reporting each one, and then applies the optional filter. putAd stamps each ad's pool entry time
 * and expiry before adding it. getAd sorts the valid candidates with CacheAdComparator, takes up
 * to count that the combiner accepts, and removes them inside the same lock, so two concurrent
 * callers cannot take the same entry.
 */
package com.cy.business.ad_core.cache

import com.cy.business.ad_core.cache.sorter.CacheAdComparator
import com.cy.common.base.cache.AdCombiner
import com.cy.common.base.cache.IAdCachePool
import com.cy.common.base.cache.ServiceLayerCacheFilter
import com.cy.common.base.creative.IAdEntity
import com.cy.common.base.event.EventMsg
import com.cy.library.logger.ADLog
import com.cy.library.logger.TechEventManager
import java.util.concurrent.TimeUnit

/**
 * The pool the positions naming the same cachePoolDest share.
 */
fun posToShareCachePoolFactory(adPos: String, cachePoolType: String): IAdCachePool = AdCachePool(adPos, cachePoolType)

/**
 * Ads fetched and not yet shown. Expired ads and ads invalid by themselves are dropped on every look;
 * the rest are handed out highest price first (CacheAdComparator, a bid round) and leave the pool when
 * taken.
 */
class AdCachePool(private val adPos: String, private val type: String) : IAdCachePool {

    private val TAG = "AdCachePool@$type"
    private val ads = mutableListOf<IAdEntity>()

    // Pruning changes the pool even for read-only callers such as hasAdInPool, so an ad whose
    // expirationTimestamp equals now is already gone. getAd calls this while holding the ads lock,
    // which the JVM monitor lets the same thread enter again.
    private fun valid(cacheFilter: ServiceLayerCacheFilter?): List<IAdEntity> = synchronized(ads) {
        val now = System.currentTimeMillis()
        ads.removeAll { ad ->
            (ad.expirationTimestamp <= now || ad.isInvalidBySelf().value).also {
                if (it) TechEventManager.reportByPos(adPos, "cache_check_expired", EventMsg("TAG" to TAG, "ad" to "$ad").toString())
            }
        }
        // A null filter keeps every remaining ad, and filter returns a new list, so callers can
        // iterate it after the lock is released.
        ads.filter { cacheFilter?.accept(it) ?: true }
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : IAdEntity> getAd(
        exposePos: String?,
        type: Class<*>?,
        count: Int,
        adCombiner: AdCombiner?,
        cacheFilter: ServiceLayerCacheFilter?
    ): List<T>? {
        val taken = mutableListOf<IAdEntity>()
        synchronized(ads) {
            val candidates = valid(cacheFilter).filter { type == null || type.isInstance(it) }
            // The comparator is given the whole candidate list, so the order may depend on the set
            // and not only on pairs of ads.
            for (ad in candidates.sortedWith(CacheAdComparator(candidates))) {
                // A count of zero or less breaks on the first pass, so getAd returns null.
                if (taken.size >= count) break
                // The first ad is always taken, and a later one is skipped without ending the loop
                // when the combiner refuses it next to those already taken. With count 2 and
                // candidates A, B, C, where B is refused next to A, the result is A, C.
                if (taken.isNotEmpty() && adCombiner?.canCombine(taken, ad) == false) continue
                taken.add(ad)
            }
            ads.removeAll(taken)
        }
        // These ads are already out of the pool, so marking them outside the lock is seen by no
        // other taker. isCombine becomes true for every taken ad once more than one was taken.
        taken.forEach {
            it.exposePos = exposePos
            it.win = 1
            it.isCombine = taken.size > 1
        }
        TechEventManager.reportByPos(adPos, "cache_take", EventMsg("TAG" to TAG, "exposePos" to exposePos, "size" to "${taken.size}").toString())
        // An empty take gives null rather than an empty list.
        return if (taken.isEmpty()) null else taken as List<T>
    }

    override fun putAd(adList: List<IAdEntity>): Boolean {
        val now = System.currentTimeMillis()
        adList.forEach {
            // A non-positive cacheMins falls back to DEFAULT_CACHE_MINS. For example, an ad put at
            // time t with cacheMins 0 expires at t + 1,800,000 ms.
            if (it.cacheMins <= 0) it.cacheMins = DEFAULT_CACHE_MINS
            it.enterPoolTimeStamp = now
            it.expirationTimestamp = now + TimeUnit.MINUTES.toMillis(it.cacheMins.toLong())
            it.cache = 1
        }
        // Duplicates are not checked, so putting the same entity twice keeps two entries.
        synchronized(ads) { ads.addAll(adList) }
        ADLog.i(TAG, "putAd size:${adList.size}")
        // Returns false only for an empty input list.
        return adList.isNotEmpty()
    }

    override fun hasAdInPool(cacheFilter: ServiceLayerCacheFilter?): Boolean = valid(cacheFilter).isNotEmpty()

    // Returns 0.0 when no valid ad passes the filter.
    override fun firstAdPriceInPool(cacheFilter: ServiceLayerCacheFilter?): Double =
        valid(cacheFilter).maxOfOrNull { it.getPrice() } ?: 0.0

    // The comparison is strict, so an ad priced exactly at price does not count.
    override fun hasExpensiveAd(price: Int, cacheFilter: ServiceLayerCacheFilter?): Boolean =
        valid(cacheFilter).any { it.getPrice() > price }

    companion object {
        const val DEFAULT_CACHE_MINS = 30
    }
}
