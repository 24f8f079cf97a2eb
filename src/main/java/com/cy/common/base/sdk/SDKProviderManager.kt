/*
 * Routes ad-loading requests to the SDK registered for an ad source and runs initialization across
 * all registered SDKs. When the object is first used, it builds providerMap from the ISDKProvider
 * instances, keyed by SDK name, and looks up an optional ISDKInitProvider. Each get...Loader
 * method resolves the provider through getProvider, asks it for a fetcher for one format and logs
 * the result. A null source, an unknown source or an unsupported format all give null. initSDK
 * checks isBanSDK, which delegates to sdkInitManager, before calling each provider's init.
 */
package com.cy.common.base.sdk

import android.content.Context

import com.cy.common.base.creative.IAdEntity
import com.cy.common.base.creative.reward.IRewardEntity
import com.cy.common.base.creative.selfrender.ISelfRenderEntity
import com.cy.common.base.creative.templaterender.ITemplateRenderEntity
import com.cy.common.base.event.EventMsg
import com.cy.common.base.init.CYInitConfig
import com.cy.common.base.load.fetcher.FetcherLoadParam
import com.cy.common.base.load.fetcher.IAdFetcher
import com.cy.library.autowired.api.ProviderManager
import com.cy.library.logger.ADLog
import com.cy.library.logger.TechEventManager

object SDKProviderManager : ISDKInitProvider {

    const val TAG = "SDKProviderManager"

    /**
     * Built once. If two providers report the same SDK name, toMap keeps the later pair, so only
     * one of them can be reached. The map keeps the order in which ProviderManager listed the
     * instances.
     */
    val providerMap: Map<String, ISDKProvider> = ProviderManager.INSTANCE
        .getAllInstances(ISDKProvider::class.java).map {
            it.getSDKName() to it
        }.toMap()

    /**
     * When this is null, isBanSDK answers false and requestSDKInit does nothing.
     */
    @JvmField
    val sdkInitManager: ISDKInitProvider? =
        ProviderManager.INSTANCE.getInstance(ISDKInitProvider::class.java)

    /**
     * 获取模板渲染广告加载器
     */
    fun getTemplateRenderLoader(
        adSource: String?,
        loadParam: FetcherLoadParam
    ): IAdFetcher<List<ITemplateRenderEntity>>? {
        // run is skipped for a null adSource, so the method returns null and logs nothing.
        return adSource?.run {
            val provider = getProvider(adSource)
            // Null when no provider matches or the provider gives no template-render fetcher.
            val mixtureRenderLoader = provider?.getTemplateRenderFetcher(loadParam)
            ADLog.i(TAG, "provider:$provider, templateRenderLoader:$mixtureRenderLoader")
            mixtureRenderLoader
        }
    }

    /**
     * 获取开屏广告加载器
     */
    fun getSplashLoader(
        adSource: String?,
        loadParam: FetcherLoadParam
    ): IAdFetcher<List<IAdEntity>>? {
        return adSource?.run {
            val provider = getProvider(adSource)
            // Null when no provider matches or the provider has no splash fetcher.
            val splashLoader = provider?.getSplashFetcher(loadParam)
            ADLog.i(TAG, "provider:$provider, splashLoader:$splashLoader")
            splashLoader
        }
    }

    /**
     * 获取自渲染广告加载器
     */
    fun getSelfRenderLoader(
        adSource: String?,
        loadParam: FetcherLoadParam
    ): IAdFetcher<List<ISelfRenderEntity>>? {
        return adSource?.run {
            val provider = getProvider(adSource)
            val selfRenderLoader = provider?.getSelfRenderFetcher(loadParam)
            ADLog.i(TAG, "provider:$provider, selfRenderLoader:$selfRenderLoader")
            selfRenderLoader
        }
    }

    /**
     * 获取自渲染与模板混合广告加载器
     */
    fun getMixtureRenderLoader(
        adSource: String?,
        loadParam: FetcherLoadParam
    ): IAdFetcher<List<IAdEntity>>? {
        return adSource?.run {
            val provider = getProvider(adSource)
            val mixtureRenderLoader = provider?.getMixtureRenderFetcher(loadParam)
            ADLog.i(TAG, "provider:$provider, mixtureRenderLoader:$mixtureRenderLoader")
            mixtureRenderLoader
        }
    }

    /**
     * 获取激励视频广告加载器
     */
    fun getRewardVideoLoader(
        adSource: String?,
        mixAdType: String?,
        loadParam: FetcherLoadParam
    ): IAdFetcher<List<IRewardEntity>>? {
        return adSource?.run {
            val provider = getProvider(adSource)
            // mixAdType is passed through unchanged; the provider decides what it means.
            val rewardVideoLoader = provider?.getRewardVideoFetcher(mixAdType, loadParam)
            ADLog.i(TAG, "provider:$provider, rewardVideoLoader:$rewardVideoLoader")
            rewardVideoLoader
        }
    }

    fun getProvider(adSource: String?): ISDKProvider? {
        // A null or unregistered adSource misses the exact-match lookup and yields null.
        val provider = providerMap[adSource]
        ADLog.i(TAG, "getProvider adSource:$adSource, provider:$provider")
        return provider
    }

    /**
     * 初始化SDK
     */
    fun initSDK(context: Context, initConfig: CYInitConfig) {
        // Providers are visited in providerMap insertion order.
        providerMap.forEach {
            val isBanSDK = isBanSDK(it.key)
            ADLog.i(TAG, "initSDK: ${it.key}, banSDK:$isBanSDK")
            // A banned SDK is reported as a tech event and is not initialized.
            if (isBanSDK) {
                TechEventManager.report(
                    "sdkInit_isBan",
                    EventMsg("TAG" to TAG, "adSource" to it.key).toString()
                )
            } else {
                // Every allowed provider receives the same context and config.
                it.value.init(context, initConfig)
            }
        }
    }

    /**
     * 设置oaid
     */
    fun setOaid(oaid: String) {
        // Every provider receives the oaid, including those that initSDK skipped as banned.
        providerMap.values.forEach {
            it.setOaid(oaid)
        }
    }

    override fun isBanSDK(adSource: String): Boolean {
        // With no init manager, every source counts as not banned, so initSDK initializes all
        // providers.
        return sdkInitManager?.isBanSDK(adSource) ?: false
    }

    override fun requestSDKInit() {
        // Does nothing when sdkInitManager is null.
        sdkInitManager?.requestSDKInit()
    }
}
