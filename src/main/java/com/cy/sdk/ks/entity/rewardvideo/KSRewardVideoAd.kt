/*
 * Wraps a loaded KS reward video as a reward entity. It reports bidding results to KS, and on show
 * it maps each SDK callback to a base-class event plus the caller's listener. Every reward goes
 * through reward(), and hasRewardVerified allows only one grant. That grant can come from the
 * SDK's verify callback or from a close with canSkipReward.
 */
package com.cy.sdk.ks.entity.rewardvideo

import android.app.Activity
import com.cy.common.base.creative.IAdEntity
import com.cy.common.base.creative.reward.IRewardVideoListener
import com.cy.common.base.creative.reward.render.IRewardSelfAdRender
import com.cy.common.base.creative.reward.video.BaseRewardVideoEntity
import com.cy.common.base.load.fetcher.FetcherLoadParam
import com.cy.library.logger.ADLog
import com.kwad.sdk.api.KsRewardVideoAd
import com.kwad.sdk.api.KsVideoPlayConfig
import com.kwad.sdk.api.model.AdExposureFailedReason

/**
 * 快手激励视频广告
 */
class KSRewardVideoAd(ad: KsRewardVideoAd, loadParam: FetcherLoadParam) :
    BaseRewardVideoEntity<KsRewardVideoAd>(loadParam) {

    init {
        this.ad = ad
    }

    /**
     * Records the reward event before telling the listener; both call sites set hasRewardVerified
     * right after calling this.
     */
    private fun reward(rewardVideoListener: IRewardVideoListener?) {
        videoRewardEvent()
        rewardVideoListener?.onRewardVerify()
    }

    override fun returnBiddingResultAtLoss(winAd: IAdEntity) {
        val reason = AdExposureFailedReason()
        // The winner's price is truncated to an int. adnType is 1 for the same adSource, 2
        // otherwise.
        reason.winEcpm = winAd.getPrice().toInt()
        reason.adnType = if (adSource == winAd.adSource) 1 else 2
        ad.reportAdExposureFailed(2, reason)
    }

    override fun returnBiddingResultAtWin(nextMaxPrice: Double) {
        // Both values are truncated to longs, so fractions of the price are dropped.
        ad.setBidEcpm(getPrice().toLong(), nextMaxPrice.toLong())
    }

    override fun showAd(
        activity: Activity,
        rewardVideoListener: IRewardVideoListener?,
        rewardSelfAdRender: IRewardSelfAdRender?
    ) {
        super.showAd(activity, rewardVideoListener, rewardSelfAdRender)
        val videoPlayConfig = KsVideoPlayConfig.Builder()
            .videoSoundEnable(!soundMute)
            .build()
        ad.setRewardAdInteractionListener(object : KsRewardVideoAd.RewardAdInteractionListener {
            override fun onVideoPlayStart() {
                exposeEvent()
                rewardVideoListener?.onAdShow()
            }

            override fun onAdClicked() {
                clickEvent()
                rewardVideoListener?.onAdClick()
            }

            override fun onVideoPlayEnd() {
                videoEndEvent()
                rewardVideoListener?.onVideoComplete()
            }

            override fun onRewardVerify() {
                // A repeated verify callback from the SDK grants nothing more.
                if (!hasRewardVerified) {
                    reward(rewardVideoListener)
                    hasRewardVerified = true
                }
            }

            // A skip to the end does nothing here; any reward then depends on onRewardVerify or on
            // the close path.
            override fun onVideoSkipToEnd(playDuration: Long) {
            }

            override fun onVideoPlayError(code: Int, extra: Int) {
                rewardVideoListener?.onVideoError(code, "KSRewardVideoAd#onVideoPlayError   extra:$extra")
            }

            override fun onPageDismiss() {
                ADLog.i(TAG, "KSRewardVideoAd#onPageDismiss   codeId:$codeId")
                // As with CSJ: with canSkipReward a close before the reward still grants it, once.
                if (canSkipReward && !hasRewardVerified) {
                    reward(rewardVideoListener)
                    hasRewardVerified = true
                    // rewardActType is set to 1 only on this close path and never when the SDK's
                    // verify callback grants the reward.
                    rewardActType = 1
                }
                // The close is reported after any reward, so the listener gets onRewardVerify
                // before onVideoClose.
                videoCloseEvent()
                rewardVideoListener?.onVideoClose()
            }
        })
        ad.showRewardVideoAd(activity, videoPlayConfig)
    }
}
