/*
 * Fetches the strategy over HTTP, hands it to the strategy manager and persists it as JSON. A
 * loading flag checked under the instance lock lets only one request run at a time. Listeners from
 * all callers are queued in one list, and each is called once when the running request finishes,
 * whether or not that request was its own. apply records the load time and the server's refresh
 * interval, which checkNeedLoad compares against to decide whether another load is due.
 */
package com.cy.business.ad_core.strategy.loader

import android.net.Uri as AndroidUri
import com.cy.common.base.context.SDKContext
import com.cy.common.base.event.EventMsg
import com.cy.common.base.factory.CoreFactory
import com.cy.common.base.strategy.loader.IStrategyLoadListener
import com.cy.common.base.strategy.loader.IStrategyLoader
import com.cy.library.autowired.api.Implementation
import com.cy.library.logger.ADLog
import com.cy.library.logger.TechEventManager
import com.cy.library.net.CYNet
import com.cy.library.net.NetListener
import com.cy.library.persistence.JsonUtil
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Loads the ad strategy from the strategy server, puts it in the strategy manager and keeps it on the
 * device. One load runs at a time; listeners that ask meanwhile are told when it ends.
 */
@Implementation
class StrategyLoaderImpl : IStrategyLoader {

    companion object {
        const val TAG = "StrategyLoaderImpl"
        const val DEFAULT_REFRESH_SECS = 30 * 60L
    }

    /**
     * Holds listeners from every caller, drained and notified by finish.
     */
    private val listeners = CopyOnWriteArrayList<IStrategyLoadListener>()
    /**
     * loading is checked and set under the instance lock. Volatile lets checkNeedLoad's log read
     * it without the lock.
     */
    @Volatile
    private var loading = false
    /**
     * Zero until the first successful load, so the first checkNeedLoad is always due.
     */
    @Volatile
    private var loadedAt = 0L
    @Volatile
    private var refreshSecs = DEFAULT_REFRESH_SECS

    override fun checkNeedLoad() {
        // With the default 1,800 seconds, a load finished at t is due again from t + 1,800,000 ms.
        // A failed load leaves loadedAt unchanged, so the next check is still due.
        val due = System.currentTimeMillis() - loadedAt >= refreshSecs * 1000
        ADLog.i(TAG, "checkNeedLoad due:$due, loading:$loading")
        if (due) loadStrategy("check")
    }

    override fun loadStrategy(from: String?, loadListener: IStrategyLoadListener?) =
        loadStrategy(from, null, loadListener)

    override fun loadStrategy(from: String?, extraParams: Map<String, String>?, loadListener: IStrategyLoadListener?) {
        // The listener is queued before the loading check, so a caller that finds a load running
        // is still told when it ends.
        loadListener?.let { listeners.add(it) }
        synchronized(this) {
            if (loading) {
                TechEventManager.report("request_policy_cancel", EventMsg("TAG" to TAG, "from" to from, "reason" to "loading").toString())
                return
            }
            loading = true
        }
        val controller = SDKContext.getCYCustomController()
        // Keys with null values are left out. The request extras and this call's extraParams come
        // later in the map, so they replace a base key of the same name.
        val query = AndroidUri.Builder()
        linkedMapOf(
            "from" to from,
            "app_id" to SDKContext.initConfig?.appId,
            "channel_id" to controller.getAPPChannelId(),
            "inner_version" to controller.getAPPInnerVersion(),
            "platform_id" to controller.getAPPPlatformId(),
            "user" to controller.getUser()
        ).plus(controller.getRequestExtraParam().orEmpty()).plus(extraParams.orEmpty())
            .forEach { (k, v) -> if (v != null) query.appendQueryParameter(k, v) }
        // The encoded query is appended directly after URL.strategy, so any separator must already
        // be part of that string.
        val url = controller.appendURLParam(URL.strategy + query.build().encodedQuery)
        TechEventManager.report("request_policy_start", EventMsg("TAG" to TAG, "from" to from, "url" to url).toString())
        CYNet.get(url, object : NetListener<StrategyResponse>() {
            override fun onFail(code: Int, msg: String?) {
                TechEventManager.report("request_policy_fail", EventMsg("TAG" to TAG, "code" to "$code", "msg" to msg).toString())
                controller.onStrategyLoadFail(code, msg ?: "")
                finish(false)
            }

            override fun onSuccess(result: StrategyResponse, origin: String?) {
                val config = result.body
                // A nonzero code or a missing body takes the same onFail path as a network
                // failure.
                if (result.code != 0 || config == null) {
                    onFail(result.code, result.msg)
                    return
                }
                // The strategy is applied in memory before it is persisted, and both happen before
                // listeners hear of success.
                apply(config)
                CoreFactory.strategyPersistence?.saveStrategy(JsonUtil.toJSONString(config))
                TechEventManager.report("request_policy_success", EventMsg("TAG" to TAG, "positions" to "${config.requestStrategies?.keys}").toString())
                controller.onStrategyLoaded()
                finish(true)
            }
        })
    }

    private fun apply(config: StrategyConfig) {
        CoreFactory.strategyManager?.updateStrategy(
            config.appIds.orEmpty(),
            config.requestStrategies.orEmpty(),
            config.posStrategies.orEmpty(),
            config.extraStrategy.orEmpty(),
            config.deltaStrategy.orEmpty()
        )
        // A non-positive expireSecs falls back to DEFAULT_REFRESH_SECS.
        refreshSecs = config.expireSecs.takeIf { it > 0 } ?: DEFAULT_REFRESH_SECS
        loadedAt = System.currentTimeMillis()
    }

    private fun finish(success: Boolean) {
        // loading is cleared before listeners run, so a listener may start a new load.
        synchronized(this) { loading = false }
        // Listeners are copied and then removed, so any listener added while these are notified
        // stays queued for the next load.
        val waiting = listeners.toList()
        listeners.removeAll(waiting)
        waiting.forEach { it.onLoadFinish(success) }
    }
}
