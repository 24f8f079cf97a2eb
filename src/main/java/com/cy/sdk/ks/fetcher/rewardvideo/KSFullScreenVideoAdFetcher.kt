/*
 * Loads a full-screen video ad from KsAdSDK for a numeric code id and delivers it as a one-element
 * list of IRewardEntity. realLoad checks the id and reports the request start. It then gives the
 * SDK load manager an anonymous listener whose callbacks end the load through onFail or
 * onAdFetched.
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
import com.cy.sdk.ks.entity.rewardvideo.KSFullScreenVideoAd
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsFullScreenVideoAd
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsScene

class KSFullScreenVideoAdFetcher(loadParam: FetcherLoadParam) : BaseFetcher<List<IRewardEntity>>(loadParam) {

    override fun realLoad(onAdFetched: (List<IRewardEntity>) -> Unit, onFail: (Error) -> Unit) {
        // This check runs before toLong() below, so a code id such as "abc" ends with CodeIdError
        // before onRequestStart or any SDK call.
        if (!CYUtil.isLong(loadParam.codeId)) {
            onFail(Error.Load.CodeIdError)
            return
        }
        val scene = KsScene.Builder(loadParam.codeId.toLong()).build()
        onRequestStart()
        KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, object : KsLoadManager.FullScreenVideoAdListener {
            override fun onError(code: Int, message: String?) {
                ADLog.e(TAG, "KSFullScreenVideoAdFetcher#realLoad#onError   error{code:$code,message:$message}")
                // The SDK's integer code is passed on as text, e.g. -1 becomes "-1", and this path
                // calls onFail without going through callbackRun.
                onFail(Error.create(code.toString(), message))
            }

            override fun onFullScreenVideoAdLoad(ads: List<KsFullScreenVideoAd>?) {
                callbackRun {
                    if (ads.isNullOrEmpty()) {
                        onFail(Error.Load.ManagerLoadErr)
                    } else {
                        // Only the first ad is used, so a list of three ads still yields a
                        // one-element list.
                        val ad = ads[0]
                        // Fill is reported only after a non-empty list arrives, and before the
                        // entity is built.
                        onRequestFill()
                        val entity = KSFullScreenVideoAd(ad, loadParam)
                        if (loadParam.isBidding) {
                            // The ad's ecpm becomes the bid only when loadParam asks for bidding;
                            // otherwise biddingPrice is not set here.
                            entity.biddingPrice = PriceInfo(ad.ecpm, PriceType.Bidding)
                        }
                        onAdFetched(listOf(entity))
                    }
                }
            }

            override fun onFullScreenVideoResult(p0: MutableList<KsFullScreenVideoAd>?) {
                // This callback only logs; when p0 is null the log shows size null.
                ADLog.i(TAG, "KSFullScreenVideoAdFetcher#realLoad#onFullScreenVideoResult   p0.size:${p0?.size}")
            }

        })
    }
}
