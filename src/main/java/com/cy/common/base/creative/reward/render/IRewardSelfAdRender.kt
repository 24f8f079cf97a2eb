package com.cy.common.base.creative.reward.render

import android.app.Activity
import com.cy.common.base.creative.selfrender.ISelfRenderEntity

/**
 * Draws a self-render creative served on a reward position; false when it could not.
 */
interface IRewardSelfAdRender {
    fun showAd(
        activity: Activity?,
        entity: ISelfRenderEntity?,
        listener: ISelfRendRWAdInteractionListener?
    ): Boolean
}
