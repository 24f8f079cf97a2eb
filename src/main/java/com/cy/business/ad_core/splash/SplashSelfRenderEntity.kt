/*
 * Wraps a self-render entity as a splash ad and delegates every IAdEntity member to it. render
 * builds two TextViews in the given container and registers the creative for interaction. It fires
 * the render and splash-render callbacks, then the entity's expose event and onAdShow, and then
 * schedules an automatic close. The closed flag lets the skip tap and the timer report onAdClose
 * only once between them.
 */
package com.cy.business.ad_core.splash

import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.cy.common.base.constant.Error
import com.cy.common.base.creative.IAdEntity
import com.cy.common.base.creative.selfrender.BaseSelfRenderEntity
import com.cy.common.base.creative.splash.ISplashEntity
import com.cy.common.base.load.ISplashAdListener

/**
 * Shows a self-render creative as a splash: its title full screen with a skip word, closed by the skip
 * or after SHOW_MS.
 */
class SplashSelfRenderEntity(private val entity: BaseSelfRenderEntity) : ISplashEntity, IAdEntity by entity {

    private var closed = false

    override fun render(container: ViewGroup, listener: ISplashAdListener) {
        val activity = entity.context
        // Without the entity's context nothing is added to the container, and the listener gets
        // ActivityInvalid.
        if (activity == null) {
            listener.onFail(Error.Load.ActivityInvalid)
            return
        }
        val creative = TextView(activity).apply {
            // Falls back to the description when the title is null, and to a fixed label when both
            // are null.
            text = entity.title ?: entity.desc ?: "AD"
            gravity = Gravity.CENTER
            textSize = 24f
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.DKGRAY)
        }
        val skip = TextView(activity).apply {
            text = "跳过"
            setPadding(32, 16, 32, 16)
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.BLACK)
            setOnClickListener { close(listener) }
        }
        // Clears the container first so that earlier views do not stay under the splash.
        container.removeAllViews()
        container.addView(creative, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        container.addView(skip, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END
        ))
        entity.registerViewForInteraction(activity, container, listOf(creative), null, null, null)
        listener.onAdRender(this, true)
        listener.onSplashRenderSec(this)
        entity.exposeEvent()
        listener.onAdShow(this)
        // If skip came first, the timer's close is ignored through the closed flag.
        container.postDelayed({ close(listener) }, SHOW_MS)
    }

    private fun close(listener: ISplashAdListener) {
        if (closed) return
        closed = true
        listener.onAdClose(adSource)
    }

    companion object {
        const val SHOW_MS = 5000L
    }
}
