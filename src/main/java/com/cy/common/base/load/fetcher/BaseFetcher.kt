/*
 * Base class for ad fetchers. loadAd first runs a fixed list of pre-load checks: live activity,
 * network, SDK not banned, and code ID not banned for error codes. The first check that fails is
 * reported and passed to onFail, and the load stops there. If every check passes, loadAd hands off
 * to the subclass's realLoad. loadAd also stores the coroutine scope that callbackRun and backFun
 * later use to deliver results on IO, so it must run before any callback can be delivered. cancel
 * only sets a flag that backFun reads. onRequestStart and onRequestFill write request timing into
 * the shared load parameters.
 */
package com.cy.common.base.load.fetcher

import android.os.SystemClock
import androidx.annotation.CallSuper
import com.cy.common.base.constant.Error
import com.cy.common.base.event.EventMsg
import com.cy.common.base.load.IFlowLoadParam
import com.cy.common.base.sdk.SDKProviderManager
import com.cy.library.logger.ADLog
import com.cy.library.logger.TechEventManager
import com.cy.library.util.CYUtil
import com.cy.library.util.NetUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class BaseFetcher<R>(val loadParam: FetcherLoadParam) : IAdFetcher<R>, IFetcherLoadParam by loadParam,
    IFlowLoadParam by loadParam {

    /**
     * Lazy, so hashCode and scheduleId are read when first used, which is the init log below.
     */
    val TAG: String by lazy {
        "${javaClass.simpleName}@${hashCode()}${'#'}${this.scheduleId}"
    }

    /**
     * Stays null until loadAd runs; until then callbackRun drops every callback without logging.
     */
    var fetcherCS: CoroutineScope? = null

    /**
     * Only a flag. Nothing here stops work in flight; backFun reads it when checkCancel is true.
     */
    var isCanceled = false

    init {
        ADLog.i(TAG, "init")
    }

    /** 检查 Activity 是否有效 */
    private val checkActivity: () -> Error? = {
        val activity = context
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            Error.Load.ActivityInvalid
        } else {
            null
        }
    }
    /** 检查网络是否可用 */
    private val checkNetwork: () -> Error? = {
        if (!NetUtil.isNetworkAvailable(context)) Error.Load.NoNet else null
    }

    /** 检查 SDK 是否初始化失败 */
    private val checkSDKInit: () -> Error? = {
        if (SDKProviderManager.isBanSDK(adSource)) Error.Load.SDKInitBan else null
    }

    /**
     * Delivers back on IO through callbackRun. With checkCancel false it is delivered even after
     * cancel; with true it is dropped once isCanceled is set.
     */
    val backFun: (checkCancel: Boolean, back: () -> Unit) -> Unit = { checkCancel, back ->
        callbackRun {
            if (!checkCancel || !isCanceled) {
                back()
            }
        }
    }


    /** 检查代码位是否因错误码被禁用 */
    private val checkErrorCodeBan: () -> Error? = {
        if (
            ErrorCodeBanManager.isBanId(
                requestPos, adSource, codeId, backoffSecsIntValue, banTimeInSecond
            )
        ) {
            Error.Load.ErrorCodeBan
        } else {
            null
        }
    }

    /** 加载广告前的条件检测 */
    private val canLoadCheckList: Set<() -> Error?> = setOf(
        checkActivity,
        checkNetwork,
        checkSDKInit,
        checkErrorCodeBan,
    )

    /** 加载广告 */
    override suspend fun loadAd(
        coroutineScope: CoroutineScope, onAdFetched: ((R) -> Unit), onFail: (Error, Boolean) -> Unit
    ) {
        ADLog.i(TAG, "loadAd")
        fetcherCS = coroutineScope
        // 执行判断校验的各种方法
        run checkResult@{
            // setOf keeps insertion order, so the checks run in the order listed. For example, an
            // invalid activity is reported before a missing network.
            canLoadCheckList.forEach { check ->
                check()?.also { error ->
                    TechEventManager.reportByPos(
                        requestPos, "request_source_cancel", EventMsg(
                            error,
                            "TAG" to TAG,
                            "adLoader" to this@BaseFetcher.toString()
                        ).toString()
                    )
                    onFail(error, false)
                    // Returns from loadAd itself, so realLoad is never reached after the first
                    // failing check. The false passed to onFail marks a pre-check failure;
                    // failures from realLoad pass true.
                    return
                }
            }
        }

        // 发起请求
        val realLoad: () -> Unit = {
            this.realLoad(onAdFetched) { error -> onFail(error, true) }
        }
        // Switches to Main only when a UI-thread load is needed and the caller is not already on
        // it. Otherwise realLoad runs on the current thread.
        if (needLoadAdOnUiThread() && !CYUtil.isUIThread()) {
            withContext(Dispatchers.Main) {
                realLoad()
            }
        } else {
            realLoad()
        }
    }

    abstract fun realLoad(onAdFetched: ((R) -> Unit), onFail: (Error) -> Unit)

    /** 使用固定协程在 io 线程回调 */
    fun callbackRun(callback: () -> Unit) {
        fetcherCS?.apply {
            // If the scope is no longer active, the callback is dropped with only a warning, so
            // the caller never receives that result.
            if (isActive) {
                launch(Dispatchers.IO) { callback() }
            } else {
                ADLog.w(TAG, "fetcherCS.isCanceled")
            }
        }
    }

    /*IAdFetcher*/
    override fun cancel() {
        ADLog.i(TAG, "cancel")
        isCanceled = true
    }

    /*IAdFetcher*/
    override fun initParam() {
        ADLog.i(TAG, "initParam")
    }

    /*IAdFetcher*/
    @CallSuper
    override fun onDestroy() {
        ADLog.i(TAG, "onDestroy")
    }

    fun needLoadAdOnUiThread(): Boolean = false

    fun onRequestStart() {
        // Marks the request as sent and records the start time that onRequestFill subtracts.
        request = 1
        requestTime = SystemClock.elapsedRealtime()

        TechEventManager.reportByPos(
            requestPos, "request_source_start", EventMsg(
                "TAG" to TAG,
                "adLoader" to toString()
            ).toString()
        )
    }

    fun onRequestFill() {
        fillTime = SystemClock.elapsedRealtime()
        // For example, a request at 1000 ms and a fill at 1350 ms give res_delay 350. Without a
        // prior onRequestStart, requestTime keeps whatever value it had before.
        res_delay = fillTime - requestTime
    }

    override fun toString(): String {
        return "Fetcher(adPos:$requestPos, priority:$priority, sid:$scheduleId, adSource:$adSource, codeId:$codeId, sdkRequestId:$sdkRequestId)"
    }
}
