/*
 * Runs as a function object once CSJ reports a full-screen video cached. The checks run in a fixed
 * order: null ad, shown request id, then cancellation. The fill is recorded on the fetcher between
 * the request-id check and the cancel check. When the fetcher is bidding, the price in the ad's
 * media extra info becomes the entity's bidding price.
 */
package com.cy.sdk.csj.fetcher.rewardvideo

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.cy.common.base.constant.Error
import com.cy.common.base.creative.price.PriceInfo
import com.cy.common.base.creative.price.PriceType
import com.cy.common.base.creative.reward.IRewardEntity
import com.cy.library.logger.ADLog
import com.cy.library.util.CYUtil
import com.cy.sdk.csj.entity.requestId
import com.cy.sdk.csj.entity.rewardvideo.CSJRewardInterstitialAd
import com.cy.sdk.csj.entity.valid.CSJRequestIdManager

/**
 * Turns a cached full-screen video into the fetcher's single entity, or ends with exactly one fail
 * call (null ad, request id already shown, or canceled).
 */
class FullScreenVideoCachedTask(
    private val ad: TTFullScreenVideoAd?,
    private val onFail: (Error) -> Unit,
    private val fetcher: CSJRewardInterstitialFetcher,
    private val onAdFetched: (List<IRewardEntity>) -> Unit
) : () -> Unit {

    override fun invoke() {
        ADLog.i(
            fetcher.TAG, "onFullScreenVideoCached, ad:$ad, isCancel:${fetcher.isCanceled} -> codeId:${fetcher.codeId}, " +
                    "reqId:${fetcher.fetcherUniqueId}, mainThread：${CYUtil.isUIThread()}"
        )
        if (ad == null) {
            onFail(Error.Load.AdIsNull)
            return
        }
        val requestId = ad.requestId()
        ADLog.e(fetcher.TAG, "sdkRequestId:$requestId")
        // The request id is stored on the fetcher even when the ad is then rejected, and an ad
        // with no id skips the shown-id check entirely.
        if (requestId != null) {
            fetcher.sdkRequestId = requestId
            if (CSJRequestIdManager.contains(requestId)) {
                onFail(Error.Load.InvalidAdError)
                return
            }
        }
        // Fill is recorded before the cancel check, so a canceled request still counts as filled.
        fetcher.onRequestFill()
        if (fetcher.isCanceled) {
            onFail(Error.Load.FetchCancel)
            return
        }
        val entity = CSJRewardInterstitialAd(ad, fetcher.loadParam)
        if (fetcher.isBidding) {
            // A missing or non-numeric price leaves biddingPrice unset; a value of 12 becomes "12"
            // and then 12.0.
            ad.mediaExtraInfo?.get("price")?.toString()?.toDoubleOrNull()?.let {
                entity.biddingPrice = PriceInfo(it, PriceType.Bidding)
            }
        }
        onAdFetched(listOf(entity))
    }
}
