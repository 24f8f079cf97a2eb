/*
 * Loads a KsAdSDK interstitial ad for a numeric code id and delivers it as a one-element list of
 * IRewardEntity. The ad is wrapped in KsRewardInterstitialAd. realLoad checks the id, reports the
 * request start, then passes an anonymous InterstitialAdListener to the SDK load manager. The
 * listener's error and load callbacks finish the request through onFail or onAdFetched.
 */
package com.cy.sdk.ks.fetcher.rewardvideo

import com.cy.common.base.constant.Error
import com.cy.common.base.creative.price.PriceInfo
import com.cy.common.base.creative.price.PriceType
import com.cy.common.base.creative.reward.IRewardEntity
import com.cy.common.base.load.fetcher.BaseFetcher
import com.cy.common.base.load.fetcher.FetcherLoadParam
import com.cy.library.logger.ADLog
import com.cy.library.util.CYUtil
import com.cy.sdk.ks.entity.rewardvideo.KsRewardInterstitialAd
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsInterstitialAd
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsScene

class KSRewardInterstitialFetcher(loadParam: FetcherLoadParam) : BaseFetcher<List<IRewardEntity>>(loadParam) {
    override fun realLoad(onAdFetched: (List<IRewardEntity>) -> Unit, onFail: (Error) -> Unit) {
        // An id that CYUtil.isLong rejects fails with CodeIdError before toLong() and before
        // onRequestStart, so no SDK request is made.
        if (!CYUtil.isLong(loadParam.codeId)) {
            onFail(Error.Load.CodeIdError)
            return
        }
        val scene = KsScene.Builder(loadParam.codeId.toLong()).build()
        onRequestStart()
        val manager = KsAdSDK.getLoadManager()
        manager.loadInterstitialAd(scene, object : KsLoadManager.InterstitialAdListener {
            // This callback does nothing, so the request result code has no effect on the outcome.
            override fun onRequestResult(p0: Int) {

            }

            override fun onError(p0: Int, p1: String?) {
                ADLog.e(TAG, "KSRewardInterstitialFetcher#realLoad#onError   error{code:$p0,message:$p1}")
                // The SDK code is passed on as a string, e.g. -1 becomes "-1", together with the
                // message; it is not wrapped in callbackRun.
                onFail(Error.create(p0.toString(), p1))
            }

            override fun onInterstitialAdLoad(p0: List<KsInterstitialAd>?) {
                callbackRun {
                    // A null or empty list counts as a load failure rather than an empty success.
                    if (p0.isNullOrEmpty()) {
                        onFail(Error.Load.ManagerLoadErr)
                    } else {
                        // Only the first interstitial is kept; any further ads in the list are
                        // dropped.
                        val ad = p0[0]
                        onRequestFill()
                        val entity = KsRewardInterstitialAd(ad, loadParam)
                        if (loadParam.isBidding) {
                            // The SDK ecpm is attached as a bidding price only when
                            // loadParam.isBidding is set.
                            entity.biddingPrice = PriceInfo(ad.ecpm, PriceType.Bidding)
                        }
                        onAdFetched(listOf(entity))
                    }
                }
            }

        })
    }

}
