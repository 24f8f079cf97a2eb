/*
 * Runs as a callback when a self-render ad load fails. It builds an Error and logs it. It then
 * passes the code and the request's back-off and ban times to ErrorCodeBanManager, and only after
 * that hands the Error to onFail.
 */
package com.cy.sdk.ks.fetcher

import com.cy.common.base.constant.Error
import com.cy.common.base.load.fetcher.ErrorCodeBanManager
import com.cy.library.logger.ADLog
import com.cy.library.util.CYUtil

/**
 * @Description 快手自渲染广告onError。
 */
class KSSelfRenderFetcherRealLoadOnError(private val code: Int,
                                         private val msg: String?,
                                         private val fetcher: KSSelfRenderFetcher<*>,
                                         private val onFail: (error: Error) -> Unit) : () -> Unit {

    override fun invoke() {
        val error = Error.create(code.toString(), msg)
        ADLog.e(fetcher.TAG, "loadData() onError, $error -> codeId: ${fetcher.loadParam.codeId}, reqId: ${fetcher.loadParam.fetcherUniqueId}, mainThread：${CYUtil.isUIThread()}")
        // Recording the code before onFail means any ban is already registered when the failure is
        // handled.
        ErrorCodeBanManager.tryAddBanIdCSJ(fetcher.loadParam.requestPos, fetcher.loadParam.adSource, code, msg,
            fetcher.loadParam.codeId, fetcher.loadParam.backoffSecsIntValue, fetcher.loadParam.banTimeInSecond)
        onFail(error)
    }
}
