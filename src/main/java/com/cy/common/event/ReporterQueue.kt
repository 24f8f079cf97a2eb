package com.cy.common.event

import java.util.concurrent.Executors

/**
 * One background thread on which the reports are built and sent, in the order they were posted.
 */
object ReporterQueue {

    private val executor = Executors.newSingleThreadExecutor { r -> Thread(r, "cy-reporter").apply { isDaemon = true } }

    fun post(task: () -> Unit) {
        executor.execute(task)
    }
}
