/*
 * Loads KS draw ads for one code id and turns each into a KSDrawFeedAd. Both SDK callbacks go
 * through callbackRun before any result or failure is delivered. A null or empty list fails with
 * ManagerLoadErr. A canceled fetch fails only after the fill has been recorded. In bidding, each
 * entity takes its own ecpm as its bidding price.
 */
package com.cy.sdk.ks.fetcher

import com.cy.common.base.constant.Error
import com.cy.common.base.creative.price.PriceInfo
import com.cy.common.base.creative.price.PriceType
import com.cy.common.base.creative.templaterender.ITemplateRenderEntity
import com.cy.common.base.load.fetcher.BaseFetcher
import com.cy.common.base.load.fetcher.FetcherLoadParam
import com.cy.library.util.CYUtil
import com.cy.sdk.ks.entity.KSDrawFeedAd
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsDrawAd
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsScene

/**
 * 快手 Draw 信息流（模板渲染）广告请求
 */
class KSDrawFeedFetcher(loadParam: FetcherLoadParam) : BaseFetcher<List<ITemplateRenderEntity>>(loadParam) {

    override fun realLoad(onAdFetched: (List<ITemplateRenderEntity>) -> Unit, onFail: (Error) -> Unit) {
        // A non-numeric code id fails at once, before onRequestStart, because toLong would
        // otherwise throw.
        if (!CYUtil.isLong(loadParam.codeId)) {
            onFail(Error.Load.CodeIdError)
            return
        }
        val scene = KsScene.Builder(loadParam.codeId.toLong()).build()
        onRequestStart()
        KsAdSDK.getLoadManager().loadDrawAd(scene, object : KsLoadManager.DrawAdListener {
            override fun onError(code: Int, msg: String?) {
                // Handling of the error code and message is left to a separate runnable that also
                // holds the fetcher and the fail callback.
                callbackRun(KSDrawFeedFetcherRealLoadOnError(code, msg, this@KSDrawFeedFetcher, onFail))
            }

            override fun onDrawAdLoad(ads: List<KsDrawAd>?) {
                callbackRun {
                    if (ads.isNullOrEmpty()) {
                        onFail(Error.Load.ManagerLoadErr)
                        return@callbackRun
                    }
                    onRequestFill()
                    if (isCanceled) {
                        onFail(Error.Load.FetchCancel)
                        return@callbackRun
                    }
                    // Every returned ad is delivered in one list, in the order the SDK gave them.
                    onAdFetched(ads.map { ad ->
                        KSDrawFeedAd(ad, loadParam).apply {
                            if (loadParam.isBidding) {
                                biddingPrice = PriceInfo(ad.ecpm, PriceType.Bidding)
                            }
                        }
                    })
                }
            }
        })
    }
}
