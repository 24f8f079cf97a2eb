/*
 * Contract for a fetcher that loads an R inside a given coroutine scope and must finish by calling
 * either onAdFetched or onFail, plus cancel, destroy and init hooks.
 */
package com.cy.common.base.load.fetcher

import com.cy.common.base.constant.Error
import com.cy.common.base.load.IFlowLoadParam

import kotlinx.coroutines.CoroutineScope

/**
 * 广告转化
 */
interface IAdFetcher<R> : IFetcherLoadParam, IFlowLoadParam {


    /**
     * 开始转化广告
     * 转化完成后，必须执行其中一个回调
     */
    suspend fun loadAd(
        coroutineScope: CoroutineScope,
        onAdFetched: (entity: R) -> Unit,
        onFail: (error: Error, isTimeout: Boolean) -> Unit
    )

    abstract fun cancel()

    abstract fun onDestroy()

    fun initParam()

}
