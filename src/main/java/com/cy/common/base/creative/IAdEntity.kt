/*
 * Describes a loaded ad as a cacheable, priced object that carries its load parameters, with
 * lifecycle hooks and exposure and click reporting state. The companion supplies a view tag key
 * and an adLogger extension. adLogger renders the ad's identifiers, pricing, cache timing and bid
 * data as a multi-line string, and adds creative fields when the entity also implements
 * ISelfRenderEntity.
 */
package com.cy.common.base.creative

import com.cy.common.base.creative.cache.ICache
import com.cy.common.base.creative.price.IPrice
import com.cy.common.base.creative.selfrender.ISelfRenderEntity
import com.cy.common.base.load.IFlowLoadParam
import com.cy.common.base.load.fetcher.IFetcherLoadParam

interface IAdEntity : ICache, IPrice, IFetcherLoadParam, IFlowLoadParam {

    companion object {
        const val VIEW_TAG = "view_tag"

        /**
         * Built from a raw template with trimIndent so that each field sits on its own line. The
         * self-render branch is evaluated inside the template, and identityHashCode tells apart
         * instances whose other fields match.
         */
        fun IAdEntity.adLogger(): String = """
                class: ${javaClass.simpleName}
                hash: ${System.identityHashCode(this)}
                sid: ${scheduleId}
                pid: $codeId
                codeId: $codeId
                adSource: ${adSource}
                priority: ${priority}
                adType: $adType
                mixAdType: $mixAdType
                adRenderType: ${adRenderType}
                requestPos: $requestPos
                price: ${getPrice()}
                摇一摇类型: $isShakeAd
                cacheMin: $cacheMins
                模版广告: $isTemplateRenderAd
                enterPoolTime: $enterPoolTimeStamp
                有效期到: $expirationTimestamp
                hasBid: $bid
                sdkRequestId: $sdkRequestId
                flowUniqueId: $flowUniqueId
                ${
                    if(this is ISelfRenderEntity) {
                        """自渲染->
                        是否是竖版素材: ${isVerticalAd()}
                        title: $title
                        desc: $desc
                        srcUrl: $imageUrlList
                        getImageMode: $imageMode
                        isVerticalAd: ${isVerticalAd()}
                        isVideoAd: ${isVideoAd()}
                        soundMute: $soundMute"""
                    } else "非自渲染"
                }
            """.trimIndent()
    }

    /**
     * 静音模式，false 不静音 true 静音
     */
    var soundMute: Boolean
    /**
     * The lifecycle hooks default to no-ops, so implementers override only the ones they need.
     */
    fun onResume() {}
    fun onPause() {}
    fun onDestroy() {}
    /**
     * Unlike the lifecycle hooks, exposure and click reporting have no default and must be
     * implemented.
     */
    fun exposeEvent()
    fun clickEvent()
    var isNeedClickByClientCTR: Boolean
    var clickTypeForReport: Int
    var exposeTime: Long
    var exposePos: String?
    var extraInfo: Map<String, Any>?
    fun getMediaExtraInfo(type: String): String? {
        return null
    }

}
