/*
 * Plugs KsAdSDK into the common ISDKProvider contract by mapping each ad request kind to a
 * matching fetcher. Self-render requests always get a fetcher. Template requests get one only for
 * draw feeds, and mixture requests delegate to one of those two by isTemplateRenderAd.
 * Reward-style requests are split by mixAdType and splash requests by adType. Methods return null
 * where a form has no matching fetcher. init hands SDK startup to KSSDKInit with getSDKName() as
 * the source, so the app id lookup uses the same name this provider reports.
 */
package com.cy.sdk.ks.provider

import android.content.Context
import com.cy.common.base.constant.RewardVideoType
import com.cy.common.base.constant.SDK
import com.cy.common.base.constant.SplashAdType
import com.cy.common.base.creative.IAdEntity
import com.cy.common.base.creative.reward.IRewardEntity
import com.cy.common.base.creative.selfrender.ISelfRenderEntity
import com.cy.common.base.creative.templaterender.ITemplateRenderEntity
import com.cy.common.base.init.CYInitConfig
import com.cy.common.base.load.fetcher.FetcherLoadParam
import com.cy.common.base.load.fetcher.IAdFetcher
import com.cy.common.base.sdk.ISDKProvider
import com.cy.library.autowired.api.Implementation
import com.cy.library.logger.ADLog
import com.cy.sdk.ks.fetcher.KSDrawFeedFetcher
import com.cy.sdk.ks.fetcher.KSSelfRenderFetcher
import com.cy.sdk.ks.fetcher.KSSplashFetcher
import com.cy.sdk.ks.fetcher.rewardvideo.KSFullScreenVideoAdFetcher
import com.cy.sdk.ks.fetcher.rewardvideo.KSRewardInterstitialFetcher
import com.cy.sdk.ks.fetcher.rewardvideo.KSRewardRenderFetcher
import com.cy.sdk.ks.fetcher.rewardvideo.KSRewardVideoFetcher
import com.cy.sdk.ks.init.KSSDKInit

@Implementation
class KSProvider : ISDKProvider {


    companion object {
        const val TAG = "KSProvider"
    }

    override fun getSDKName(): String {
        return SDK.KS.source
    }

    override fun getSelfRenderFetcher(loadParam: FetcherLoadParam): IAdFetcher<List<ISelfRenderEntity>>? {
        return KSSelfRenderFetcher(loadParam)
    }

    override fun getTemplateRenderFetcher(loadParam: FetcherLoadParam): IAdFetcher<List<ITemplateRenderEntity>>? {
        // Only draw-style native loads get a template fetcher. Every other template request yields
        // null, which getMixtureRenderFetcher passes through unchanged.
        return if (loadParam.isDrawNative) {
            KSDrawFeedFetcher(loadParam)
        } else {
            null
        }
    }

    override fun getMixtureRenderFetcher(loadParam: FetcherLoadParam): IAdFetcher<List<IAdEntity>>? {
        return if (loadParam.isTemplateRenderAd) {
            // The casts widen the element type to IAdEntity so both branches share one return
            // type. A null fetcher stays null.
            getTemplateRenderFetcher(loadParam) as IAdFetcher<List<IAdEntity>>?
        } else {
            getSelfRenderFetcher(loadParam) as IAdFetcher<List<IAdEntity>>?
        }
    }


    override fun getRewardVideoFetcher(
        mixAdType: String?,
        loadParam: FetcherLoadParam
    ): IAdFetcher<List<IRewardEntity>> {
        // The tests run in order, so a type matching several of them takes the first:
        // interstitial, then full-screen, then self-render. Anything else gets the plain reward
        // video fetcher.
        return if (RewardVideoType.isInsertType(mixAdType)) {
            KSRewardInterstitialFetcher(loadParam)
        } else if (RewardVideoType.isFullScreenVideo(mixAdType)) {
            KSFullScreenVideoAdFetcher(loadParam)
        } else if (RewardVideoType.isSelfRenderType(mixAdType)) {
            KSRewardRenderFetcher(loadParam)
        } else {
            KSRewardVideoFetcher(loadParam)
        }
    }

    override fun getSplashFetcher(loadParam: FetcherLoadParam): IAdFetcher<List<IAdEntity>>? {
        return when {
            SplashAdType.isSplash(loadParam.adType) -> {
                KSSplashFetcher(loadParam)
            }
            // A self-render splash reuses the native self-render fetcher. Ad types matching
            // neither test return null.
            SplashAdType.isSelfRender(loadParam.adType) -> {
                KSSelfRenderFetcher(loadParam)
            }
            else -> null
        }
    }

    init {
        ADLog.i(TAG, "init")
    }

    override fun init(context: Context, initConfig: CYInitConfig) {
        KSSDKInit.init(getSDKName(), context, initConfig)
    }

    /**
     * Returns a fixed one-element set, built anew on each call.
     */
    override fun requestErrorCodes(): Set<String>? {
        return setOf("10020")
    }

    override fun getSDKVersion(): String {
        return "3.3.51.1"
    }
}
