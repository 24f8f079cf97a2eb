/*
 * Describes a creative the app draws itself: state the caller sets, material getters that default
 * to null or 0 so a network overrides only what it has, and video controls. Drawing code reads the
 * material, builds its views, then hands them to registerViewForInteraction so the network tracks
 * show and click.
 */
package com.cy.common.base.creative.selfrender

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.cy.common.base.creative.IAdEntity
import com.cy.common.base.creative.IAppDownloadListener
import com.cy.common.base.creative.ISpecial
import com.cy.common.base.creative.reward.IVideoAdListener

/**
 * A creative the app draws itself from the network's material, then registers for show and click.
 */
interface ISelfRenderEntity : IAdEntity, ISpecial {
    var appDownloadListener: IAppDownloadListener?
    var bitmap: Bitmap?
    var appStatus: Int
    var liveAdData: BaseSelfRenderEntity.LiveAdData?
    var isWrongTouchAd: Boolean

    val title: String? get() = null
    val desc: String? get() = null
    val imageUrlList: List<String>? get() = null
    val imageMode: Int get() = 0

    fun isVideoAd(): Boolean
    fun isVerticalAd(): Boolean = false
    fun getAdOrientation(): AdOrientation?
    fun getLogoUrl(): String?
    fun getShakeView(context: Context, width: Int, height: Int): View?
    fun onVideoPause()
    fun onVideoResume()
    fun onCallExpose(b: Bundle) {}

    /**
     * RewardSelfAdRender2 passes its container, its text view as the only click view, and null for
     * the rest.
     */
    fun registerViewForInteraction(
        activity: Activity,
        container: ViewGroup,
        clickViews: List<View>,
        creativeViewList: List<View>?,
        listener: ISelfRenderInteractionListener?,
        videoListener: IVideoAdListener<ISelfRenderEntity>?
    )
}
