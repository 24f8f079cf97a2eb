/*
 * Loads splash ads through the shared cache loading flow and renders the winning ad into a
 * container supplied by the caller. checkSelf rejects a request that has no container, unless it
 * only caches, or that asks for any load count other than one. It saves the container for later
 * use. createAdLoader hands fetching to SDKProviderManager. successTo reports an empty result for
 * cache-only loads; otherwise it renders the first winner, wrapping self-render entities first,
 * and keeps that ad so onDestroy can release it.
 */
package com.cy.business.ad_core.splash

import android.view.ViewGroup

import com.cy.business.ad_core.load.CacheAdLoad
import com.cy.common.base.constant.Error
import com.cy.common.base.creative.IAdEntity
import com.cy.common.base.creative.selfrender.BaseSelfRenderEntity
import com.cy.common.base.creative.splash.ISplashEntity
import com.cy.common.base.event.EventMsg
import com.cy.common.base.load.ISplashAdListener
import com.cy.common.base.load.LoadMode
import com.cy.common.base.load.fetcher.FetcherLoadParam
import com.cy.common.base.load.fetcher.IAdFetcher
import com.cy.common.base.sdk.SDKProviderManager
import com.cy.library.logger.ADLog
import com.cy.library.logger.TechEventManager

/**
 * Desc: 开屏广告的加载器
 */
class SplashLoad : CacheAdLoad<IAdEntity, ISplashAdListener>() {

    private val supportLoadModes = setOf(
        LoadMode.LoadToReturn,
        LoadMode.LoadToCache,
        LoadMode.LoadToCacheToReturn,
        LoadMode.LoadFromCacheOnly,
        LoadMode.GetCacheOrLoadToCacheTryReturn
    )

    private var rootContainer: ViewGroup? = null
    private var splashAd: ISplashEntity? = null

    override fun checkSelf(adPos: String): Boolean {
        // A container is required unless the mode is LoadToCache, which stores ads without
        // rendering them.
        if (flowLoadParam.adContainer == null && flowLoadParam.loadMode.isNot(LoadMode.LoadToCache)) {
            TechEventManager.report(
                "request_waterfall_cancel", EventMsg(
                    Error.Load.NoAdContainer, "TAG" to TAG, "adPos" to adPos
                ).toString()
            )
            loadListener.onFail(Error.Load.NoAdContainer)
            return false
        }
        // Any count other than exactly 1, such as 0 or 3, is reported and rejected.
        if (flowLoadParam.loadCount != 1) {
            TechEventManager.report(
                "request_waterfall_cancel", EventMsg(
                    Error.Load.LoadCountError, "TAG" to TAG, "adPos" to adPos,
                    "loadCount" to flowLoadParam.loadCount.toString()
                ).toString()
            )
            loadListener.onFail(Error.Load.LoadCountError)
            return false
        }
        // Saved here because successTo renders into this container later.
        rootContainer = flowLoadParam.adContainer
        return true
    }

    override fun createAdLoader(
        adSource: String?,
        mixAdType: String?,
        loadParam: FetcherLoadParam,
    ): IAdFetcher<List<IAdEntity>>? {
        return SDKProviderManager.getSplashLoader(adSource, loadParam)
    }

    override fun getSupportLoadModes(): Set<LoadMode> = supportLoadModes

    override fun onDestroy() {
        super.onDestroy()
        // Releases the ad kept by successTo; nothing happens if no ad was kept.
        splashAd?.onDestroy()
    }

    override fun successTo(win: List<IAdEntity>) {
        ADLog.i(TAG, "successTo, loadMode:${flowLoadParam.loadMode}")
        if (flowLoadParam.loadMode.isA(LoadMode.LoadToCache)) {
            loadListener.onAdFetched(emptyList())
        } else {
            // Only the first winning entity is used, matching the required load count of 1.
            val entity = win[0]
            ADLog.i(TAG, "successTo, ad:$entity")
            if (entity is ISplashEntity) {
                splashAd = entity
            } else if (entity is BaseSelfRenderEntity) {
                splashAd = SplashSelfRenderEntity(entity)
            }
            // The fallback reports NoAdContainer whenever the let block yields null, which
            // includes the case where rootContainer is null.
            rootContainer?.let { root -> splashAd?.render(root, loadListener) }
                ?: loadListener.onFail(Error.Load.NoAdContainer)
        }
    }
}
