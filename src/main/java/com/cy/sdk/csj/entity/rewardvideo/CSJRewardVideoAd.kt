/*
 * Wraps a rewarded video ad from the ad SDK. Bidding results go back to the ad, and showAd
 * configures the ad, attaches an interaction listener and then displays it. The listener maps SDK
 * events to tracking calls and IRewardVideoListener callbacks. Two paths can grant the reward,
 * onRewardArrived and a skip on close, and both check and then set the inherited hasRewardVerified
 * flag so that the reward is granted at most once.
 */
package com.cy.sdk.csj.entity.rewardvideo

import android.app.Activity
import android.os.Bundle

import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.cy.common.base.bean.FunBoolResult
import com.cy.common.base.creative.IAdEntity
import com.cy.common.base.creative.reward.IRewardVideoListener
import com.cy.common.base.creative.reward.render.IRewardSelfAdRender
import com.cy.common.base.creative.reward.video.BaseRewardVideoEntity
import com.cy.common.base.load.fetcher.FetcherLoadParam
import com.cy.library.logger.ADLog
import com.cy.sdk.csj.entity.requestId
import com.cy.sdk.csj.entity.valid.CSJRequestIdManager

/**
 * 穿山甲·激励视频广告
 *
 */
internal class CSJRewardVideoAd(
    ad: TTRewardVideoAd,
    loadParam: FetcherLoadParam
) : BaseRewardVideoEntity<TTRewardVideoAd>(loadParam) {

    init {
        this.ad = ad
    }

    /**
     * Reads "request_id" from the ad's mediaExtraInfo map. A null ad, a null map, or a missing or
     * non-String value all yield an empty string.
     */
    private fun getRequestId(ad: TTRewardVideoAd?): String {
        if (ad == null) {
            return ""
        }
        if (ad.mediaExtraInfo == null) {
            return ""
        }
        val requestId = ad.mediaExtraInfo["request_id"]
        return if (requestId is String) requestId else ""
    }

    override fun onDestroy() {

    }

    /**
     * Shared by both reward paths: it fires the reward tracking event, then the caller's
     * onRewardVerify. It does not set hasRewardVerified, so each caller sets that flag itself.
     */
    private fun reward(rewardVideoListener: IRewardVideoListener?) {
        videoRewardEvent()
        rewardVideoListener?.onRewardVerify()
    }

    override fun isInvalidBySelf(): FunBoolResult {
        // Checks sdkRequestId through CSJRequestIdManager, which onAdShow fills with request ids.
        return CSJRequestIdManager.isInvalid(sdkRequestId)
    }

    override fun returnBiddingResultAtLoss(winAd: IAdEntity) {
        val price = winAd.getPrice()
        // Sends the winner's price as a Double with the fixed reason code "102".
        ad.loss(price.toDouble(), "102", null)
    }

    override fun returnBiddingResultAtWin(nextMaxPrice: Double) {
        ad.win(nextMaxPrice)
    }

    override fun showAd(
        activity: Activity,
        rewardVideoListener: IRewardVideoListener?,
        rewardSelfAdRender: IRewardSelfAdRender?
    ) {
        // Base-class handling runs first, before the ad is configured, given its listener and
        // shown.
        super.showAd(activity, rewardVideoListener, rewardSelfAdRender)

        ad.setPrice(null)
        ad.setShowDownLoadBar(true)

        ad.setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {
            // 激励视频广告曝光回调
            override fun onAdShow() {
                val requestId = ad.requestId()
                ADLog.e(TAG, "sdkRequestId:$requestId")
                // The request id is recorded only on exposure.
                CSJRequestIdManager.addRequestId(requestId)

                exposeEvent()
                rewardVideoListener?.onAdShow()
            }

            // 激励视频广告关闭回调
            override fun onAdClose() {
                ADLog.i(TAG, "CSJRewardVideoAd#onAdClose   codeId:$codeId")
                // When skipping is allowed and nothing has been rewarded yet, closing counts as
                // earning the reward. For example, if the user closes early with canSkipReward
                // true, the reward fires here, rewardActType becomes 1, and a later
                // onRewardArrived is ignored. With canSkipReward false, the ad closes with no
                // reward.
                if (canSkipReward) {
                    if (!hasRewardVerified) {
                        reward(rewardVideoListener)
                        hasRewardVerified = true
                        rewardActType = 1
                        ADLog.i(TAG, "CSJRewardVideoAd#onAdClose   跳过发奖")
                    }
                }
                // Runs on every close, after any skip reward, so the caller gets onRewardVerify
                // before onVideoClose.
                videoCloseEvent()
                rewardVideoListener?.onVideoClose()
            }

            // 激励视频广告播放失败
            override fun onVideoError() {
                // Every playback error is passed on with the fixed code -1.
                rewardVideoListener?.onVideoError(-1, "CSJRewardVideoAd#showAd#onVideoError   video error.")
            }

            // 激励视频广告跳过回调
            override fun onSkippedVideo() {

            }

            // 广告视频播放完毕回调
            override fun onVideoComplete() {
                videoEndEvent()
                rewardVideoListener?.onVideoComplete()
            }

            // Left empty; the reward is handled in onRewardArrived.
            @Deprecated("Deprecated in Java")
            override fun onRewardVerify(
                rewardVerify: Boolean,
                rewardAmount: Int,
                rewardName: String?,
                errorCode: Int,
                errorMsg: String?
            ) {

            }

            //激励视频播放完达到发放奖励条件回调
            override fun onRewardArrived(isRewardValid: Boolean, rewardType: Int, extraInfo: Bundle?) {
                // Rewards only when the SDK marks the reward valid and neither path has rewarded
                // yet. An invalid or repeated arrival does nothing.
                if (isRewardValid && !hasRewardVerified) {
                    reward(rewardVideoListener)
                    hasRewardVerified = true
                }
            }

            //点击视频广告回调
            override fun onAdVideoBarClick() {
                clickEvent()
                rewardVideoListener?.onAdClick()
            }
        })

        // Called last, once the price, the download bar and the listener are all set.
        ad.showRewardVideoAd(activity)
    }


}
