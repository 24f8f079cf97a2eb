/*
 * Serves ad strategy data from an in-memory snapshot: app ids per ad source, delta and extra
 * strategy objects per type, and position configs and request rules per ad position. Each getter
 * checks the snapshot first and, on a miss, reads CoreFactory.strategyPersistence. A value found
 * there is returned at once and also queued on StrategyQueue to be cached, but only into a slot
 * that is still empty. updateStrategy swaps in a new snapshot, and getters read whichever snapshot
 * is current.
 */
package com.cy.business.ad_core.strategy.manager

import com.cy.business.ad_core.strategy.StrategyQueue
import com.cy.common.base.app.APPProviderManager
import com.cy.common.base.bean.AdPosCfg
import com.cy.common.base.bean.AdPosRule
import com.cy.common.base.factory.CoreFactory
import com.cy.common.base.strategy.manager.IStrategyManager
import com.cy.library.autowired.api.Implementation
import com.cy.library.logger.ADLog
import java.util.concurrent.ConcurrentHashMap

@Implementation
class StrategyManagerImpl : IStrategyManager {

    companion object {
        const val TAG = "StrategyManagerImpl"
    }

    /**
     * Replaced as a whole by updateStrategy and volatile, so a swap on one thread is seen by
     * getters on others. It starts with empty maps, so until the first update every lookup falls
     * through to persistence.
     */
    @Volatile
    private var strategyInMemory: StrategyInMemory = StrategyInMemory(
        ConcurrentHashMap(),
        ConcurrentHashMap(),
        ConcurrentHashMap(),
        ConcurrentHashMap(),
        ConcurrentHashMap()
    )

    init {
        ADLog.i(TAG, "init")
    }

    /**
     * Lookup order is memory, then persistence, then memory again, then APPProviderManager's
     * default. A blank adSource returns "" without logging.
     */
    override fun getAppId(adSource: String?): String? {
        if (adSource.isNullOrBlank()) {
            return ""
        }
        var cacheAppId = strategyInMemory.appIds[adSource]
        if (cacheAppId.isNullOrBlank()) {
            val persistence = CoreFactory.strategyPersistence
            val appId = persistence?.getAppId(adSource)
            if (!appId.isNullOrBlank()) {
                cacheAppId = appId
                // 存入内存
                StrategyQueue.post {
                    // Checked again inside the task because another write may have filled the slot
                    // since it was queued; an existing nonblank id is kept.
                    if (strategyInMemory.appIds[adSource].isNullOrBlank()) {
                        strategyInMemory.appIds[adSource] = appId
                    }
                }
            } else {
                // 再查一次内存
                cacheAppId = strategyInMemory.appIds[adSource]
            }
        }
        // Reached only when neither memory nor persistence has a nonblank id for this source, so
        // the default is never cached.
        if (cacheAppId.isNullOrBlank()) {
            cacheAppId = APPProviderManager.getDefaultAppId(adSource)
        }
        ADLog.i(TAG, "getAppId adSource:$adSource, appId: $cacheAppId")
        return cacheAppId
    }

    override fun <T> getDeltaStrategy(type: String?, clazz: Class<T>?): T? {
        if (type.isNullOrBlank() || clazz == null) {
            return null
        }
        var strategy = strategyInMemory.deltaStrategy[type]
        // A cached object is reused only when its runtime class equals clazz exactly. For example,
        // if a Foo is cached under "x" and clazz is Bar, or a subclass of Foo, persistence is read
        // instead.
        if (strategy?.javaClass != clazz) {
            val persistence = CoreFactory.strategyPersistence
            strategy = persistence?.getDeltaStrategy(type, clazz)
            if (strategy != null && strategy.javaClass == clazz) {
                // 存入内存
                val cacheStrategy = strategy
                StrategyQueue.post {
                    if (strategyInMemory.deltaStrategy[type] == null) {
                        strategyInMemory.deltaStrategy[type] = cacheStrategy
                    }
                }
            } else {
                // 再查一次内存
                strategy = strategyInMemory.deltaStrategy[type]
            }
        }
        ADLog.i(TAG, "getDeltaStrategy type:$type, clazz: $clazz, strategy: $strategy")
        // On the fallback path this may be the cached object whose class did not match clazz.
        return strategy as? T?
    }

    override fun <T> getExtraStrategy(type: String?, clazz: Class<T>?): T? {
        if (type.isNullOrBlank() || clazz == null) {
            return null
        }
        var strategy = strategyInMemory.extraStrategy[type]
        // Same exact-class rule as getDeltaStrategy, applied to the extra strategy map.
        if (strategy?.javaClass != clazz) {
            val persistence = CoreFactory.strategyPersistence
            strategy = persistence?.getExtraStrategy(type, clazz)
            if (strategy != null && strategy.javaClass == clazz) {
                // 存入内存
                val cacheStrategy = strategy
                StrategyQueue.post {
                    if (strategyInMemory.extraStrategy[type] == null) {
                        strategyInMemory.extraStrategy[type] = cacheStrategy
                    }
                }
            } else {
                // 再查一次内存
                strategy = strategyInMemory.extraStrategy[type]
            }
        }
        ADLog.i(TAG, "getExtraStrategy type:$type, clazz: $clazz, strategy: $strategy")
        return strategy as? T?
    }

    override fun getPosStrategy(adPos: String?): AdPosCfg? {
        if (adPos.isNullOrBlank()) {
            return null
        }
        var posConfig = strategyInMemory.posStrategies[adPos]
        // Only a missing entry counts as a miss here.
        if (posConfig == null) {
            val persistence = CoreFactory.strategyPersistence
            posConfig = persistence?.getPosStrategy(adPos)
            if (posConfig != null) {
                // 存入内存
                val cacheAdPosCfg = posConfig
                StrategyQueue.post {
                    if (strategyInMemory.posStrategies[adPos] == null) {
                        strategyInMemory.posStrategies[adPos] = cacheAdPosCfg
                    }
                }
            } else {
                // 再查一次内存
                posConfig = strategyInMemory.posStrategies[adPos]
            }
        }
        ADLog.i(TAG, "getPosStrategy adPos:$adPos, cfg: $posConfig")
        return posConfig
    }

    override fun getRequestStrategy(adPos: String?): List<AdPosRule>? {
        if (adPos.isNullOrBlank()) {
            return null
        }
        var posRuleList = strategyInMemory.requestStrategies[adPos]
        // An empty cached list also counts as a miss, and the queued write below may replace an
        // empty list.
        if (posRuleList.isNullOrEmpty()) {
            val persistence = CoreFactory.strategyPersistence
            posRuleList = persistence?.getRequestStrategy(adPos)
            if (!posRuleList.isNullOrEmpty()) {
                // 存入内存
                val cacheAdPostRule = posRuleList
                StrategyQueue.post {
                    if (strategyInMemory.requestStrategies[adPos].isNullOrEmpty()) {
                        strategyInMemory.requestStrategies[adPos] = cacheAdPostRule
                    }
                }
            } else {
                // 再查一次内存
                posRuleList = strategyInMemory.requestStrategies[adPos]
            }
        }
        ADLog.i(TAG, "getRequestStrategy adPos:$adPos, schedule: $posRuleList")
        return posRuleList
    }

    override fun updateStrategy(
        appIdMap: Map<String, String>,
        ruleMap: Map<String, List<AdPosRule>>,
        mPosConfigs: Map<String, AdPosCfg>,
        extraStrategy: Map<String, Any>,
        deltaStrategy: Map<String, Any>
    ) {
        // Copying means later changes to the caller's maps do not reach the snapshot. Entries
        // absent from the new maps are dropped.
        val map = ConcurrentHashMap(appIdMap)
        val map1 = ConcurrentHashMap(ruleMap)
        val map2 = ConcurrentHashMap(mPosConfigs)
        val map3 = ConcurrentHashMap(extraStrategy)
        // Delta strategies are merged into the live map rather than replaced. Keys not in the new
        // deltaStrategy survive, and matching keys are overwritten. Because this happens before
        // the swap, getters can briefly see new delta entries next to the old other maps.
        val originDeltaStrategy = strategyInMemory.deltaStrategy
        originDeltaStrategy.putAll(deltaStrategy)
        // Queued write-backs read strategyInMemory when they run. A value loaded before this swap
        // can therefore land in the new snapshot's empty slot.
        strategyInMemory = StrategyInMemory(map, map1, map2, map3, originDeltaStrategy)
    }


}
