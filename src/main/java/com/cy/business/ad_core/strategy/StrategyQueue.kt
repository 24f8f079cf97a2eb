package com.cy.business.ad_core.strategy

import java.util.concurrent.Executors

/**
 * One background thread on which the in-memory strategy is written, so the writes keep their order.
 */
object StrategyQueue {

    private val executor = Executors.newSingleThreadExecutor { r -> Thread(r, "cy-strategy").apply { isDaemon = true } }

    fun post(task: () -> Unit) {
        executor.execute(task)
    }
}
