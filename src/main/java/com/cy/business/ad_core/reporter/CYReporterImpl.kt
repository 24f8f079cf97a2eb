/*
 * Turns ad lifecycle calls into network reports. Third-party impression and click urls are posted
 * unchanged through ReporterQueue. Named events go through event and report, which fill the macro
 * in the ad's gUrl and post the position, the JSON-encoded GUrlPostParam list and the macro
 * values. Slot-track calls pass straight to SlotTrackReporter, with imp and click adding a delay
 * and the trace id read from the ad. Every post uses logOnly, so failures are only logged.
 */
package com.cy.business.ad_core.reporter

import android.os.Bundle
import android.os.SystemClock
import com.cy.business.ad_core.load.BaseAdLoad
import com.cy.common.base.context.SDKContext
import com.cy.common.base.creative.IAdEntity
import com.cy.common.base.event.EventMsg
import com.cy.common.base.reporter.ICYReporter
import com.cy.common.base.reporter.bean.GUrlMacros
import com.cy.common.base.reporter.bean.GUrlPostParam
import com.cy.common.event.ReporterQueue
import com.cy.common.event.slottrack.SlotTrackReporter
import com.cy.library.autowired.api.Implementation
import com.cy.library.logger.ADLog
import com.cy.library.logger.TechEventManager
import com.cy.library.net.CYNet
import com.cy.library.net.NetListener
import com.google.gson.Gson

/**
 * Sends the ad reports: impression and click urls of the rule, the flow's gUrl with the event (in its
 * __EVENT__ macro and the body), and the slot-track events, traced by the id the load put in the flow's
 * extras.
 */
@Implementation
class CYReporterImpl : ICYReporter {

    companion object {
        const val TAG = "CYReporterImpl"
    }

    private val gson = Gson()

    /**
     * Shared by every post: failures are logged as warnings and successes are ignored.
     */
    private val logOnly = object : NetListener<String>() {
        override fun onFail(code: Int, msg: String?) {
            ADLog.w(TAG, "report fail, code:$code, msg:$msg")
        }

        override fun onSuccess(result: String, origin: String?) {}
    }

    /**
     * Falls back to an empty id when the ad has nothing under TRACE_ID, the key BaseAdLoad writes
     * into the flow's extras.
     */
    private fun traceId(ad: IAdEntity): String = ad.getExtraParamString(BaseAdLoad.TRACE_ID).orEmpty()

    private fun now() = System.currentTimeMillis()

    /**
     * Uses the controller's server time when it is positive and the device clock otherwise, as
     * BaseAdLoad does.
     */
    private fun sysTime(): Long = SDKContext.getCYCustomController().getServerTime().takeIf { it > 0 } ?: now()

    /**
     * Each url becomes a separate queued post with no body parameters, and a null list posts
     * nothing.
     */
    private fun track(urls: List<String>?) {
        urls?.forEach { url -> ReporterQueue.post { CYNet.post(url, null, null, null, emptyMap(), logOnly) } }
    }

    /**
     * Takes the ad's bidding and request fields at report time. The price is truncated to Int, so
     * 12.9 becomes 12, and bidNum is read at its current value.
     */
    private fun param(ad: IAdEntity) = GUrlPostParam(
        adResNum = ad.adResNum, bid = ad.bid, bidid = ad.bidId, bidnum = ad.bidNum.get(), err_code = ad.err_code,
        price = ad.getPrice().toInt(), priority = ad.priority, request = ad.request, res_delay = ad.res_delay,
        response = ad.response, sid = ad.scheduleId, win = ad.win, exposePos = ad.exposePos,
        enterPos = ad.enterPos, sdk_request_id = ad.sdkRequestId
    )

    /**
     * Without an ad there is no gUrl, so only a tech event by name is recorded.
     */
    private fun event(name: String, ad: IAdEntity?) {
        if (ad == null) {
            TechEventManager.report(name, EventMsg("TAG" to TAG).toString())
            return
        }
        // The event name fills the EVENT macro in the url and also goes into the body through the
        // macro values.
        report(ad.requestPos, ad.gUrl, GUrlMacros(mapOf("EVENT" to name)), listOf(param(ad)))
    }

    /**
     * Ads are grouped by requestPos, and one win report goes per position to the first ad's gUrl,
     * with one param entry per ad. For example, three winners from two positions make two posts.
     */
    override fun reportWin(ads: List<IAdEntity>?) {
        ads?.groupBy { it.requestPos }?.forEach { (pos, list) ->
            report(pos, list[0].gUrl, GUrlMacros(mapOf("EVENT" to "win")), list.map { param(it) })
        }
    }

    override fun report(adPos: String, gUrl: String?, macros: GUrlMacros?, postParams: List<GUrlPostParam>?) {
        // A null or blank gUrl sends nothing.
        if (gUrl.isNullOrBlank()) return
        // With no macros the url is posted unchanged.
        val url = macros?.apply(gUrl) ?: gUrl
        // Macro values are added after pos and params, so a macro with either of those keys would
        // replace it in the body.
        val body = mapOf("pos" to adPos, "params" to gson.toJson(postParams.orEmpty())) + macros?.values.orEmpty()
        // The post runs on ReporterQueue rather than on the caller's thread.
        ReporterQueue.post { CYNet.post(url, null, null, null, body, logOnly) }
    }

    override fun reportImp(ad: IAdEntity) {
        track(ad.impUrl)
        event("imp", ad)
        // The delay is elapsed realtime since fillTime, so it is meaningful only if fillTime came
        // from the same clock. A fill at 10,000 and an imp at 12,500 give 2,500 ms.
        reportSlotAdShow(traceId(ad), ad, SystemClock.elapsedRealtime() - ad.fillTime, now(), sysTime(), null)
    }

    override fun reportClick(ad: IAdEntity) {
        track(ad.clickUrl)
        event("click", ad)
        // The click delay is measured from exposeTime in the same way.
        reportSlotAdClick(traceId(ad), ad, SystemClock.elapsedRealtime() - ad.exposeTime, now(), sysTime(), null)
    }

    /**
     * Reward exposures and clicks are reported exactly as ordinary imps and clicks.
     */
    override fun reportRewardExpose(ad: IAdEntity) = reportImp(ad)

    override fun reportRewardClick(ad: IAdEntity) = reportClick(ad)

    override fun reportVideoRewardCTRShow(ad: IAdEntity) = event("reward_ctr_show", ad)

    override fun reportVideoReward(ad: IAdEntity) = event("video_reward", ad)

    override fun reportVideoEnd(ad: IAdEntity) = event("video_end", ad)

    override fun reportVideoClose(ad: IAdEntity) = event("video_close", ad)

    /**
     * Entrance events carry no ad, so only a per-position tech event is sent, and extraParam is
     * not used.
     */
    override fun reportVideoEntranceExpose(adPos: String?, extraParam: Bundle?) =
        TechEventManager.reportByPos(adPos, "video_entrance_expose", EventMsg("TAG" to TAG).toString())

    override fun reportVideoEntranceClick(adPos: String?, extraParam: Bundle?) =
        TechEventManager.reportByPos(adPos, "video_entrance_click", EventMsg("TAG" to TAG).toString())

    /**
     * A null ad reports only the named tech event.
     */
    override fun reportRewardToYouSuccess(ad: IAdEntity?, extraParam: Bundle?) = event("reward_success", ad)

    override fun reportRewardToYouFail(ad: IAdEntity?, extraParam: Bundle?) = event("reward_fail", ad)

    /**
     * Trace ids and all slot-track reports below are delegated unchanged to SlotTrackReporter.
     */
    override fun createTraceId(): String = SlotTrackReporter.createTraceId()

    override fun reportSlotRequestAd(traceId: String, slotCode: String, vslotCode: String, clientTime: Long, sysTime: Long, extraParam: Bundle?) =
        SlotTrackReporter.reportSlotRequestAd(traceId, slotCode, vslotCode, clientTime, sysTime, extraParam)

    override fun reportSlotAdFetched(traceId: String, ad: IAdEntity, clientTime: Long, sysTime: Long, extraParam: Bundle?) =
        SlotTrackReporter.reportSlotAdFetched(traceId, ad, clientTime, sysTime, extraParam)

    override fun reportSlotAdReady(traceId: String, slotCode: String, vslotCode: String?, clientTime: Long, sysTime: Long, extraParam: Bundle?) =
        SlotTrackReporter.reportSlotAdReady(traceId, slotCode, vslotCode, clientTime, sysTime, extraParam)

    override fun reportSlotAdTempFail(
        traceId: String, ad: IAdEntity?, slotCode: String?, vslotCode: String?, delay: Long?,
        bizErrorCode: String, bizErrorMsg: String, clientTime: Long, sysTime: Long, extraParam: Bundle?
    ) = SlotTrackReporter.reportSlotAdTempFail(traceId, ad, slotCode, vslotCode, delay, bizErrorCode, bizErrorMsg, clientTime, sysTime, extraParam)

    override fun reportSlotAdFail(
        traceId: String, ad: IAdEntity?, slotCode: String?, vslotCode: String?, delay: Long?,
        bizErrorCode: String, bizErrorMsg: String, clientTime: Long, sysTime: Long, extraParam: Bundle?
    ) = SlotTrackReporter.reportSlotAdFail(traceId, ad, slotCode, vslotCode, delay, bizErrorCode, bizErrorMsg, clientTime, sysTime, extraParam)

    override fun reportSlotAdRendered(traceId: String, ad: IAdEntity, clientTime: Long, sysTime: Long, extraParam: Bundle?) =
        SlotTrackReporter.reportSlotAdRendered(traceId, ad, clientTime, sysTime, extraParam)

    override fun reportSlotAdPlayError(
        traceId: String, ad: IAdEntity?, bizErrorCode: String, bizErrorMsg: String, clientTime: Long, sysTime: Long, extraParam: Bundle?
    ) = SlotTrackReporter.reportSlotPlayError(traceId, ad, bizErrorCode, bizErrorMsg, clientTime, sysTime, extraParam)

    override fun reportSlotAdShow(traceId: String, ad: IAdEntity, delay: Long, clientTime: Long, sysTime: Long, extraParam: Bundle?) =
        SlotTrackReporter.reportSlotAdShow(traceId, ad, delay, clientTime, sysTime, extraParam)

    override fun reportSlotAdClick(traceId: String, ad: IAdEntity, delay: Long, clientTime: Long, sysTime: Long, extraParam: Bundle?) =
        SlotTrackReporter.reportSlotAdClick(traceId, ad, delay, clientTime, sysTime, extraParam)
}
