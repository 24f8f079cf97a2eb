/*
 * Declares the parameters a fetcher load carries, as properties with no behaviour. Most are
 * mutable and can be read and overwritten by any holder. Render type, template-render flag, load
 * sequence, unique fetcher id, schedule id and backoff seconds are read-only, so each
 * implementation must supply them itself.
 */
package com.cy.common.base.load.fetcher

import com.cy.common.base.bean.AdPosRuleData
import com.cy.common.base.creative.price.PriceInfo

interface IFetcherLoadParam {
    var codeId: String
    var sdkRequestId: String?
    var err_code: String?
    var adResNum: Int
    var bubbleText: String?
    var showRate: String?
    var clickUrl: MutableList<String>?
    var impUrl: MutableList<String>?
    var startChapter: String?
    var banTimeInSecond: MutableList<AdPosRuleData.ErrorCodeTimePeriod>?
    var adAnimation: String?
    var adDelayTime: String?
    var targetCtrCfg: AdPosRuleData.TargetCtrCfg?
    var isDrawNative: Boolean
    val adRenderType: Int
    var configPrice: PriceInfo
    var request: Int
    var delayRate: Int
    var response: Int
    var showAppPop: Int
    /**
     * Shares its name and type with GUrlPostParam.res_delay, and err_code likewise matches, so
     * these values can be copied into report fields directly.
     */
    var res_delay: Long?
    var priority: Int
    var isBanner: Boolean
    var isFullScreen: Boolean
    var isAdTypeNativeInterstitial: Boolean
    var isAdTypeStream: Boolean

    var isPortraitVideoAd: Boolean
    var isShowDownloadPop: Boolean
    var eCommerceStyle: Int
    var mixAdType: String
    val isTemplateRenderAd: Boolean
    var needEnterCachePool: Boolean
    var isShakeAd: Boolean
    val codeIdLoadSeq:Int
    val fetcherUniqueId:String
    val scheduleId:Int
    var fillTime:Long
    var requestTime:Long
    var pidSign:String
    val backoffSecsIntValue: Int

    var fillPrice:Double?
    var biddingFloor:String?
    var isBidding:Boolean
    var adType:String
    var adSource:String


}
