/*
 * Base class for reward-video ad entities that wraps a platform ad object of type T and delegates
 * the price, cache and load-parameter interfaces to objects built from one FetcherLoadParam.
 * Subclasses store the ad through setNativeAd and call the event methods as playback goes on. Each
 * event method sets its own flag and skips later calls, so a report goes to CoreFactory.reporter
 * once per entity. Expose, click and reward also notify ADLifecycleManager. showAd only keeps the
 * listener, so subclasses do the actual display.
 */
package com.cy.common.base.creative.reward

import android.app.Activity
import android.os.SystemClock
import com.cy.common.base.creative.cache.BaseCache
import com.cy.common.base.creative.cache.ICache
import com.cy.common.base.creative.lifecycle.ADLifecycleManager
import com.cy.common.base.creative.price.BasePrice
import com.cy.common.base.creative.price.IPrice
import com.cy.common.base.creative.reward.render.IRewardSelfAdRender
import com.cy.common.base.event.EventMsg
import com.cy.common.base.factory.CoreFactory
import com.cy.common.base.load.IFlowLoadParam
import com.cy.common.base.load.fetcher.FetcherLoadParam
import com.cy.common.base.load.fetcher.IFetcherLoadParam
import com.cy.library.logger.ADLog
import com.cy.library.logger.TechEventManager

/**
 * The default basePrice and baseCache are built from the same loadParam that also backs the
 * IFetcherLoadParam and IFlowLoadParam delegation.
 */
abstract class BaseRewardEntity<T : Any>(
    loadParam: FetcherLoadParam,
    basePrice: BasePrice = BasePrice(loadParam),
    baseCache: ICache = BaseCache(loadParam)
) :
    IRewardEntity,
    IPrice by basePrice,
    ICache by baseCache,
    IFetcherLoadParam by loadParam,
    IFlowLoadParam by loadParam {
    override var clickTypeForReport: Int = 1
    override var isNeedClickByClientCTR: Boolean = false  // 是否需要根据客户端上报的CTR值控制
    override var canSkipReward: Boolean = false  // 是否可跳过
    override var exposePos: String? = null  // 实际曝光的广告位
    /**
     * Stays 0 until exposeEvent runs. It uses elapsedRealtime, so wall-clock changes do not move
     * it.
     */
    override var exposeTime: Long = 0L  // 曝光时的 elapsedRealtime: 毫秒
    override var extraInfo: Map<String, Any>? = null
    override var rewardActType: Int? = null

    override var soundMute = true
    /**
     * Reading ad before setNativeAd throws UninitializedPropertyAccessException.
     */
    lateinit var ad: T
    @Volatile
    var hasRewardVerified: Boolean = false // 奖励验证完成
    @JvmField
    var hasVideoReward: Boolean = false  // 视频奖励

    @JvmField
    var hasVideoEnd: Boolean = false
    @JvmField
    var hasVideoClose: Boolean = false
    @JvmField
    var hasClick: Boolean = false
    var isCompleted: Boolean = false //判断广告是否播完全部，true：播完
    @JvmField
    var hasShow = false

    var interactionListener: IRewardVideoListener? = null

    open fun setNativeAd(t: T) {
        this.ad = t
    }

    /**
     * 激励视频的播放入口
     * @param activity activity
     * @param rewardVideoListener 播放监听
     * @param rewardSelfAdRender 激励视频自渲染弹框标
     */
    override fun showAd(
        activity: Activity,
        rewardVideoListener: IRewardVideoListener?,
        rewardSelfAdRender: IRewardSelfAdRender?
    ) {
        ADLog.i(TAG, "showAd activity:${activity}, rewardVideoListener:${rewardVideoListener}, rewardSelfAdRender:${rewardSelfAdRender}")
        // Overrides that skip super leave interactionListener null.
        interactionListener = rewardVideoListener
    }


    override fun onDestroy() {
        ADLog.i(TAG, "onDestroy")
    }

    override fun exposeEvent() {
        ADLog.i(TAG, "exposeEvent")
        // Repeat exposures return here, so the reporter, the tech event and the lifecycle callback
        // run once per entity.
        if (hasShow) return
        hasShow = true
        // Set before reporting, so exposeTime already holds its value when this entity is passed
        // to the reporter.
        exposeTime = SystemClock.elapsedRealtime()
        CoreFactory.reporter?.reportRewardExpose(this)
        TechEventManager.reportByPos(exposePos, "expose", EventMsg(
            "TAG" to TAG, "ad" to toString()
        ).toString())

        ADLifecycleManager.onAdShow(this)
    }

    override fun clickEvent() {
        ADLog.i(TAG, "clickEvent")
        if (hasClick) return
        hasClick = true
        CoreFactory.reporter?.reportRewardClick(this)
        TechEventManager.reportByPos(exposePos, "click", EventMsg(
            "TAG" to TAG, "ad" to toString()
        ).toString())

        ADLifecycleManager.onAdClick(this)
    }

    fun videoEndEvent() {
        ADLog.i(TAG, "hasVideoEnd")
        if (hasVideoEnd) return
        hasVideoEnd = true
        // isCompleted is set only here, not when a reward is granted or the video is closed.
        isCompleted = true
        CoreFactory.reporter?.reportVideoEnd(this)
    }

    fun videoCloseEvent() {
        ADLog.i(TAG, "videoCloseEvent")
        if (hasVideoClose) return
        hasVideoClose = true
        CoreFactory.reporter?.reportVideoClose(this)
    }

    fun videoRewardEvent() {
        ADLog.i(TAG, "videoRewardEvent")
        if (hasVideoReward) return
        hasVideoReward = true
        CoreFactory.reporter?.reportVideoReward(this)

        ADLifecycleManager.onAdReward(this)
    }

    /**
     * Computed on first use and then kept. The scheduleId it reads at that moment stays in the tag
     * for the entity's life.
     */
    val TAG: String by lazy {
        "${this.javaClass.simpleName}@${this.hashCode()}#${scheduleId}"
    }

}
