/*
 * Reporting contract, marked with the autowired @Provider annotation, for ad events: win notices,
 * generic URL reports with macros and POST parameters, impressions, clicks, video and reward
 * milestones, and a series of slot events. The slot series is tied together by a trace id from
 * createTraceId. That id is passed to every slot call, from request start through fetched, ready,
 * temporary or final failure, render, play error, show and click. Each slot call also takes both a
 * client time and a system time.
 */
package com.cy.common.base.reporter

import android.os.Bundle
import com.cy.common.base.creative.IAdEntity
import com.cy.common.base.reporter.bean.GUrlMacros
import com.cy.common.base.reporter.bean.GUrlPostParam
import com.cy.library.autowired.api.Provider

@Provider
interface ICYReporter {
    fun reportWin(ads: List<IAdEntity>?)

    /**
     * Because macros has a default but the postParams after it does not, a positional call must
     * pass macros. To leave macros out, postParams has to be given as a named argument. The value
     * may be null, but it can never be omitted.
     */
    fun report(adPos: String, gUrl: String?, macros: GUrlMacros? = null, postParams: List<GUrlPostParam>?)

    fun reportImp(ad: IAdEntity)

    fun reportClick(ad: IAdEntity)

    fun reportVideoRewardCTRShow(ad: IAdEntity)

    fun reportVideoReward(ad: IAdEntity)

    /**
     * Entrance events are keyed by an ad position and an optional Bundle, not by an ad entity, so
     * they can be reported before any ad exists.
     */
    fun reportVideoEntranceExpose(adPos: String?, extraParam: Bundle?)

    fun reportVideoEntranceClick(adPos: String?, extraParam: Bundle?)

    fun reportVideoEnd(ad: IAdEntity)

    fun reportVideoClose(ad: IAdEntity)

    /**
     * The ad is nullable here, unlike the other reward calls, so a reward outcome can be reported
     * without an entity.
     */
    fun reportRewardToYouSuccess(ad: IAdEntity?, extraParam: Bundle?)

    fun reportRewardToYouFail(ad: IAdEntity?, extraParam: Bundle?)

    fun reportRewardExpose(ad: IAdEntity)

    fun reportRewardClick(ad: IAdEntity)

    /**
     * Generate one id per request and reuse it for every slot report of that request, so the
     * events can be joined.
     */
    fun createTraceId():String

    /**
         * 账户留存-开始广告请求
         */
        fun reportSlotRequestAd(
            traceId:String,
            slotCode: String,
            vslotCode: String,
            clientTime: Long,
            sysTime: Long,
            extraParam: Bundle?
        )

        /**
         * 账户留存-广告请求成功
         */
        public fun reportSlotAdFetched(
            traceId:String,
            ad: IAdEntity,
            clientTime: Long,
            sysTime: Long,
            extraParam: Bundle?
        )

        /**
         * 账户留存-广告客户端成功
         */
        public fun reportSlotAdReady(
            traceId:String,
            slotCode: String,
            vslotCode: String?,
            clientTime: Long,
            sysTime: Long,
            extraParam: Bundle?
        )

        /**
         * 账户留存-广告请求失败（可恢复异常）
         */
        public fun reportSlotAdTempFail(
            traceId:String,
            ad: IAdEntity?,
            slotCode: String?,
            vslotCode: String?,
            delay: Long?,
            bizErrorCode: String,
            bizErrorMsg: String,
            clientTime: Long,
            sysTime: Long,
            extraParam: Bundle?
        )

        /**
         * 账户留存-广告请求失败（不可恢复异常）
         */
        public fun reportSlotAdFail(
            traceId:String,
            ad: IAdEntity?,
            slotCode: String?,
            vslotCode: String?,
            delay: Long?,
            bizErrorCode: String,
            bizErrorMsg: String,
            clientTime: Long,
            sysTime: Long,
            extraParam: Bundle?
        )

        /**
         * 账户留存-开始广告渲染
         */
        public fun reportSlotAdRendered(
            traceId:String,
            ad: IAdEntity,
            clientTime: Long,
            sysTime: Long,
            extraParam: Bundle?
        )

        /**
         * 账户留存-广告播放错误
         */
        public fun reportSlotAdPlayError(
            traceId:String,
            ad: IAdEntity?,
            bizErrorCode: String,
            bizErrorMsg: String,
            clientTime: Long,
            sysTime: Long,
            extraParam: Bundle?
        )

        /**
         * 账户留存广告展示
         */
        public fun reportSlotAdShow(
            traceId:String,
            ad: IAdEntity,
            delay: Long,
            clientTime: Long,
            sysTime: Long,
            extraParam: Bundle?
        )

        /**
         * 账户留存广告点击
         */
        public fun reportSlotAdClick(
            traceId:String,
            ad: IAdEntity,
            delay: Long,
            clientTime: Long,
            sysTime: Long,
            extraParam: Bundle?
        )
}
