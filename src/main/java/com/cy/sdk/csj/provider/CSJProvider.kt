/*
 * Registers CSJ as an ad source. It names the SDK by SDK.CSJ.source, reports a fixed version
 * string and passes initialisation to CSJSDKInit under that same name. The template, splash,
 * self-render and mixture calls return null, so any caller of those four methods must cope with
 * having no fetcher. The reward call picks between the full-screen and the reward video fetcher
 * from mixAdType.
 */
package com.cy.sdk.csj.provider

import android.content.Context
import com.cy.common.base.constant.RewardVideoType
import com.cy.common.base.constant.SDK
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
import com.cy.sdk.csj.fetcher.rewardvideo.CSJRewardInterstitialFetcher
import com.cy.sdk.csj.fetcher.rewardvideo.CSJRewardVideoFetcher
import com.cy.sdk.csj.init.CSJSDKInit

/**
 * CSJ serves reward videos and interstitials (full-screen videos) only; other kinds get no fetcher.
 */
@Implementation
class CSJProvider : ISDKProvider {

    companion object {
        const val TAG = "CSJProvider"
    }

    /**
     * Logs on each creation of a provider instance.
     */
    init {
        ADLog.i(TAG, "init")
    }

    override fun getSDKName(): String {
        return SDK.CSJ.source
    }

    override fun getSDKVersion(): String {
        // This is a fixed string and is not read from the CSJ SDK at run time.
        return "5.9.0.8"
    }

    override fun init(context: Context, initConfig: CYInitConfig) {
        CSJSDKInit.init(getSDKName(), context, initConfig)
    }

    override fun getTemplateRenderFetcher(loadParam: FetcherLoadParam): IAdFetcher<List<ITemplateRenderEntity>>? = null

    override fun getSplashFetcher(loadParam: FetcherLoadParam): IAdFetcher<List<IAdEntity>>? = null

    override fun getSelfRenderFetcher(loadParam: FetcherLoadParam): IAdFetcher<List<ISelfRenderEntity>>? = null

    override fun getMixtureRenderFetcher(loadParam: FetcherLoadParam): IAdFetcher<List<IAdEntity>>? = null

    override fun getRewardVideoFetcher(
        mixAdType: String?,
        loadParam: FetcherLoadParam
    ): IAdFetcher<List<IRewardEntity>> {
        // Both insert and full-screen types go to the full-screen video fetcher; any other
        // mixAdType gets the reward video fetcher.
        return if (RewardVideoType.isInsertType(mixAdType) || RewardVideoType.isFullScreenVideo(mixAdType)) {
            CSJRewardInterstitialFetcher(loadParam)
        } else {
            CSJRewardVideoFetcher(loadParam)
        }
    }
}
