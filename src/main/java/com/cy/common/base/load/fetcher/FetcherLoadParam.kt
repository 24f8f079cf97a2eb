/*
 * Holds the per-fetcher parameters for one ad source: flow-level values come by delegation from
 * flowLoadParam, while strategy values are copied from the AdPosRuleData once at construction,
 * with fallbacks for nulls. The backoff duration is parsed lazily and cached, and codeIdLoadSeq
 * calls CodeIdReqManager.getCodeSeqAndIncrease on every read rather than caching the value, so
 * each access counts as a new load. The fields at the end start null or zero and hold results of
 * the current request.
 */
package com.cy.common.base.load.fetcher

import android.app.Activity
import android.view.View
import android.view.ViewGroup

import com.cy.common.base.bean.AdPosCfg
import com.cy.common.base.bean.AdPosRule
import com.cy.common.base.bean.AdPosRuleData
import com.cy.common.base.creative.price.PriceInfo
import com.cy.common.base.creative.price.PriceType
import com.cy.common.base.load.FlowLoadParam
import com.cy.common.base.load.IFlowLoadParam
import com.cy.common.base.load.LoadMode
import com.cy.library.util.CYUtil
import com.cy.library.util.UniqueID

/**
 * 位一个广告转化所需要的数据
 * 同一个广告转化的实例始终持有同一个[FetcherLoadParam]
 */
class FetcherLoadParam(
    val flowLoadParam: FlowLoadParam,
    val requestStrategy: AdPosRuleData
) : IFetcherLoadParam, IFlowLoadParam by flowLoadParam {

    /**
     * 供货源休息时长
     */
    override var backoffSecsIntValue: Int = -1
        get() {
            // -1 marks the value as not yet parsed; while backoffSecs stays null or blank the
            // value remains -1 and each read checks again.
            if (field == -1) {
                val backoffSecs = requestStrategy.backoffSecs
                if (!backoffSecs.isNullOrBlank()) {
                    // Stored in the backing field so later reads return it without parsing.
                    field = CYUtil.parseInteger(backoffSecs)
                }
            }
            return field
        }
        private set

    /**
     * Fetcher的唯一标记
     */
    override val fetcherUniqueId: String = UniqueID.createUniqueID()

    //--------------来自策略的参数
    override var impUrl: MutableList<String>? = requestStrategy.impUrl
    override var clickUrl: MutableList<String>? = requestStrategy.clickUrl
    /**
     * Missing strategy values fall back: id to -1, pid to an empty string, and source to the
     * literal text "null", not a Kotlin null.
     */
    override var scheduleId: Int = requestStrategy.id ?: -1
    override var codeId: String = requestStrategy.pid ?: ""
    override var adSource: String = requestStrategy.source ?: "null"
    override var mixAdType: String = requestStrategy.mixAdType ?: ""

    override var isBidding = requestStrategy.isBidding
    /**
     * True only when isAppPopup() returns 1; the raw value is also kept in showAppPop.
     */
    override var isShowDownloadPop: Boolean = (requestStrategy.isAppPopup() == 1)
    override var eCommerceStyle: Int = requestStrategy.eCommerceStyle
    override var banTimeInSecond: MutableList<AdPosRuleData.ErrorCodeTimePeriod>? =
        requestStrategy.backoffTimeRangeList
    override var configPrice: PriceInfo =
        PriceInfo(requestStrategy.price, PriceType.Config)
    /**
     * Each type flag compares adType to one fixed code, so a null adType leaves all of them false.
     */
    override var isBanner: Boolean = "2" == requestStrategy.adType
    override var isDrawNative: Boolean = "6" == requestStrategy.adType
    override var isAdTypeStream: Boolean = "8" == requestStrategy.adType
    override var isPortraitVideoAd: Boolean = "14" == requestStrategy.adType
    override var isAdTypeNativeInterstitial: Boolean = "9" == requestStrategy.adType
    /**
     * Compares the numeric renderType to 1; the raw value is kept in adRenderType.
     */
    override val isTemplateRenderAd: Boolean = 1 == requestStrategy.renderType
    override var biddingFloor: String? = requestStrategy.biddingFloor
    override var priority: Int = requestStrategy.priority
    override var pidSign: String = requestStrategy.pidSign ?: ""
    override var adType: String = requestStrategy.adType ?: ""
    override var isFullScreen: Boolean = "full" == requestStrategy.style
    override var showAppPop: Int = requestStrategy.isAppPopup()
    override var adAnimation: String? = requestStrategy.adAnimation
    override var bubbleText: String? = requestStrategy.title
    override var adDelayTime: String? = requestStrategy.adDelayTime
    override var startChapter: String? = requestStrategy.startChapter
    override var showRate: String? = requestStrategy.showRate
    override var targetCtrCfg: AdPosRuleData.TargetCtrCfg? = requestStrategy.targetCtrCfg
    /**
     * Matches are exact and case-sensitive, so "yes" gives false; needEnterCachePool follows the
     * same rule.
     */
    override var isShakeAd: Boolean = "YES" == requestStrategy.isFeedsShake()

    override var needEnterCachePool: Boolean = "YES" == requestStrategy.enterCachePool
    override val adRenderType: Int = requestStrategy.renderType
    override var delayRate: Int = requestStrategy.delayRate

    //--------------本次请求的参数
    /**
     * 本次请求是第几次加载
     */
    override val codeIdLoadSeq: Int
        get() = CodeIdReqManager.getCodeSeqAndIncrease(codeId)

    /**
     * Per-request results start empty and are written through the public setters.
     */
    override var res_delay: Long? = null
    override var err_code: String? = null
    override var fillPrice: Double? = null
    override var response: Int = 0
    override var requestTime: Long = 0
    override var fillTime: Long = 0
    override var sdkRequestId: String? = null
    override var adResNum: Int = 0
    override var request: Int = 0

}
