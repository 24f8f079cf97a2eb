/*
 * Implements every AdListener method with an empty body, so a subclass overrides only the events
 * it cares about and the rest are ignored. It can also be passed directly as a listener that does
 * nothing.
 */
package com.cybevia.muyujy.ad.inter

import com.cy.common.base.creative.IAdEntity

open class AdListenerAdapter : AdListener {
    override fun onAdLoadSuccess(ad: IAdEntity?) {
    }

    override fun onAdLoadFailed(pos: String) {
    }

    override fun onAdShow(ad: IAdEntity?) {
    }

    override fun onAdClick(ad: IAdEntity?) {
    }

    override fun onAdClose(adSource: String) {
    }

    override fun onVideoComplete() {
    }

    override fun onVideoClose() {
    }

    override fun onRewardVerify(map: Map<String, Any>?) {
    }
}
