/*
 * Receives the KsAdSDK reward video load result for KSRewardVideoFetcher and completes that
 * fetcher's request. An error or an empty ad list goes to onFail. Otherwise the first ad's SDK
 * request id is stored on the fetcher, fill is reported, and a KSRewardVideoAd is delivered
 * through onAdFetched.
 */
package com.cy.sdk.ks.fetcher.rewardvideo

import com.cy.common.base.constant.Error
import com.cy.common.base.creative.price.PriceInfo
import com.cy.common.base.creative.price.PriceType
import com.cy.common.base.creative.reward.IRewardEntity
import com.cy.library.logger.ADLog
import com.cy.sdk.ks.entity.rewardvideo.KSRewardVideoAd
import com.cy.sdk.ks.entity.requestId
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsRewardVideoAd

class RewardVideoLoadListener(private val onFail: (Error) -> Unit,
                              private val fetcher: KSRewardVideoFetcher, private val onAdFetched: (List<IRewardEntity>) -> Unit) : KsLoadManager.RewardVideoAdListener  {
    override fun onError(p0: Int, p1: String?) {
        // The integer code is turned into a string for Error, e.g. -1 becomes "-1".
        onFail(Error.create(p0.toString(), p1))
    }

    override fun onRewardVideoResult(p0: MutableList<KsRewardVideoAd?>?) {

    }

    override fun onRewardVideoAdLoad(ads: List<KsRewardVideoAd>?) {
        if (ads.isNullOrEmpty()) {
            onFail(Error.Load.ManagerLoadErr)
        } else {
            val ad = ads[0]
            // requestId() may return null, and the null check below allows for that.
            val sdkRequestId = ad.requestId()
            // This is logged at error level even on a successful load.
            ADLog.e(fetcher.TAG, "sdkRequestId:$sdkRequestId")
            // A null id leaves whatever value fetcher.sdkRequestId already held.
            if (sdkRequestId != null) {
                fetcher.sdkRequestId = sdkRequestId
            }
            // The fetcher's fill is reported before the entity is built and delivered.
            fetcher.onRequestFill()
            val entity = KSRewardVideoAd(ad, fetcher.loadParam)
            if (fetcher.loadParam.isBidding) {
                // Only a bidding load copies the ad's ecpm into biddingPrice.
                entity.biddingPrice = PriceInfo(ad.ecpm, PriceType.Bidding)
            }
            // Any ads after the first are ignored, so the caller always gets exactly one entity.
            onAdFetched(listOf(entity))
        }

    }
}
