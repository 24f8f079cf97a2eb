/*
 * Wraps a loaded Kuaishou interstitial ad as a reward-interstitial entity, keeping the SDK object
 * in the base class's ad field. showAd attaches a listener and plays the ad muted. The listener
 * turns SDK callbacks into the base class's tracking events and forwards them to the caller's
 * interactionListener. The two bidding-result methods report the auction outcome back to the SDK.
 */
package com.cy.sdk.ks.entity.rewardvideo

import android.app.Activity
import com.cy.common.base.creative.IAdEntity
import com.cy.common.base.creative.reward.IRewardVideoListener
import com.cy.common.base.creative.reward.interstitial.BaseRewardInterstitialEntity
import com.cy.common.base.creative.reward.render.IRewardSelfAdRender
import com.cy.common.base.load.fetcher.FetcherLoadParam
import com.cy.library.util.showSystemToast
import com.kwad.sdk.api.KsInterstitialAd
import com.kwad.sdk.api.KsVideoPlayConfig
import com.kwad.sdk.api.model.AdExposureFailedReason

/**
 * @Description 快手插屏视频广告
 */

class KsRewardInterstitialAd(ad: KsInterstitialAd, loadParam: FetcherLoadParam) : BaseRewardInterstitialEntity<KsInterstitialAd>(loadParam) {

    init {
        this.ad = ad
    }

    private fun getAdInteractionListener(): KsInterstitialAd.AdInteractionListener {
        return object : KsInterstitialAd.AdInteractionListener {
            override fun onAdShow() {
                exposeEvent()
                // The reward is confirmed as soon as the ad is shown, not when the video ends, so
                // a user who closes early is still rewarded.
                interactionListener?.onAdShow()
                interactionListener?.onRewardVerify()

            }

            override fun onAdClicked() {
                clickEvent()
                interactionListener?.onAdClick()
            }

            override fun onPageDismiss() {

            }

            override fun onVideoPlayError(code: Int, extra: Int) {
                // A playback error only shows a toast; no listener callback is fired, so the
                // caller is not told of the failure.
                context.showSystemToast("观看视频失败，奖励未到账哦~")
            }

            override fun onVideoPlayEnd() {
                videoEndEvent()
                interactionListener?.onVideoComplete()
            }

            override fun onVideoPlayStart() {

            }

            override fun onAdClosed() {
                // Both a normal close and the end of the page reach the caller only through this
                // close callback; skips are not forwarded.
                interactionListener?.onVideoClose()
            }

            override fun onSkippedAd() {

            }

        }
    }

    override fun returnBiddingResultAtLoss(winAd: IAdEntity) {
        val exposureFailedReason = AdExposureFailedReason()
        // The winning price is cut to an Int, so any fractional part is dropped, for example 12.9
        // becomes 12.
        exposureFailedReason.winEcpm = winAd.getPrice().toInt()
        // adnType is 1 when the winning ad comes from the same ad source as this one, and 2
        // otherwise.
        if (adSource == winAd.adSource) {
            exposureFailedReason.adnType = 1
        } else {
            exposureFailedReason.adnType = 2
        }
        ad.reportAdExposureFailed(
            2,
            exposureFailedReason
        )
    }

    override fun returnBiddingResultAtWin(nextMaxPrice: Double) {
        // Both prices are cut to Long before reporting, for example 15.7 becomes 15.
        ad.setBidEcpm(getPrice().toLong(), nextMaxPrice.toLong())
    }

    override fun onDestroy() {
    }

    override fun showAd(activity: Activity, rewardVideoListener: IRewardVideoListener?, rewardSelfAdRender: IRewardSelfAdRender?) {
        // The base showAd runs first so that its setup is done before the SDK can fire any
        // callbacks.
        super.showAd(activity, rewardVideoListener, rewardSelfAdRender)
        // 配置视频播放时的静音配置
        val videoPlayConfig = KsVideoPlayConfig.Builder()
            .videoSoundEnable(false)
            .build()
        // The listener must be set before showInterstitialAd, or callbacks fired while the ad
        // opens would be lost.
        ad.setAdInteractionListener(getAdInteractionListener())
        ad.showInterstitialAd(activity, videoPlayConfig)
    }
}
