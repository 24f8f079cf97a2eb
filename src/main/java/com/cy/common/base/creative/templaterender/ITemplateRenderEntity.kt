package com.cy.common.base.creative.templaterender

import com.cy.common.base.creative.IAdEntity
import com.cy.common.base.creative.ISpecial
import com.cy.common.base.creative.reward.IVideoAdListener

/**
 * Both listeners may be null; the video listener may take any supertype, such as
 * IVideoAdListener<IAdEntity>.
 */
interface ITemplateRenderEntity : IAdEntity, ISpecial {

    /**
     * 用于渲染广告
     */
    fun render(
        adRenderListener: ITemplateRenderAdListener?,
        videoAdListener: IVideoAdListener<in ITemplateRenderEntity>?
    )
}
