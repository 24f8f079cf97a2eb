/*
 * Wraps the error path of a KSRewardRenderFetcher load in a zero-argument function object.
 * Invoking it builds an Error from the code and message, logs it with the request details, offers
 * the code to ErrorCodeBanManager, and then reports the failure.
 */
package com.cy.sdk.ks.fetcher.rewardvideo

import com.cy.common.base.constant.Error
import com.cy.common.base.load.fetcher.ErrorCodeBanManager
import com.cy.library.logger.ADLog
import com.cy.library.util.CYUtil
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

/**
 * Extending Lambda with arity 0 and implementing Function0 lets this object be passed wherever a
 * () -> Unit is expected.
 */
class OnErrorAction(private val code: Int, private val msg: String?,
                    private val fetcher: KSRewardRenderFetcher,
                    private val onFail: (Error) -> Unit) :
    Lambda<Unit>(0), Function0<Unit> {

    override fun invoke() {

        reportError()
    }

    private fun reportError() {
        val e = Error.create(code.toString(), msg)

        // The log includes codeId, fetcherUniqueId and whether it runs on the UI thread.
        ADLog.e(fetcher.TAG,
            "loadData() onError, $e" + " -> codeId: " + fetcher.loadParam.codeId +
                    ", reqId: " + fetcher.loadParam.fetcherUniqueId +
                    ", mainThread：" + CYUtil.isUIThread()
        )

        // The ban attempt uses the original integer code and the fetcher's backoff and ban-time
        // settings, and it happens before onFail, so it is done by the time the caller learns of
        // the failure.
        ErrorCodeBanManager.tryAddBanIdCSJ(
            fetcher.loadParam.requestPos, fetcher.loadParam.adSource, code,
            msg, fetcher.loadParam.codeId, fetcher.loadParam.backoffSecsIntValue, fetcher.loadParam.banTimeInSecond
        )

        onFail(e)
    }
}
