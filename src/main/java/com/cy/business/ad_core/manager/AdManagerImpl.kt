/*
 * Implements IAdManager by building a fresh load object on each create call, so requests share no
 * load state. Splash requests go to SplashLoad. The other formats get anonymous FlowAdLoad
 * subclasses whose fetcher lookup is the matching SDKProviderManager loader.
 */
package com.cy.business.ad_core.manager

import com.cy.business.ad_core.load.FlowAdLoad
import com.cy.business.ad_core.splash.SplashLoad
import com.cy.common.base.context.SDKContext
import com.cy.common.base.creative.IAdEntity
import com.cy.common.base.creative.reward.IRewardEntity
import com.cy.common.base.creative.selfrender.ISelfRenderEntity
import com.cy.common.base.creative.templaterender.ITemplateRenderEntity
import com.cy.common.base.load.IAdLoad
import com.cy.common.base.load.IAdLoadListener
import com.cy.common.base.load.ISplashAdListener
import com.cy.common.base.manager.IAdManager
import com.cy.common.base.sdk.SDKProviderManager
import com.cy.library.autowired.api.Implementation

/**
 * Hands out a new loader per request; each asks the registered networks through SDKProviderManager.
 */
@Implementation
class AdManagerImpl : IAdManager {

    /**
     * Read from SDKContext on every access.
     */
    override val SDKVersion: String
        get() = SDKContext.getSDKVersion()

    override fun createSplashLoad(): IAdLoad<List<IAdEntity>, ISplashAdListener> = SplashLoad()

    /**
     * The reward lookup is passed as a function reference, so it also receives mixAdType, while
     * the other formats' lambdas drop that argument. Each anonymous subclass fixes a concrete
     * entity type for the cache.
     */
    override fun createRewardVideoLoad(): IAdLoad<List<IRewardEntity>, IAdLoadListener<List<IRewardEntity>>> =
        object : FlowAdLoad<IRewardEntity>(SDKProviderManager::getRewardVideoLoader) {}

    override fun createSelfRenderLoad(): IAdLoad<List<ISelfRenderEntity>, IAdLoadListener<List<ISelfRenderEntity>>> =
        object : FlowAdLoad<ISelfRenderEntity>({ source, _, param -> SDKProviderManager.getSelfRenderLoader(source, param) }) {}

    override fun createTemplateRenderLoad(): IAdLoad<List<ITemplateRenderEntity>, IAdLoadListener<List<ITemplateRenderEntity>>> =
        object : FlowAdLoad<ITemplateRenderEntity>({ source, _, param -> SDKProviderManager.getTemplateRenderLoader(source, param) }) {}

    override fun createMixtureRenderLoad(): IAdLoad<List<IAdEntity>, IAdLoadListener<List<IAdEntity>>> =
        object : FlowAdLoad<IAdEntity>({ source, _, param -> SDKProviderManager.getMixtureRenderLoader(source, param) }) {}
}
