/*
 * Runs as a callback when a splash ad load fails. It turns the SDK's code and message into an
 * Error and logs it with the request's ids. It then reports the Error through onFail with no
 * further handling.
 */
package com.cy.sdk.ks.fetcher

import com.cy.common.base.constant.Error
import com.cy.library.logger.ADLog
import com.cy.library.util.CYUtil

/**
 * @Description 快手开屏广告onError。
 */
class KSSplashFetcherRealLoadOnError(private val code: Int,
                                     private val msg: String?,
                                     private val fetcher: KSSplashFetcher,
                                     private val onFail: (error: Error) -> Unit) : () -> Unit {

    override fun invoke() {
        val error = Error.create(code.toString(), msg)
        ADLog.e(fetcher.TAG, "onError, $error -> codeId: ${fetcher.loadParam.codeId}, reqId: ${fetcher.loadParam.fetcherUniqueId}, mainThread：${CYUtil.isUIThread()}")
        onFail(error)
    }
}
