/*
 * Wraps a KsDrawAd as a template-render entity. render first registers an interaction listener: it
 * records clicks and shows through clickEvent and exposeEvent before forwarding them to the ad
 * listener, and it forwards video state changes to the video listener. render then builds the draw
 * view, measures it, and reports either success with its size or failure when no view comes back.
 * The view is kept in adView so later callbacks can pass it on. The bidding methods report a win
 * with this entity's price, or a loss with the winner's price.
 */
package com.cy.sdk.ks.entity

import android.view.View

import com.cy.common.base.creative.IAdEntity
import com.cy.common.base.creative.reward.IVideoAdListener
import com.cy.common.base.creative.templaterender.BaseTemplateRenderEntity
import com.cy.common.base.creative.templaterender.ITemplateRenderAdListener
import com.cy.common.base.creative.templaterender.ITemplateRenderEntity
import com.cy.common.base.load.fetcher.FetcherLoadParam
import com.cy.library.logger.ADLog
import com.kwad.sdk.api.KsDrawAd
import com.kwad.sdk.api.model.AdExposureFailedReason

class KSDrawFeedAd(@JvmField val ad: KsDrawAd, loadParam: FetcherLoadParam): BaseTemplateRenderEntity(loadParam) {
    /**
     * Null until render assigns it, and still null if getDrawView returned null.
     */
    @JvmField
    var adView: View? = null

    override fun onDestroy() {

    }

    override fun render(
        adListener: ITemplateRenderAdListener?,
        videoListener: IVideoAdListener<in ITemplateRenderEntity>?
    ) {
        // The listener is registered before getDrawView, but adView is assigned only at the end of
        // render. A callback firing in between sees the previous value, which is null on the first
        // render.
        ad.setAdInteractionListener(object: KsDrawAd.AdInteractionListener{
            override fun onAdClicked() {
                ADLog.i(TAG, "KSDrawFeedAd#render-onAdClicked   codeId:${codeId}, view:${adView?.toString()}")
                clickEvent()
                adListener?.onAdClick(adView, -1)
            }

            override fun onAdShow() {
                ADLog.i(TAG, "KSDrawFeedAd#render-onAdShow   codeId:${codeId}, view:${adView?.toString()}")
                exposeEvent()
                adListener?.onAdShow(adView, -1)
            }

            override fun onVideoPlayEnd() {
                ADLog.i(TAG, "KSDrawFeedAd#render-onVideoPlayEnd   codeId:${codeId}, view:${adView?.toString()}")
                videoListener?.onVideoAdComplete(this@KSDrawFeedAd)
            }

            override fun onVideoPlayError() {
                ADLog.i(TAG, "KSDrawFeedAd#render-onVideoPlayError   codeId:${codeId}, view:${adView?.toString()}")
                // The error goes out with code -1 and a fixed message, and this entity is not
                // passed.
                videoListener?.onVideoError(-1,"KSDrawFeedAd#onVideoPlayError   play error")
            }

            override fun onVideoPlayPause() {
                ADLog.i(TAG, "KSDrawFeedAd#render-onVideoPlayPause   codeId:${codeId}, view:${adView?.toString()}")
                videoListener?.onVideoAdPaused(this@KSDrawFeedAd)
            }

            override fun onVideoPlayResume() {
                ADLog.i(TAG, "KSDrawFeedAd#render-onVideoPlayResume   codeId:${codeId}, view:${adView?.toString()}")
                videoListener?.onVideoAdContinuePlay(this@KSDrawFeedAd)
            }

            override fun onVideoPlayStart() {
                ADLog.i(TAG, "KSDrawFeedAd#render-onVideoPlayStart   codeId:${codeId}, view:${adView?.toString()}")
                videoListener?.onVideoAdStartPlay(this@KSDrawFeedAd)
            }

        })
        val view = ad.getDrawView(context)
        // 获取到广告view后，调用此行measure方法，用于获取宽高值
        view?.measure(View.MeasureSpec.UNSPECIFIED,View.MeasureSpec.UNSPECIFIED)
        // measuredWidth and measuredHeight come from the unconstrained measure above, so they are
        // the view's own desired size.
        if (view != null) {
            ADLog.i(TAG, "KSDrawFeedAd#render-onRenderSuccess   codeId:${codeId}, view:${view}")
            adListener?.onRenderSuccess(adSource, view, view.measuredWidth, view.measuredHeight)
        } else {
            ADLog.i(TAG, "KSDrawFeedAd#render-onRenderFail   codeId:${codeId}, view is null")
            // On failure, adView below is still overwritten with null.
            adListener?.onRenderFail(adSource, -1, "KSDrawFeedAd#getDrawView   view is null")
        }
        adView = view
    }

    /**
     * Example: a winner priced 12.7 gives winEcpm 12, because toInt truncates. adnType is 1 only
     * when the winner's adSource equals this entity's.
     */
    override fun returnBiddingResultAtLoss(winAd: IAdEntity) {
        val reason = AdExposureFailedReason().apply {
            this.winEcpm = winAd.getPrice().toInt()
            // 1: the winner came from the same ad network, 2: from another one
            this.adnType = if (winAd.adSource == adSource) {
                1
            } else {
                2
            }
        }
        ad.reportAdExposureFailed(2, reason)
    }

    /**
     * Both prices are truncated to Long, so getPrice() 15.9 and nextMaxPrice 10.4 are sent as 15
     * and 10.
     */
    override fun returnBiddingResultAtWin(nextMaxPrice: Double) {
        ad.setBidEcpm(getPrice().toLong(), nextMaxPrice.toLong())
    }
}
