/*
 * Looks up the ad, cache, strategy, initialisation and reporting implementations once through
 * ProviderManager and exposes them as process-wide fields. Every field is filled when the object
 * is first accessed, so a provider that becomes available only after that point is never seen
 * here. Single-instance lookups may give null, so callers must null-check them, while the core
 * strategies come back as a list of every registered implementation.
 */
package com.cy.common.base.factory

import com.cy.common.base.cache.IAdCacheManager
import com.cy.common.base.init.IBusinessInit
import com.cy.common.base.manager.IAdManager
import com.cy.common.base.reporter.ICYReporter
import com.cy.common.base.strategy.core.ICoreStrategy
import com.cy.common.base.strategy.loader.IStrategyLoader
import com.cy.common.base.strategy.manager.IStrategyManager
import com.cy.common.base.strategy.persistence.IStrategyPersistence
import com.cy.library.autowired.api.ProviderManager

object CoreFactory {

    /**
     * getInstance is called with the interface class and returns a nullable result, which is
     * stored unchanged.
     */
    val businessInit: IBusinessInit? = ProviderManager.getINSTANCE().getInstance(
        IBusinessInit::class.java
    )

    val adManager: IAdManager? = ProviderManager.getINSTANCE()
        .getInstance(IAdManager::class.java)

    val adCacheManager: IAdCacheManager? = ProviderManager.getINSTANCE()
        .getInstance(IAdCacheManager::class.java)

    val strategyManager: IStrategyManager? = ProviderManager.getINSTANCE()
        .getInstance(IStrategyManager::class.java)

    val strategyLoader: IStrategyLoader? = ProviderManager.getINSTANCE()
        .getInstance(IStrategyLoader::class.java)

    val strategyPersistence: IStrategyPersistence? = ProviderManager.getINSTANCE()
        .getInstance(IStrategyPersistence::class.java)

    /**
     * getAllInstances collects every implementation of ICoreStrategy rather than just one, so this
     * field is a List rather than a nullable value.
     */
    val coreStrategies: List<ICoreStrategy> = ProviderManager.getINSTANCE()
        .getAllInstances(ICoreStrategy::class.java)

    val reporter: ICYReporter? = ProviderManager.getINSTANCE()
        .getInstance(ICYReporter::class.java)

    @JvmName("businessInitOf") fun getBusinessInit() = businessInit
    @JvmName("strategyManagerOf") fun getStrategyManager() = strategyManager
    @JvmName("strategyPersistenceOf") fun getStrategyPersistence() = strategyPersistence
    @JvmName("coreStrategiesOf") fun getCoreStrategies() = coreStrategies
    @JvmName("reporterOf") fun getReporter() = reporter
}
