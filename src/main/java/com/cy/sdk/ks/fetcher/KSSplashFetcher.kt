/*
 * Loads one KS splash ad for a numeric code id. The fields are public, and KSSplashEntity reads
 * mSplashView when it shows, so that view must be set before showIn runs. Both outcomes of the
 * load are handed to separate runnables through callbackRun.
 */
package com.cy.sdk.ks.fetcher

import android.view.View
import com.cy.common.base.constant.Error
import com.cy.common.base.creative.IAdEntity
import com.cy.common.base.load.fetcher.BaseFetcher
import com.cy.common.base.load.fetcher.FetcherLoadParam
import com.cy.library.logger.ADLog
import com.cy.library.util.CYUtil
import com.cy.sdk.ks.entity.splash.KSSplashEntity
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsScene
import com.kwad.sdk.api.KsSplashScreenAd

/**
 * 快手开屏广告请求
 */
class KSSplashFetcher(loadParam: FetcherLoadParam) : BaseFetcher<List<IAdEntity>>(loadParam) {

    var splashEntity: KSSplashEntity? = null
    var mSplashAd: KsSplashScreenAd? = null
    var mSplashView: View? = null

    override fun realLoad(onAdFetched: (List<IAdEntity>) -> Unit, onFail: (Error) -> Unit) {
        // A non-numeric code id fails before onRequestStart, since toLong would otherwise throw.
        if (!CYUtil.isLong(loadParam.codeId)) {
            onFail(Error.Load.CodeIdError)
            return
        }
        val scene = KsScene.Builder(loadParam.codeId.toLong()).build()
        onRequestStart()
        KsAdSDK.getLoadManager().loadSplashScreenAd(scene, object : KsLoadManager.SplashScreenAdListener {
            override fun onError(code: Int, msg: String?) {
                callbackRun(KSSplashFetcherRealLoadOnError(code, msg, this@KSSplashFetcher, onFail))
            }

            override fun onRequestResult(adNumber: Int) {
                // This callback is only logged; the outcome arrives through onSplashScreenAdLoad
                // or onError.
                ADLog.i(TAG, "onRequestResult, adNumber:$adNumber")
            }

            override fun onSplashScreenAdLoad(splashScreenAd: KsSplashScreenAd?) {
                // The loaded ad, null included, is passed unchecked to the runnable along with
                // both callbacks.
                callbackRun(KSSplashFetcherRealLoadOnSplashScreenAdLoad(this@KSSplashFetcher, splashScreenAd, onFail, onAdFetched))
            }
        })
    }
}
