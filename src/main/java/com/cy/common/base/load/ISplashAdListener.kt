/*
 * Base splash listener whose callbacks default to no-ops, so subclasses override only what they
 * need; onAdFetched ignores the list, and onFail defers to the interface default.
 */
package com.cy.common.base.load

import com.cy.common.base.constant.Error
import com.cy.common.base.creative.IAdEntity

/**
 * 开屏相关的监听器。
 */
abstract class ISplashAdListener : IAdLoadListener<List<IAdEntity>> {
    override fun onAdFetched(ad: List<IAdEntity>) {

    }

    override fun onFail(e: Error) {
        super.onFail(e)
    }

    open fun onAdRender(adEntity: IAdEntity, isFullScreen: Boolean) {}

    open fun onAdShow(adEntity: IAdEntity) {}

    open fun onAdClick(adEntity: IAdEntity) {}

    open fun onAdClose(adSource: String) {}

    open fun onSplashRenderSec(adEntity: IAdEntity) {}
}
