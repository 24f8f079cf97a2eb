/*
 * Base class for template-rendered ads that hands pricing, caching and load-parameter calls to a
 * FetcherLoadParam and to the BasePrice and BaseCache built from it unless others are passed in.
 * Click and exposure events each report at most once per instance. Each goes to the CoreFactory
 * reporter when one exists, and always to TechEventManager under exposePos. Lifecycle hooks do
 * nothing except onDestroy, which runs the interface default.
 */
package com.cy.common.base.creative.templaterender

import android.os.SystemClock
import com.cy.common.base.creative.IAdEntity
import com.cy.common.base.creative.cache.BaseCache
import com.cy.common.base.creative.cache.ICache
import com.cy.common.base.creative.price.BasePrice
import com.cy.common.base.creative.price.IPrice
import com.cy.common.base.event.EventMsg
import com.cy.common.base.factory.CoreFactory
import com.cy.common.base.load.IFlowLoadParam
import com.cy.common.base.load.fetcher.FetcherLoadParam
import com.cy.common.base.load.fetcher.IFetcherLoadParam
import com.cy.library.logger.ADLog
import com.cy.library.logger.TechEventManager

/**
 * Description:模板渲染广告对象的基类
 */
abstract class BaseTemplateRenderEntity(
    val loadParam: FetcherLoadParam,
    val basePrice: BasePrice = BasePrice(loadParam),
    val baseCache: ICache = BaseCache(loadParam)
) : ITemplateRenderEntity, IPrice by basePrice, ICache by baseCache,
    IFetcherLoadParam by loadParam, IFlowLoadParam by loadParam {

    /**
     * Lazy, so scheduleId is read on first use and that value is kept for the instance's life.
     */
    val TAG: String by lazy {
        "${javaClass.simpleName}@${hashCode()}#${scheduleId}"
    }

    override var clickTypeForReport: Int = 1

    override var exposePos: String? = null

    override var exposeTime: Long = 0L

    override var extraInfo: Map<String, Any>? = null

    var hasClick = false

    //是否要通过客户端模拟点击率和误操作率控制逻辑
    override var isNeedClickByClientCTR = false

    //客户端模拟点击和误触率控制是否发生过误触
    override var isMisTouch = false

    override var soundMute: Boolean = true

    override var hasReturnBiddingResult = false

    var hasShow = false

    override fun onResume() = Unit

    override fun onPause() = Unit

    override fun onDestroy() = super<ITemplateRenderEntity>.onDestroy()

    override fun getMediaExtraInfo(type: String): String? = null

    override fun returnBiddingResultAtLoss(winAd: IAdEntity) = basePrice.returnBiddingResultAtLoss(winAd)

    override fun returnBiddingResultAtWin(nextMaxPrice: Double) = basePrice.returnBiddingResultAtWin(nextMaxPrice)

    override fun clickEvent() {
        ADLog.i(TAG, "clickEvent")
        // The flag is set before reporting, so a repeat call returns early even if reporting below
        // throws.
        if (hasClick) return
        hasClick = true

        // When getReporter returns null, the click goes unreported there but the tech event below
        // still fires.
        CoreFactory.getReporter()?.reportClick(this)

        TechEventManager.reportByPos(
            exposePos, "click",
            EventMsg(
                "TAG" to TAG,
                "ad" to "$this"
            ).toString()
        )
    }

    override fun exposeEvent() {
        ADLog.i(TAG, "exposeEvent")
        if (hasShow) return
        hasShow = true
        // Monotonic time since boot, not wall-clock; compare it only with other elapsedRealtime
        // readings.
        exposeTime = SystemClock.elapsedRealtime()
        CoreFactory.getReporter()?.reportImp(this)

        TechEventManager.reportByPos(
            exposePos, "expose", EventMsg(
                "TAG" to TAG,
                "ad" to "$this"
            ).toString()
        )
    }
}
