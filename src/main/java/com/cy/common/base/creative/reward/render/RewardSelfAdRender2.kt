package com.cy.common.base.creative.reward.render

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cy.common.base.creative.selfrender.ISelfRenderEntity

/**
 * Draws a self-render creative served on a reward position into the container set by the caller: its
 * title on a plain panel, registered with the creative for show and click.
 */
class RewardSelfAdRender2 : IRewardSelfAdRender {

    private var adContainer: ViewGroup? = null

    fun setAdContainer(container: ViewGroup?) {
        adContainer = container
    }

    override fun showAd(
        activity: Activity?,
        entity: ISelfRenderEntity?,
        listener: ISelfRendRWAdInteractionListener?
    ): Boolean {
        val container = adContainer
        if (activity == null || entity == null || container == null) return false
        val view = TextView(activity).apply {
            text = entity.title ?: entity.desc ?: "AD"
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.DKGRAY)
        }
        container.removeAllViews()
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        container.visibility = View.VISIBLE
        entity.registerViewForInteraction(activity, container, listOf(view), null, null, null)
        return true
    }
}
