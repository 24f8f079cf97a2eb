/*
 * Wraps a full-screen video ad from the ad SDK as a reward-interstitial entity. The constructor
 * stores the ad, the bidding methods report outcomes back to it, and showAd attaches an
 * interaction listener before displaying it. That listener turns SDK events into the base class's
 * tracking calls and the caller's IRewardVideoListener callbacks, and validity is judged by the
 * request id recorded at exposure.
 */
package com.cy.sdk.csj.entity.rewardvideo

import android.app.Activity

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.cy.common.base.bean.FunBoolResult
import com.cy.common.base.creative.IAdEntity
import com.cy.common.base.creative.reward.IRewardVideoListener
import com.cy.common.base.creative.reward.interstitial.BaseRewardInterstitialEntity
import com.cy.common.base.creative.reward.render.IRewardSelfAdRender
import com.cy.common.base.load.fetcher.FetcherLoadParam
import com.cy.library.logger.ADLog
import com.cy.sdk.csj.entity.requestId
import com.cy.sdk.csj.entity.valid.CSJRequestIdManager

/**
 * 穿山甲·插屏广告
 *
 */
internal class CSJRewardInterstitialAd(
    interstitialAd: TTFullScreenVideoAd,
    loadParam: FetcherLoadParam
) : BaseRewardInterstitialEntity<TTFullScreenVideoAd>(loadParam) {

    init {
        // Stored in the inherited ad field, which the bidding and show methods read, so it has to
        // be set at construction.
        this.ad = interstitialAd
    }

    override fun onDestroy() {

    }

    override fun isInvalidBySelf(): FunBoolResult {
        // Asks CSJRequestIdManager about sdkRequestId, the same manager that onAdShow feeds with
        // request ids.
        return CSJRequestIdManager.isInvalid(sdkRequestId)
    }

    override fun returnBiddingResultAtLoss(winAd: IAdEntity) {
        val price = winAd.getPrice()
        // Reports the winner's price, converted to Double, with the fixed reason code "102" and no
        // extra data.
        ad.loss(price.toDouble(), "102", null)
    }

    override fun returnBiddingResultAtWin(nextMaxPrice: Double) {
        // Passes nextMaxPrice to the SDK unchanged as the win notice.
        ad.win(nextMaxPrice)
    }

    override fun showAd(
        activity: Activity,
        rewardVideoListener: IRewardVideoListener?,
        rewardSelfAdRender: IRewardSelfAdRender?
    ) {
        // Registered before the show call, so the listener is in place for the first event.
        ad.setFullScreenVideoAdInteractionListener(object :
            TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
            override fun onAdShow() {
                val requestId = ad.requestId()
                ADLog.e(TAG, "sdkRequestId:$requestId")
                // The request id is recorded only when the ad is actually shown.
                CSJRequestIdManager.addRequestId(requestId)
                exposeEvent()
                rewardVideoListener?.onAdShow()
                // No completion is needed here: the reward callback is sent right after onAdShow,
                // at exposure time.
                rewardVideoListener?.onRewardVerify()
            }

            override fun onAdVideoBarClick() {
                clickEvent()
                rewardVideoListener?.onAdClick()
            }

            override fun onAdClose() {
                rewardVideoListener?.onVideoClose()
            }

            override fun onVideoComplete() {
                videoEndEvent()
                rewardVideoListener?.onVideoComplete()
            }

            override fun onSkippedVideo() {

            }
        })

        ad.showFullScreenVideoAd(activity)
    }

}
