/*
 * Wraps a loaded KS full-screen video as a reward entity. The SDK ad is stored in the base class,
 * and bidding results are reported back to KS. On show, each SDK callback is mapped to the base
 * class's event and then to the caller's listener. Playback then starts with sound enabled unless
 * soundMute is set.
 */
package com.cy.sdk.ks.entity.rewardvideo

import android.app.Activity
import com.cy.common.base.creative.IAdEntity
import com.cy.common.base.creative.reward.IRewardVideoListener
import com.cy.common.base.creative.reward.render.IRewardSelfAdRender
import com.cy.common.base.creative.reward.video.BaseRewardVideoEntity
import com.cy.common.base.load.fetcher.FetcherLoadParam
import com.kwad.sdk.api.KsFullScreenVideoAd
import com.kwad.sdk.api.KsVideoPlayConfig
import com.kwad.sdk.api.model.AdExposureFailedReason

/**
 * 快手全屏视频广告
 */
class KSFullScreenVideoAd(ad: KsFullScreenVideoAd, loadParam: FetcherLoadParam) :
    BaseRewardVideoEntity<KsFullScreenVideoAd>(loadParam) {

    init {
        this.ad = ad
    }

    override fun returnBiddingResultAtLoss(winAd: IAdEntity) {
        val reason = AdExposureFailedReason()
        // The winner's price is truncated to an int. adnType is 1 when the winner has the same
        // adSource as this ad, and 2 otherwise.
        reason.winEcpm = winAd.getPrice().toInt()
        reason.adnType = if (adSource == winAd.adSource) 1 else 2
        ad.reportAdExposureFailed(2, reason)
    }

    override fun returnBiddingResultAtWin(nextMaxPrice: Double) {
        // Both prices are truncated to longs; for example, 123.9 and 99.5 become 123 and 99.
        ad.setBidEcpm(getPrice().toLong(), nextMaxPrice.toLong())
    }

    override fun showAd(
        activity: Activity,
        rewardVideoListener: IRewardVideoListener?,
        rewardSelfAdRender: IRewardSelfAdRender?
    ) {
        // The base showAd runs before the listener is attached and before the ad is shown.
        super.showAd(activity, rewardVideoListener, rewardSelfAdRender)
        val videoPlayConfig = KsVideoPlayConfig.Builder()
            .videoSoundEnable(!soundMute)
            .build()
        ad.setFullScreenVideoAdInteractionListener(object : KsFullScreenVideoAd.FullScreenVideoAdInteractionListener {
            override fun onVideoPlayStart() {
                exposeEvent()
                rewardVideoListener?.onAdShow()
                // Like the other interstitial-style creatives, the reward comes with the exposure.
                rewardVideoListener?.onRewardVerify()
            }

            override fun onAdClicked() {
                clickEvent()
                rewardVideoListener?.onAdClick()
            }

            override fun onVideoPlayEnd() {
                videoEndEvent()
                rewardVideoListener?.onVideoComplete()
            }

            // A skip reports no event and no listener call.
            override fun onSkippedVideo() {
            }

            override fun onVideoPlayError(code: Int, extra: Int) {
                // Errors reach only the caller's listener, with no base-class event, and extra is
                // folded into the message.
                rewardVideoListener?.onVideoError(code, "KSFullScreenVideoAd#onVideoPlayError   extra:$extra")
            }

            override fun onPageDismiss() {
                // The close event is recorded before the caller hears onVideoClose.
                videoCloseEvent()
                rewardVideoListener?.onVideoClose()
            }
        })
        ad.showFullScreenVideoAd(activity, videoPlayConfig)
    }
}
