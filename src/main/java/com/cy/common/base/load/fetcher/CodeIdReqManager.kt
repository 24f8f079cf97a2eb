package com.cy.common.base.load.fetcher

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * Counts the requests of each code id in this process.
 */
object CodeIdReqManager {

    private val seq = ConcurrentHashMap<String, AtomicInteger>()

    /** The number of this request of the code id, starting at 1. */
    fun getCodeSeqAndIncrease(codeId: String): Int = seq.getOrPut(codeId) { AtomicInteger(1) }.getAndIncrement()
}
