/*
 * Contract that each ad SDK integration implements. Several implementations are allowed, so a
 * manager can key them by the name from getSDKName. Besides its name and version, an
 * implementation must supply init and one fetcher factory for each ad format: template, splash,
 * self-render, mixture and reward video. Each factory returns a nullable fetcher, so an SDK can
 * return null for a format it lacks. setOaid and requestErrorCodes have defaults, so
 * implementations may leave them out.
 */
package com.cy.common.base.sdk

import android.content.Context

import com.cy.common.base.creative.IAdEntity
import com.cy.common.base.creative.reward.IRewardEntity
import com.cy.common.base.creative.selfrender.ISelfRenderEntity
import com.cy.common.base.creative.templaterender.ITemplateRenderEntity
import com.cy.common.base.init.CYInitConfig
import com.cy.common.base.load.fetcher.FetcherLoadParam
import com.cy.common.base.load.fetcher.IAdFetcher
import com.cy.library.autowired.api.Provider

/**
 * 各SDK对应类型的广告加载器提供者
 */
@Provider(multipleImpl = true)
interface ISDKProvider {

    /**
     * 获取SDK名称
     */
    fun getSDKName(): String

    /**
     * 获取SDK版本号
     */
    fun getSDKVersion(): String

    /**
     * 设置oaid
     */
    fun setOaid(oaid: String) {
    }

    /**
     * SDK初始化
     */
    fun init(context: Context, initConfig: CYInitConfig)

    /**
     * 获取模板渲染广告加载器
     */
    fun getTemplateRenderFetcher(loadParam: FetcherLoadParam): IAdFetcher<List<ITemplateRenderEntity>>?

    /**
     * 获取开屏广告加载器
     */
    fun getSplashFetcher(loadParam: FetcherLoadParam): IAdFetcher<List<IAdEntity>>?

    /**
     * 获取自渲染广告加载器
     */
    fun getSelfRenderFetcher(loadParam: FetcherLoadParam): IAdFetcher<List<ISelfRenderEntity>>?

    /**
     * 获取自渲染与模板混合广告加载器
     */
    fun getMixtureRenderFetcher(loadParam: FetcherLoadParam): IAdFetcher<List<IAdEntity>>?

    /**
     * 获取激励视频广告加载器
     */
    fun getRewardVideoFetcher(mixAdType: String?, loadParam: FetcherLoadParam): IAdFetcher<List<IRewardEntity>>?

    /**
     * SDK请求错误码
     */
    fun requestErrorCodes(): Set<String>? {
        // An implementation that does not override this reports null, not an empty set.
        return null
    }
}
