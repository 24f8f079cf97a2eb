/*
 * Handles a successful splash load callback. It checks the returned ad, saves its request id, and
 * records the fill on the fetcher. If the fetch was not cancelled, it builds a KSSplashEntity,
 * attaches the bidding price and the rendered view, and delivers the entity through onAdFetched.
 * Otherwise it reports FetchCancel. The SDK view listener later drives the entity's click,
 * exposure and close events through fetcher.splashEntity.
 */
package com.cy.sdk.ks.fetcher

import com.cy.common.base.constant.Error
import com.cy.common.base.creative.price.PriceInfo
import com.cy.common.base.creative.price.PriceType
import com.cy.common.base.creative.splash.ISplashEntity
import com.cy.library.logger.ADLog
import com.cy.library.util.CYUtil
import com.cy.sdk.ks.entity.requestId
import com.cy.sdk.ks.entity.splash.KSSplashEntity
import com.kwad.sdk.api.KsSplashScreenAd

/**
 * @Description 快手开屏广告onSplashScreenAdLoad。
 */
class KSSplashFetcherRealLoadOnSplashScreenAdLoad(private val fetcher: KSSplashFetcher,
                                                  private val splashScreenAd: KsSplashScreenAd?,
                                                  private val onFail: (error: Error) -> Unit,
                                                  private val onAdFetched: (entities: List<ISplashEntity>) -> Unit) : () -> Unit {

    override fun invoke() {
        ADLog.i(fetcher.TAG, " onSplashScreenAdLoad, " +
                "ad:${splashScreenAd}, " +
                "isCancel: ${fetcher.isCanceled} -> codeId: ${fetcher.loadParam.codeId}, " +
                "reqId: ${fetcher.loadParam.fetcherUniqueId}, " +
                "mainThread：${CYUtil.isUIThread()}")
        val ad = splashScreenAd
        // The SDK may report success with a null ad, so that case is treated as a load failure.
        if (ad == null) {
            onFail(Error.Load.AdIsNull)
            return
        }

        val sdkRequestId = requestId(ad)
        ADLog.e(fetcher.TAG, "sdkRequestId:$sdkRequestId")
        // A null request id leaves any earlier value on the fetcher unchanged.
        if (sdkRequestId != null) {
            fetcher.sdkRequestId = sdkRequestId
        }
        // The fill is recorded before the cancel check, so a fill is counted even when the result
        // is thrown away.
        fetcher.onRequestFill()
        if (!fetcher.isCanceled) {
            fetcher.splashEntity = KSSplashEntity(fetcher)
            // The price is only read in bidding mode, and only a positive ecpm is kept. With an
            // ecpm of 0, biddingPrice stays unset.
            if(fetcher.loadParam.isBidding){
                val price = ad.ecpm
                if (price > 0) {
                    ADLog.i(fetcher.TAG, "快手 bidding价格: $price")
                    // The not-null assertion holds because splashEntity was set just above on this
                    // same path.
                    fetcher.splashEntity!!.biddingPrice = PriceInfo(price, PriceType.Bidding)
                }
            }
            fetcher.mSplashAd = ad
            // The view is built at load time with the request context, and its listener reads
            // fetcher.splashEntity each time, so callbacks reach whichever entity the fetcher
            // holds at that moment.
            fetcher.mSplashView =
                ad.getView(fetcher.loadParam.context,
                    object : KsSplashScreenAd.SplashScreenAdInteractionListener {
                        override fun onAdClicked() {
                            fetcher.splashEntity?.onBaseAdClick()
                        }

                        override fun onDownloadTipsDialogCancel() {
                        }

                        override fun onDownloadTipsDialogDismiss() {
                        }

                        override fun onDownloadTipsDialogShow() {
                        }

                        // Both the normal end of the show and a skip close the entity.
                        override fun onAdShowEnd() {
                            ADLog.e(fetcher.TAG, "【快手开屏】onAdShowEnd")
                            fetcher.splashEntity?.onBaseAdClose()
                        }

                        // A show error is only logged and does not close the entity or notify the
                        // caller.
                        override fun onAdShowError(code: Int, extra: String) {
                            ADLog.e(fetcher.TAG, "【快手开屏】onAdShowError code ： $code msg ： $extra")
                        }

                        override fun onAdShowStart() {
                            ADLog.e(fetcher.TAG, "【快手开屏】onAdShowStart")
                            fetcher.splashEntity?.onBaseAdExposed()
                        }

                        override fun onSkippedAd() {
                            ADLog.e(fetcher.TAG, "【快手开屏】onSkippedAd")
                            fetcher.splashEntity?.onBaseAdClose()
                        }
                    })

            // Exactly one entity is delivered per successful load.
            onAdFetched(listOf(fetcher.splashEntity!!))
        }
        else {
            // A fetch cancelled before this callback gets FetchCancel instead of an entity, and
            // splashEntity and the view are left unset.
            onFail(Error.Load.FetchCancel)
        }
    }
}
