/*
 * Builds and sends tracking events for each stage of an ad slot's flow: request, fetch, ready,
 * render, show, click, temporary failure, failure and video play error. Each public report method
 * posts a task to ReporterQueue and returns at once. When the task runs, it picks the endpoint
 * with reportUrl, fills a SlotTrackReportParam with the event code and whatever ad fields are
 * known, and hands it to reportNet. reportNet serializes the parameters with Gson and POSTs them
 * through CYNet. Every event carries the trace id the caller passes in, typically one made by
 * createTraceId, and the network outcome is only logged.
 */
package com.cy.common.event.slottrack

import android.os.Build
import android.os.Bundle

import com.cy.common.base.app.APPProviderManager
import com.cy.common.base.constant.SDK
import com.cy.common.base.constant.Server
import com.cy.common.base.context.SDKContext
import com.cy.common.base.creative.IAdEntity
import com.cy.common.base.reporter.slottrack.SlotTrackReportParam
import com.cy.common.event.ReporterQueue
import com.cy.library.logger.ADLog
import com.cy.library.net.CYNet
import com.cy.library.net.NetListener
import com.cy.library.util.SHA256
import com.cy.library.util.UniqueID
import com.google.gson.Gson

/**
 * CY SDK 广告流程埋点
 */
object SlotTrackReporter {

    const val TAG = "SlotTrackReporter"
    /**
     * Bundle key that getItemId reads from each caller's extraParam; the value is sent as item_id.
     */
    const val ITEM_ID = "item_id"
    /**
     * Event codes: each report method puts exactly one of these into event_code.
     */
    const val EVENT_NAME_SLOT_REQUEST_AD = "slot_request_ad"
    const val EVENT_NAME_SLOT_FETCH_AD = "slot_fetch_ad"
    const val EVENT_NAME_SLOT_READY_AD = "slot_ready_ad"
    const val EVENT_NAME_SLOT_RENDER_AD = "slot_render_ad"
    const val EVENT_NAME_SLOT_SHOW_AD = "slot_show_ad"
    const val EVENT_NAME_SLOT_CLICK_AD = "slot_click_ad"
    const val EVENT_NAME_SLOT_TEMPFAIL_AD = "slot_tempfail_ad"
    const val EVENT_NAME_SLOT_FAIL_AD = "slot_fail_ad"
    const val EVENT_NAME_SLOT_PLAY_ERROR = "slot_play_error"
    /**
     * reportUrl uses the sandbox endpoint for every server type except Release, including when no
     * init config exists.
     */
    const val report_url_sandBox = "https://sandboxsmad.tracker.example/sdk/slot-track"
    const val report_url_Release = "https://smad.tracker.example/sdk/slot-track"

    /**
     * 上报唯一 ID
     */
    fun createTraceId(): String {
        // Hashes the unique ID, the current millis, the brand and the model with SHA256.b. If
        // anything in that branch throws an Exception, the result falls back to the unhashed
        // unique ID plus millis, so the fallback is longer, readable and has no device fields.
        val traceId = try {
            SHA256.b(
                UniqueID.createUniqueID() + System.currentTimeMillis()
                        + Build.BRAND + Build.MODEL
            )
            .also {
                ADLog.v(TAG, "SlotTrackReporter#createTraceId   traceId:$it")
            }
        } catch (e: Exception) {
            (UniqueID.createUniqueID() + System.currentTimeMillis())
                    .also {
                ADLog.v(TAG, "SlotTrackReporter#createTraceId   traceId:$it")
            }
        }
        return traceId
    }

    /**
     * 广告填充回调
     */
    fun reportSlotAdFetched(
        traceId: String,
        ad: IAdEntity,
        clientTime: Long,
        sysTime: Long,
        extraParam: Bundle?
    ) {
        // The lambda captures ad and extraParam, and the getters run only when the queue executes
        // the task. The report therefore reflects the ad's and bundle's state at that later
        // moment, not at call time.
        ReporterQueue.post {
            val url = reportUrl()

            // The local function is defined and then invoked once. The URL is resolved before the
            // parameters are built, and both happen on the queue.
            fun invokeReport() {
                val postParams = SlotTrackReportParam(
                    expose_pos = ad.getExposePos(),
                    request_pos = ad.getRequestPos(),
                    schedule_id = ad.getScheduleId(),
                    price = ad.getPrice().toLong(),
                    event_code = EVENT_NAME_SLOT_FETCH_AD,
                    trace_id = traceId,
                    client_time = clientTime,
                    sys_time = sysTime,
                    cache_type = cacheType(ad),
                    item_id = getItemId(extraParam),
                    ad_render_type = ad.getAdRenderType(),
                )
                ADLog.i(TAG, "SlotTrackReporter#reportSlotAdFetched   填充，url:$url, postParams:$postParams")
                reportNet(traceId, url, postParams)
            }

            invokeReport()
        }
    }

    /**
     * 广告准备回调-预加载或首次曝光就绪
     */
    fun reportSlotAdReady(
        traceId: String,
        slotCode: String,
        vslotCode: String?,
        clientTime: Long,
        sysTime: Long,
        extraParam: Bundle?
    ) {
        // The ready event has no ad entity, so only the slot codes, times and item id are passed
        // to SlotTrackReportParam. No schedule, price, cache type or render type is set.
        ReporterQueue.post {
            val url = reportUrl()

            fun invokeReport() {
                val postParams = SlotTrackReportParam(
                    expose_pos = slotCode,
                    request_pos = vslotCode,
                    event_code = EVENT_NAME_SLOT_READY_AD,
                    trace_id = traceId,
                    client_time = clientTime,
                    sys_time = sysTime,
                    item_id = getItemId(extraParam),
                )
                ADLog.i(TAG, "SlotTrackReporter#reportSlotAdReady   曝光就绪，url:$url, postParams:$postParams")
                reportNet(traceId, url, postParams)
            }

            invokeReport()
        }
    }

    /**
     * 广告渲染完成,回调此方法视为广告渲染完成
     */
    fun reportSlotAdRendered(
        traceId: String,
        ad: IAdEntity,
        clientTime: Long,
        sysTime: Long,
        extraParam: Bundle?
    ) {
        ReporterQueue.post {
            val url = reportUrl()

            fun invokeReport() {
                val postParams = SlotTrackReportParam(
                    expose_pos = ad.getExposePos(),
                    request_pos = ad.getRequestPos(),
                    schedule_id = ad.getScheduleId(),
                    price = ad.getPrice().toLong(),
                    event_code = EVENT_NAME_SLOT_RENDER_AD,
                    trace_id = traceId,
                    client_time = clientTime,
                    sys_time = sysTime,
                    cache_type = cacheType(ad),
                    item_id = getItemId(extraParam),
                    ad_render_type = ad.getAdRenderType(),
                )
                ADLog.i(TAG, "SlotTrackReporter#reportSlotAdRendered   渲染，url:$url, postParams:$postParams")
                reportNet(traceId, url, postParams)
            }

            invokeReport()
        }
    }

    /**
     * 广告曝光回调
     */
    fun reportSlotAdShow(
        traceId: String,
        ad: IAdEntity,
        delay: Long,
        clientTime: Long,
        sysTime: Long,
        extraParam: Bundle?
    ) {
        // Show reports the caller's delay in the generic delay field. Click, by contrast, uses
        // click_delay.
        ReporterQueue.post {
            val url = reportUrl()

            fun invokeReport() {
                val postParams = SlotTrackReportParam(
                    expose_pos = ad.getExposePos(),
                    request_pos = ad.getRequestPos(),
                    schedule_id = ad.getScheduleId(),
                    price = ad.getPrice().toLong(),
                    event_code = EVENT_NAME_SLOT_SHOW_AD,
                    trace_id = traceId,
                    client_time = clientTime,
                    sys_time = sysTime,
                    delay = delay,
                    cache_type = cacheType(ad),
                    item_id = getItemId(extraParam),
                    ad_render_type = ad.getAdRenderType(),
                )
                ADLog.i(TAG, "SlotTrackReporter#reportSlotAdShow   曝光，url:$url, postParams:$postParams")
                reportNet(traceId, url, postParams)
            }

            invokeReport()
        }
    }

    /**
     * 广告点击回调
     */
    fun reportSlotAdClick(
        traceId: String,
        ad: IAdEntity,
        delay: Long,
        clientTime: Long,
        sysTime: Long,
        extraParam: Bundle?
    ) {
        // Click is the only event that sets envent_type, taken from the ad's click type. Its delay
        // goes into click_delay rather than delay.
        ReporterQueue.post {
            val url = reportUrl()

            fun invokeReport() {
                val postParams = SlotTrackReportParam(
                    expose_pos = ad.getExposePos(),
                    request_pos = ad.getRequestPos(),
                    schedule_id = ad.getScheduleId(),
                    price = ad.getPrice().toLong(),
                    event_code = EVENT_NAME_SLOT_CLICK_AD,
                    trace_id = traceId,
                    client_time = clientTime,
                    sys_time = sysTime,
                    envent_type = ad.getClickTypeForReport(),
                    click_delay = delay,
                    cache_type = cacheType(ad),
                    item_id = getItemId(extraParam),
                    ad_render_type = ad.getAdRenderType(),
                )
                ADLog.i(TAG, "SlotTrackReporter#reportSlotAdClick   点击，url:$url, postParams:$postParams")
                reportNet(traceId, url, postParams)
            }

            invokeReport()
        }
    }

    /**
     * 广告临时失败回调
     */
    fun reportSlotAdTempFail(
        traceId: String,
        ad: IAdEntity? = null,
        slotCode: String? = null,
        vslotCode: String? = null,
        delay: Long?,
        bizErrorCode: String,
        bizErrorMsg: String,
        clientTime: Long,
        sysTime: Long,
        extraParam: Bundle?
    ) {
        // The ad is optional here, so every ad-derived field becomes null when ad is null. The
        // positions then fall back to the given codes: ad = null with slotCode "A" sends
        // expose_pos "A". The fallback also applies when ad exists but its getExposePos returns
        // null.
        ReporterQueue.post {
            val url = reportUrl()

            fun invokeReport() {
                // cache_type uses ad?.let so that cacheType, which requires a non-null ad, is
                // skipped for a missing ad.
                val postParams = SlotTrackReportParam(
                    expose_pos = ad?.getExposePos() ?: slotCode,
                    request_pos = ad?.getRequestPos() ?: vslotCode,
                    schedule_id = ad?.getScheduleId(),
                    price = ad?.getPrice()?.toLong(),
                    event_code = EVENT_NAME_SLOT_TEMPFAIL_AD,
                    trace_id = traceId,
                    client_time = clientTime,
                    sys_time = sysTime,
                    delay = delay,
                    cache_type = ad?.let { cacheType(it) },
                    item_id = getItemId(extraParam),
                    ad_render_type = ad?.getAdRenderType(),
                    biz_error_code = bizErrorCode,
                    biz_error_msg = bizErrorMsg,
                )
                ADLog.i(TAG, "SlotTrackReporter#reportSlotAdFail   temp-曝光失败，url:$url, postParams:$postParams")
                reportNet(traceId, url, postParams)
            }

            invokeReport()
        }
    }

    /**
     * 广告失败回调
     */
    fun reportSlotAdFail(
        traceId: String,
        ad: IAdEntity? = null,
        slotCode: String? = null,
        vslotCode: String? = null,
        delay: Long?,
        bizErrorCode: String,
        bizErrorMsg: String,
        clientTime: Long,
        sysTime: Long,
        extraParam: Bundle?
    ) {
        // Same field mapping and fallbacks as reportSlotAdTempFail; only the event code differs.
        ReporterQueue.post {
            val url = reportUrl()

            fun invokeReport() {
                val postParams = SlotTrackReportParam(
                    expose_pos = ad?.getExposePos() ?: slotCode,
                    request_pos = ad?.getRequestPos() ?: vslotCode,
                    schedule_id = ad?.getScheduleId(),
                    price = ad?.getPrice()?.toLong(),
                    event_code = EVENT_NAME_SLOT_FAIL_AD,
                    trace_id = traceId,
                    client_time = clientTime,
                    sys_time = sysTime,
                    delay = delay,
                    cache_type = ad?.let { cacheType(it) },
                    item_id = getItemId(extraParam),
                    ad_render_type = ad?.getAdRenderType(),
                    biz_error_code = bizErrorCode,
                    biz_error_msg = bizErrorMsg,
                )
                ADLog.i(TAG, "SlotTrackReporter#reportSlotAdFail   曝光失败，url:$url, postParams:$postParams")
                reportNet(traceId, url, postParams)
            }

            invokeReport()
        }
    }

    /**
     * 广告播放失败回调-视频播放错误回调
     */
    fun reportSlotPlayError(
        traceId: String,
        ad: IAdEntity? = null,
        bizErrorCode: String,
        bizErrorMsg: String,
        clientTime: Long,
        sysTime: Long,
        extraParam: Bundle?
    ) {
        // Posts a SlotPlayErrorReport object instead of a lambda; the queue runs its invoke later
        // in the same way. There is no slot-code fallback, so a null ad leaves both positions
        // null.
        ReporterQueue.post(
            SlotPlayErrorReport(
                ad,
                extraParam,
                traceId,
                clientTime,
                sysTime,
                bizErrorCode,
                bizErrorMsg
            )
        )
    }

    /**
     * CY SDK 广告流程埋点-请求调用广告方法
     */
    fun reportSlotRequestAd(
        traceId: String,
        slotCode: String,
        vslotCode: String,
        clientTime: Long,
        sysTime: Long,
        extraParam: Bundle?
    ) {
        // Unlike reportSlotAdReady, vslotCode is non-null here, so request_pos is always filled.
        ReporterQueue.post {
            val url = reportUrl()

            fun invokeReport() {
                val postParams = SlotTrackReportParam(
                    expose_pos = slotCode,
                    request_pos = vslotCode,
                    event_code = EVENT_NAME_SLOT_REQUEST_AD,
                    trace_id = traceId,
                    client_time = clientTime,
                    sys_time = sysTime,
                    item_id = getItemId(extraParam),
                )
                ADLog.i(TAG, "SlotTrackReporter#reportSlotRequestAd   请求，url:$url, postParams:$postParams")
                reportNet(traceId, url, postParams)
            }

            invokeReport()
        }
    }

    /**
     * Worked values: a bid count of 3 gives 1; a count of 1, 0 or any negative number gives 2.
     */
    private fun cacheType(
        ad: IAdEntity
    ): Int {
        // 1-缓存
        return if (ad.getBidNum().get() > 1) {
            1
        } else
        // 2-刷新
            2
    }

    private fun getItemId(
        extraParam: Bundle?
    ): String? {
        // A null bundle, or a bundle without ITEM_ID, yields null for item_id.
        return extraParam?.getString(ITEM_ID)
    }

    private fun reportUrl(): String {
        // A null initConfig makes serverType null, which falls into else and selects the sandbox
        // URL.
        return when (SDKContext.initConfig?.serverType) {
            Server.Type.Release -> {
                report_url_Release
            }

            else -> {
                report_url_sandBox
            }
        }
    }

    private fun reportNet(traceId: String, url: String, postParams: SlotTrackReportParam) {
        // The body has two form entries. slot_track holds the whole parameter object as one JSON
        // string. app_id is the ADX default app id, or null when no provider is registered. A new
        // Gson instance is created on every call.
        val postBody = mapOf(
            "slot_track" to Gson().toJson(postParams),
            "app_id" to APPProviderManager.getAPPProvider()?.getDefaultAppId(SDK.ADX.source)
        )

        ADLog.i(
            TAG,
            "SlotTrackReporter#reportNet" + "   finalUrl:" + url + " ,postBody:" + postBody
        )
        // The listener only logs; a failed post is not queued again by this object. The trace id
        // goes into both log lines so a result can be matched to its event.
        CYNet.post(
            url,
            null, null, null, postBody,
            object : NetListener<String>() {
                override fun onFail(code: Int, msg: String?) {
                    ADLog.e(
                        TAG,
                        "SlotTrackReporter#reportNet#onFail" + "   traceId:" + traceId + " ,code:" + code + " ,msg:" + msg
                    )
                }

                override fun onSuccess(result: String, origin: String?) {
                    ADLog.v(
                        TAG,
                        "SlotTrackReporter#reportNet#onSuccess" + "   traceId:" + traceId
                    )
                }
            }
        )
    }

    /*-------------------------------------分割线，以下是具体上报类-------------------------------------*/

    private class SlotPlayErrorReport(
        private val ad: IAdEntity? = null,
        private val extraParam: Bundle?,
        private val traceId: String,
        private val clientTime: Long,
        private val sysTime: Long,
        private val bizErrorCode: String,
        private val bizErrorMsg: String
    ) : () -> Unit {
        /**
         * Implementing () -> Unit lets ReporterQueue.post accept this class like the lambdas
         * above. invoke uses the enclosing object's private helpers and constants, so it performs
         * the same URL choice and reportNet path.
         */
        override fun invoke() {
            val url = reportUrl()

            fun invokeReport() {
                // The mapping is the same as for the failure events, minus delay and the slot-code
                // fallback.
                val postParams = SlotTrackReportParam(
                    expose_pos = ad?.getExposePos(),
                    request_pos = ad?.getRequestPos(),
                    schedule_id = ad?.getScheduleId(),
                    price = ad?.getPrice()?.toLong(),
                    event_code = EVENT_NAME_SLOT_PLAY_ERROR,
                    trace_id = traceId,
                    client_time = clientTime,
                    sys_time = sysTime,
                    cache_type = ad?.let { cacheType(it) },
                    item_id = getItemId(extraParam),
                    ad_render_type = ad?.getAdRenderType(),
                    biz_error_code = bizErrorCode,
                    biz_error_msg = bizErrorMsg,
                )
                ADLog.i(TAG, "SlotTrackReporter#reportSlotPlayError   播放失败，url:$url, postParams:$postParams")
                reportNet(traceId, url, postParams)
            }

            invokeReport()
        }
    }
}
