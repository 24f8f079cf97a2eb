/*
 * Runs as a callback when a draw-feed ad load fails. It builds an Error from the SDK's code and
 * message, logs it with the request's codeId and id, and passes it to onFail.
 */
package com.cy.sdk.ks.fetcher

import com.cy.common.base.constant.Error
import com.cy.library.logger.ADLog
import com.cy.library.util.CYUtil

/**
 * @Description 快手信息流渲染广告onError。
 */
class KSDrawFeedFetcherRealLoadOnError(private val code: Int,
                                       private val msg: String?,
                                       private val fetcher: KSDrawFeedFetcher,
                                       private val onFail: (error: Error) -> Unit) : () -> Unit {

    override fun invoke() {
        // A null SDK message is replaced with a fixed text naming the failing call, so the Error
        // always carries a message.
        val error = Error.create(code.toString(), msg ?: "KSDrawFeedFetcher#loadDrawAd   onError")
        ADLog.e(fetcher.TAG, "loadData() onError, $error -> codeId: ${fetcher.loadParam.codeId}, reqId: ${fetcher.loadParam.fetcherUniqueId}, mainThread：${CYUtil.isUIThread()}")
        onFail(error)
    }
}
