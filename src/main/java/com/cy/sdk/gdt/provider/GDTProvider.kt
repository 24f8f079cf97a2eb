/*
 * Connects the GDT fetchers to the common ISDKProvider contract. It reports its name from SDK.GDT
 * and starts the SDK through GDTSDKInit. For each ad kind it picks a fetcher class from the ad
 * type or flags carried in FetcherLoadParam. Splash requests yield a splash fetcher, a self-render
 * fetcher or none. Reward requests choose among three fetchers by mixAdType, and mixture requests
 * go through the template or self-render getters.
 */
package com.cy.sdk.gdt.provider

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
import com.cy.sdk.gdt.fetcher.GDTSelfRenderFetcher
import com.cy.sdk.gdt.fetcher.GDTSplashFetcher
import com.cy.sdk.gdt.fetcher.GDTTemplateRenderFetcher
import com.cy.sdk.gdt.fetcher.rewardvideo.GDTRewardInterstitialFetcher
import com.cy.sdk.gdt.fetcher.rewardvideo.GDTRewardRenderFetcher
import com.cy.sdk.gdt.fetcher.rewardvideo.GDTRewardVideoFetcher
import com.cy.sdk.gdt.init.GDTSDKInit

@Implementation
class GDTProvider: ISDKProvider {

    companion object {
        const val TAG = "GDTProvider"
    }

    init {
        ADLog.i(TAG, "init")
    }

    /**
     * A fixed string, not read from the SDK at runtime.
     */
    override fun getSDKVersion(): String {
        return "4.540.1410"
    }

    override fun getSDKName(): String {
        return SDK.GDT.source
    }

    /**
     * The splash check runs first, so it wins if both checks accept adType; null means neither
     * accepted it.
     */
    override fun getSplashFetcher(loadParam: FetcherLoadParam): IAdFetcher<List<IAdEntity>>? {
        return if (SplashAdType.isSplash(loadParam.adType)) {
            GDTSplashFetcher(loadParam)
        } else if (SplashAdType.isSelfRender(loadParam.adType)) {
            GDTSelfRenderFetcher(loadParam)
        } else {
            null
        }
    }

    override fun getSelfRenderFetcher(loadParam: FetcherLoadParam): IAdFetcher<List<ISelfRenderEntity>>? {
        return GDTSelfRenderFetcher(loadParam)
    }

    override fun getTemplateRenderFetcher(loadParam: FetcherLoadParam): IAdFetcher<List<ITemplateRenderEntity>>? {
        return GDTTemplateRenderFetcher(loadParam)
    }

    /**
     * Checks run in order: insert type, then self-render. Any mixAdType that passes neither check
     * falls back to the plain reward video fetcher.
     */
    override fun getRewardVideoFetcher(
        mixAdType: String?,
        loadParam: FetcherLoadParam
    ): IAdFetcher<List<IRewardEntity>>? {
        return if (RewardVideoType.isInsertType(mixAdType)) {
            GDTRewardInterstitialFetcher(loadParam)
        } else if (RewardVideoType.isSelfRenderType(mixAdType)) {
            GDTRewardRenderFetcher(loadParam)
        } else {
            GDTRewardVideoFetcher(loadParam)
        }
    }

    /**
     * Defers to the ISDKProvider default, as setOaid below does.
     */
    override fun requestErrorCodes(): Set<String>? {
        return super.requestErrorCodes()
    }

    /**
     * Passes getSDKName() as the source, so the app id is looked up under SDK.GDT.source.
     */
    override fun init(context: Context, initConfig: CYInitConfig) {
        GDTSDKInit.init(getSDKName(), context, initConfig)
    }

    override fun setOaid(oaid: String) {
        super.setOaid(oaid)
    }

    /**
     * isTemplateRenderAd picks the getter, and the result is cast to the wider entity type that
     * the mixture path returns.
     */
    override fun getMixtureRenderFetcher(loadParam: FetcherLoadParam): IAdFetcher<List<IAdEntity>>? {
        return if (loadParam.isTemplateRenderAd) {
            getTemplateRenderFetcher(loadParam) as IAdFetcher<List<IAdEntity>>?
        } else {
            getSelfRenderFetcher(loadParam) as IAdFetcher<List<IAdEntity>>?
        }
    }
}
