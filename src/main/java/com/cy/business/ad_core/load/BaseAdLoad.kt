/*
 * Drives one ad request from the call to the answer. load records the listener and a trace id,
 * reports the request, rejects unsupported load modes, lets the subclass veto the request or
 * answer it from cache, and then launches runFlow on an IO scope. runFlow gets the position's
 * rules, loading the strategy once if they are missing, and runs the floors in order through
 * runFloor, which starts fetchers via createAdLoader. complete reports the fetched ads, calls
 * executeCompleted, marks the load answered so later failFun calls do nothing, and then waits for
 * the stragglers for afterCompleted.
 */
package com.cy.business.ad_core.load

import android.os.Handler
import android.os.Looper
import com.cy.common.base.bean.AdPosRule
import com.cy.common.base.bean.AdPosRuleData
import com.cy.common.base.constant.Error
import com.cy.common.base.creative.IAdEntity
import com.cy.common.base.event.EventMsg
import com.cy.common.base.factory.CoreFactory
import com.cy.common.base.load.FlowLoadParam
import com.cy.common.base.load.IAdLoad
import com.cy.common.base.load.IAdLoadListener
import com.cy.common.base.load.LoadMode
import com.cy.common.base.load.SLRequestStrategyCheck
import com.cy.common.base.load.fetcher.FetcherLoadParam
import com.cy.common.base.load.fetcher.IAdFetcher
import com.cy.common.base.strategy.loader.IStrategyLoadListener
import com.cy.common.base.taskflow.TaskResult
import com.cy.library.logger.ADLog
import com.cy.library.logger.TechEventManager
import com.cy.library.util.CYUtil
import com.cy.library.util.UniqueID
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume

/**
 * Runs a position's waterfall: the floors of its request strategy in order, the rules of a floor all at
 * once. The first floor that fills within the priority timeout ends the flow; its results go to
 * executeCompleted, and what the other fetchers deliver later goes to afterCompleted.
 */
abstract class BaseAdLoad<T, L : IAdLoadListener<T>> : IAdLoad<T, L> {

    /**
     * The simple class name plus the instance hash tells apart concurrent loads of the same type
     * in logs and events.
     */
    val TAG: String = "${javaClass.name.substringAfterLast('.')}@${hashCode()}"

    /**
     * Both are set at the start of load, and runFlow, failFun and the helpers read them, so none
     * of these may run before load.
     */
    lateinit var flowLoadParam: FlowLoadParam
    lateinit var loadListener: L

    /** Gets the flow's end: how it ended ("onFlowTimeOut" when the flow timed out) and the filled results. */
    abstract val executeCompleted: suspend (String, List<TaskResult<T>>?) -> Unit

    /** Gets what the fetchers still running at the end delivered afterwards. */
    abstract val afterCompleted: suspend (List<TaskResult<T>>?) -> Unit

    /**
     * SupervisorJob keeps one fetcher's failure from cancelling the flow or its siblings.
     * onDestroy cancels the whole scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Holds every fetcher started on any floor, so that a flow timeout or onDestroy can cancel
     * them.
     */
    private val fetchers = CopyOnWriteArrayList<IAdFetcher<T>>()
    /**
     * Holds the results of fetchers still running when their floor returned. complete awaits them
     * for afterCompleted.
     */
    private val late = CopyOnWriteArrayList<Deferred<TaskResult<T>>>()
    /**
     * Set once the flow has answered, through either complete or failFun. failFun uses it to
     * answer only once.
     */
    private val completed = AtomicBoolean(false)
    private lateinit var traceId: String

    /**
     * Returns null when no fetcher exists for the source, and that rule is then skipped with a
     * request_source_cancel event.
     */
    abstract fun createAdLoader(adSource: String?, mixAdType: String?, loadParam: FetcherLoadParam): IAdFetcher<T>?

    open fun getSupportLoadModes(): Set<LoadMode> = ALL_MODES

    /** Checks the request before the flow; on false the loader has told the listener itself. */
    open fun checkSelf(adPos: String): Boolean = true

    /** Answers from the cache when the load mode allows; true when nothing is to be requested. */
    open fun handleCacheFirst(flowLoadParam: FlowLoadParam): Boolean = false

    override fun load(param: FlowLoadParam, listener: L) {
        flowLoadParam = param
        loadListener = listener
        val pos = param.requestPos
        val reporter = CoreFactory.reporter
        // Falls back to a locally generated id when no reporter is registered, so traceId is set
        // before failFun can read it below.
        traceId = reporter?.createTraceId() ?: UniqueID.createUniqueID()
        // Written into the flow's extras under TRACE_ID, the key CYReporterImpl reads back from an
        // ad's extras.
        param.setExtraParamString(TRACE_ID, traceId)
        reporter?.reportSlotRequestAd(
            traceId, param.expectExposePos ?: pos, pos, System.currentTimeMillis(), serverTime(), param.extraParam
        )
        TechEventManager.reportByPos(
            pos, "request_waterfall_start",
            EventMsg("TAG" to TAG, "loadMode" to param.loadMode.javaClass.simpleName).toString()
        )
        // An unsupported mode fails at once on the caller's thread.
        if (!getSupportLoadModes().contains(param.loadMode)) {
            TechEventManager.reportByPos(pos, "request_init_cancel", EventMsg(Error.Load.LoadModeError, "TAG" to TAG).toString())
            failFun(Error.Load.LoadModeError)
            return
        }
        // When checkSelf is false the loader has already told the listener, and when
        // handleCacheFirst is true the cache has answered. In either case no flow starts.
        if (!checkSelf(pos) || handleCacheFirst(param)) return
        scope.launch { runFlow() }
    }

    private suspend fun runFlow() {
        val pos = flowLoadParam.requestPos
        // May suspend for up to STRATEGY_WAIT_MS while a missing strategy is loaded.
        val rules = requestStrategy(pos)
        // With no rules the flow still ends through complete, so executeCompleted sees onFlowEnd
        // with nothing filled.
        if (rules.isNullOrEmpty()) {
            TechEventManager.reportByPos(
                pos, "request_waterfall_cancel", EventMsg("TAG" to TAG, "reason" to "no request strategy").toString()
            )
            complete(ON_FLOW_END, null)
            return
        }
        flowLoadParam.adPosCfg = CoreFactory.strategyManager?.getPosStrategy(pos)
        flowLoadParam.requestStrategyFlow = rules
        var filled: List<TaskResult<T>>? = null
        // A non-positive flowTimeoutMills means there is no overall limit.
        val timeout = flowLoadParam.flowTimeoutMills.takeIf { it > 0 } ?: Long.MAX_VALUE
        // ended is null only when the timeout fires. The block returns Unit on a normal end, even
        // when no floor filled.
        val ended = withTimeoutOrNull(timeout) {
            for ((floor, rule) in rules.withIndex()) {
                // Holds the latest floor's result, and an empty or null list moves on to the next
                // floor. For floors 0, 1 and 2, where floor 0 returns empty and floor 1 fills two
                // results, the loop breaks and complete gets onFlowEnd with those two.
                filled = runFloor(floor, rule, floor == rules.lastIndex)
                if (!filled.isNullOrEmpty()) break
            }
        }
        // On timeout every fetcher started so far is cancelled. complete still waits up to
        // LATE_WAIT_MS for each pending result.
        if (ended == null) fetchers.forEach { it.cancel() }
        complete(if (ended == null) ON_FLOW_TIMEOUT else ON_FLOW_END, filled)
    }

    /**
     * Starts the floor's fetchers and returns the results filled within the priority timeout. The last
     * floor, having none to hand over to, waits on for its fetchers while none has filled.
     */
    private suspend fun runFloor(floor: Int, rule: AdPosRule, last: Boolean): List<TaskResult<T>>? {
        val pos = flowLoadParam.requestPos
        // Invalid rules are dropped first, and the rest are started in descending priority, though
        // all of them run concurrently.
        val tasks = rule.rules.orEmpty()
            .filter { isRuleValid(it) }
            .sortedByDescending { it.priority }
            .mapNotNull { startFetcher(it) }
        // A floor whose rules are all invalid or have no fetcher returns null, and the flow moves
        // on to the next floor.
        if (tasks.isEmpty()) return null
        TechEventManager.reportByPos(pos, "request_floor_start", EventMsg("TAG" to TAG, "floor" to "$floor", "size" to "${tasks.size}").toString())
        // awaitAll returns only once every fetcher of the floor has answered with success or
        // failure. If any is still out after priorityTimeoutMills the floor counts as timed out,
        // but results already completed are still used below.
        if (withTimeoutOrNull(flowLoadParam.priorityTimeoutMills) { tasks.awaitAll() } == null) {
            TechEventManager.reportByPos(pos, "request_floor_timeout", EventMsg("TAG" to TAG, "floor" to "$floor").toString())
            // On the last floor the loop waits for each next fetcher to finish, until one has a
            // non-null result or none is left open. Only the flow timeout bounds this wait.
            if (last) while (tasks.none { it.isCompleted && it.getCompleted().result != null }) {
                val open = tasks.filter { !it.isCompleted }
                if (open.isEmpty()) break
                // select resumes on whichever open task completes first, and then the fill check
                // runs again.
                select<Unit> { open.forEach { task -> task.onAwait { } } }
            }
        }
        // Pending tasks go to late even when the floor filled, so their later results reach
        // afterCompleted.
        val (done, pending) = tasks.partition { it.isCompleted }
        late.addAll(pending)
        // A failed fetcher completes with a null result and an error, so only non-null results
        // count as filled.
        val filled = done.map { it.getCompleted() }.filter { it.result != null }
        TechEventManager.reportByPos(pos, "request_floor_end", EventMsg("TAG" to TAG, "floor" to "$floor", "filled" to "${filled.size}").toString())
        return filled
    }

    private fun isRuleValid(data: AdPosRuleData): Boolean {
        // With no check configured, every rule is valid.
        val check = flowLoadParam.requestStrategyCheck ?: return true
        return check.isRuleDateValid(
            SLRequestStrategyCheck.RequestStrategy(data.id?.toString(), data.source, flowLoadParam.requestPos)
        )
    }

    private fun startFetcher(data: AdPosRuleData): Deferred<TaskResult<T>>? {
        val pos = flowLoadParam.requestPos
        val fetcher = createAdLoader(data.source, data.mixAdType, FetcherLoadParam(flowLoadParam, data))
        if (fetcher == null) {
            TechEventManager.reportByPos(pos, "request_source_cancel", EventMsg("TAG" to TAG, "reason" to "no fetcher", "rule" to "$data").toString())
            return null
        }
        // initParam runs before the fetcher is registered and launched.
        fetcher.initParam()
        fetchers.add(fetcher)
        // The fetcher's callbacks complete this deferred, so a fetcher that never calls back
        // leaves it open. A second callback has no effect, because complete on a finished deferred
        // returns false.
        val result = CompletableDeferred<TaskResult<T>>()
        scope.launch {
            TechEventManager.reportByPos(pos, "request_source_try", EventMsg("TAG" to TAG, "fetcher" to "$fetcher").toString())
            fetcher.loadAd(scope, { ad ->
                TechEventManager.reportByPos(pos, "request_source_success", EventMsg("TAG" to TAG, "fetcher" to "$fetcher").toString())
                result.complete(TaskResult(ad))
            }, { error, _ ->
                TechEventManager.reportByPos(pos, "request_source_fail", EventMsg(error, "TAG" to TAG, "fetcher" to "$fetcher").toString())
                result.complete(TaskResult(null, error))
            })
        }
        return result
    }

    /** The position's rules; with none yet (first start) the strategy is loaded and awaited once. */
    private suspend fun requestStrategy(pos: String): List<AdPosRule>? {
        val manager = CoreFactory.strategyManager ?: return null
        // A non-empty strategy already held is returned without loading.
        manager.getRequestStrategy(pos)?.takeIf { it.isNotEmpty() }?.let { return it }
        val loader = CoreFactory.strategyLoader ?: return null
        // Waits at most STRATEGY_WAIT_MS. The success flag is ignored and the manager is asked
        // again either way, so a failed or slow load yields whatever it now holds, possibly null.
        withTimeoutOrNull(STRATEGY_WAIT_MS) {
            suspendCancellableCoroutine { cont ->
                loader.loadStrategy("adLoad:$pos", object : IStrategyLoadListener {
                    override fun onLoadFinish(success: Boolean) {
                        // After a timeout the continuation is cancelled, and this guard keeps a
                        // late callback from resuming it.
                        if (cont.isActive) cont.resume(success)
                    }
                })
            }
        }
        return manager.getRequestStrategy(pos)
    }

    private suspend fun complete(reason: String, filled: List<TaskResult<T>>?) {
        val pos = flowLoadParam.requestPos
        TechEventManager.reportByPos(pos, "request_waterfall_end", EventMsg("TAG" to TAG, "reason" to reason, "filled" to "${filled?.size ?: 0}").toString())
        // Only results that are lists are reported, one slot-fetched event per IAdEntity in them.
        filled?.forEach { task ->
            (task.result as? List<*>)?.filterIsInstance<IAdEntity>()?.forEach {
                CoreFactory.reporter?.reportSlotAdFetched(traceId, it, System.currentTimeMillis(), serverTime(), flowLoadParam.extraParam)
            }
        }
        executeCompleted(reason, filled)
        // Set only after executeCompleted returns. From here on failFun does nothing.
        completed.set(true)
        if (late.isNotEmpty()) {
            // Each pending result is awaited in turn for up to LATE_WAIT_MS, so three stragglers
            // that never answer hold this for up to 30 seconds. Timed-out and failed results are
            // dropped.
            val lateResults = late.mapNotNull { withTimeoutOrNull(LATE_WAIT_MS) { it.await() } }.filter { it.result != null }
            late.clear()
            afterCompleted(lateResults)
        }
    }

    /** Tells the listener of the failure on the main thread, unless the flow has already answered. */
    fun failFun(e: Error) {
        // compareAndSet lets only the first failFun reach the listener, and none after complete
        // has marked the flow.
        if (!completed.compareAndSet(false, true)) {
            ADLog.i(TAG, "failFun after the flow answered: $e")
            return
        }
        val pos = flowLoadParam.requestPos
        TechEventManager.reportByPos(pos, "request_waterfall_error", EventMsg(e, "TAG" to TAG).toString())
        CoreFactory.reporter?.reportSlotAdFail(
            traceId, null, flowLoadParam.expectExposePos ?: pos, pos, null, e.code, e.message,
            System.currentTimeMillis(), serverTime(), flowLoadParam.extraParam
        )
        // onFail always reaches the listener on the main thread, called directly when already
        // there and otherwise posted to the main looper.
        if (CYUtil.isUIThread()) loadListener.onFail(e) else Handler(Looper.getMainLooper()).post { loadListener.onFail(e) }
    }

    /**
     * Cancelling the scope also stops a running flow and any wait in complete.
     */
    override fun onDestroy() {
        ADLog.i(TAG, "onDestroy")
        fetchers.forEach {
            it.cancel()
            it.onDestroy()
        }
        scope.cancel()
    }

    /**
     * A non-positive server time from the controller falls back to the device clock.
     */
    private fun serverTime(): Long =
        com.cy.common.base.context.SDKContext.getCYCustomController().getServerTime().takeIf { it > 0 }
            ?: System.currentTimeMillis()

    companion object {
        const val ON_FLOW_TIMEOUT = "onFlowTimeOut"
        const val ON_FLOW_END = "onFlowEnd"
        const val TRACE_ID = "trace_id"
        const val STRATEGY_WAIT_MS = 3000L
        const val LATE_WAIT_MS = 10_000L
        // The default accepts every listed mode. Subclasses narrow it through getSupportLoadModes.
        private val ALL_MODES = setOf(
            LoadMode.GetCacheOrLoadToCacheTryReturn,
            LoadMode.GetCacheAndLoadToCacheTryReturn,
            LoadMode.LoadFromCacheOnly,
            LoadMode.LoadToCacheToReturn,
            LoadMode.LoadToCache,
            LoadMode.LoadToReturn
        )
    }
}
