/*
 * Factory contract, marked with the autowired @Provider annotation, that hands out an IAdLoad for
 * each ad format: splash, reward video, self-render, template-render and mixed. Each load is typed
 * by the entity list it yields and by its listener. Splash uses ISplashAdListener, while the
 * others use IAdLoadListener over their own list type.
 */
package com.cy.common.base.manager

import com.cy.common.base.creative.IAdEntity
import com.cy.common.base.creative.reward.IRewardEntity
import com.cy.common.base.creative.selfrender.ISelfRenderEntity
import com.cy.common.base.creative.templaterender.ITemplateRenderEntity
import com.cy.common.base.load.IAdLoad
import com.cy.common.base.load.IAdLoadListener
import com.cy.common.base.load.ISplashAdListener
import com.cy.library.autowired.api.Provider

@Provider
interface IAdManager {
    val SDKVersion: String

    fun createSplashLoad(): IAdLoad<List<IAdEntity>, ISplashAdListener>

    fun createRewardVideoLoad(): IAdLoad<List<IRewardEntity>, IAdLoadListener<List<IRewardEntity>>>

    fun createSelfRenderLoad(): IAdLoad<List<ISelfRenderEntity>, IAdLoadListener<List<ISelfRenderEntity>>>

    fun createTemplateRenderLoad(): IAdLoad<List<ITemplateRenderEntity>, IAdLoadListener<List<ITemplateRenderEntity>>>

    fun createMixtureRenderLoad(): IAdLoad<List<IAdEntity>, IAdLoadListener<List<IAdEntity>>>

}
