/*
 * Turns the outcome of an ad request into a list of ad entities for the listener, using the
 * request's LoadMode to decide between the shared cache manager and direct price bidding.
 * handleCacheFirst may answer straight from the cache and returns whether it did. executeCompleted
 * receives the adapters' results, then caches them, returns ads from the cache, or sorts them by
 * price and returns the top ones. afterCompleted caches leftover ads flagged needEnterCachePool.
 * Results reach loadListener through successTo, and failures go through failFun; both read
 * flowLoadParam, which is shared state from BaseAdLoad.
 */
package com.cy.business.ad_core.load

import com.cy.business.ad_core.cache.sorter.PriceAdComparator
import com.cy.common.base.creative.IAdEntity
import com.cy.common.base.event.EventMsg
import com.cy.common.base.factory.CoreFactory
import com.cy.common.base.load.FlowLoadParam
import com.cy.common.base.load.IAdLoadListener
import com.cy.common.base.load.LoadMode
import com.cy.common.base.taskflow.TaskResult
import com.cy.library.logger.ADLog
import com.cy.library.logger.TechEventManager
import com.cy.library.util.CYUtil
import com.cy.common.base.constant.Error
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 带缓存池处理的广告加载子类
 */
abstract class CacheAdLoad<R : IAdEntity, L : IAdLoadListener<List<R>>> : BaseAdLoad<List<R>, L>() {

    init {
        ADLog.i(TAG, "init")
    }

    /*
    *   根据adapter请求的广告列表，决定放入缓存池、从缓存池取广告或直接竞价返回
    *
    * */
    override val executeCompleted: suspend (String, List<TaskResult<List<R>>>?) -> Unit = { s, taskResultList ->
        if (taskResultList.isNullOrEmpty()) {
            //无填充，尝试从缓存池中取
            if (flowLoadParam.loadMode.isReturnFromCache()) {
                // An empty result is not a failure yet when the mode allows returning from the
                // cache: cached ads for requestPos can still fill the request.
                ADLog.i(
                    TAG,
                    "CacheAdLoad#executeCompleted   ${flowLoadParam.requestPos} 请求无填充，尝试从缓存池中取"
                )
                // clz is the first generic type argument of the runtime subclass, so the cache
                // lookup is limited to this loader's entity type R.
                val ads = CoreFactory.adCacheManager?.getAd<R>(
                    requestPos = flowLoadParam.requestPos!!,
                    expectPos = flowLoadParam.expectExposePos,
                    adCombiner = flowLoadParam.adCombiner,
                    clz = CYUtil.genericActualTypeArguments0(this::class.java),
                    filter = flowLoadParam.serviceLayerCacheFilter
                )
                if (ads.isNullOrEmpty()) {
                    ADLog.i(
                        TAG,
                        "CacheAdLoad#executeCompleted   ${flowLoadParam.requestPos} 请求无填充 && 没有从缓存池取出来"
                    )
                    // The first lambda argument names what ended the flow; only "onFlowTimeOut"
                    // maps to TimeoutNoFill, and any other value maps to NoFill.
                    if (s == "onFlowTimeOut") failFun(Error.Load.TimeoutNoFill) else failFun(Error.Load.NoFill)
                } else {
                    TechEventManager.reportByPos(
                        flowLoadParam.requestPos,
                        "fill_position",
                        EventMsg(
                            "TAG" to TAG,
                            "reason" to "CacheAdLoad#executeCompleted   请求无填充 BUT 从缓存池成功取出了广告,${ads.size}"
                        ).toString()
                    )
                    //填充广告
                    withContext(Dispatchers.Main) {
                        // successTo is switched to the Main dispatcher, while failFun is called on
                        // the current coroutine context.
                        successTo(ads)
                    }
                }
            } else {
                if (s == "onFlowTimeOut") {
                    failFun(Error.Load.TimeoutNoFill)
                } else {
                    failFun(Error.Load.NoFill)
                }
            }
        } else {
            // Merges every adapter's list into one; each TaskResult here must carry a non-null
            // result, because !! throws otherwise.
            val completeListByAdapter = taskResultList.flatMap { it.result!! }
            if (flowLoadParam.loadMode.isPutCache()) {
                //放入缓存池
                ADLog.i(
                    TAG,
                    "${flowLoadParam.requestPos} executeCompleted放入缓存, size: ${completeListByAdapter.size}"
                )
                putCache(completeListByAdapter)
                // A mode can put ads in the cache and also return from it. In that case the ads
                // just stored compete with older cached ones in the following getAd.
                if (flowLoadParam.loadMode.isReturnFromCache()) {
                    //从缓存池返回
                    ADLog.i(
                        TAG,
                        "${flowLoadParam.requestPos} executeCompleted放入缓存后, 开始返回广告"
                    )
                    val ads = CoreFactory.adCacheManager?.getAd<R>(
                        requestPos = flowLoadParam.requestPos!!,
                        expectPos = flowLoadParam.expectExposePos,
                        adCombiner = flowLoadParam.adCombiner,
                        clz = CYUtil.genericActualTypeArguments0(this::class.java),
                        filter = flowLoadParam.serviceLayerCacheFilter
                    )
                    // When nothing can be taken back out right after caching, the request reports
                    // NoFill, never TimeoutNoFill.
                    if (ads.isNullOrEmpty()) {
                        failFun(Error.Load.NoFill)
                    } else {
                        TechEventManager.reportByPos(
                            flowLoadParam.requestPos, "fill_position", EventMsg(
                                "TAG" to TAG,
                                "reason" to "CacheAdLoad#executeCompleted  请求有填充，从缓存池成功取出了广告,${ads.size}"
                            ).toString()
                        )
                        withContext(Dispatchers.Main) {
                            successTo(ads)
                        }
                    }
                } else {
                    // In put-only mode the fill is reported, but the listener gets an empty list
                    // because the ads stay in the cache.
                    TechEventManager.reportByPos(
                        flowLoadParam.requestPos, "fill_position", EventMsg(
                            "TAG" to TAG,
                            "reason" to "CacheAdLoad#executeCompleted  请求有填充，无需返回广告 isReturnAd=false"
                        ).toString()
                    )
                    withContext(Dispatchers.Main) {
                        successTo(emptyList())
                    }
                }
            } else {
                //直接返回
                ADLog.i(
                    TAG,
                    "${flowLoadParam.requestPos} executeCompleted不放入缓存，开始直接竞价并返回, size: ${completeListByAdapter.size}"
                )
                // The list is logged before and after sorting. Ordering comes from
                // PriceAdComparator, which is also given the unsorted list.
                val data = completeListByAdapter.also { list ->
                    list.forEachIndexed { index, adInfo ->
                        ADLog.i(TAG, "排序前, index: $index, price: ${adInfo.getPrice()}")
                    }
                }.sortedWith(PriceAdComparator(completeListByAdapter)).also { sortedList ->
                    sortedList.forEachIndexed { index, adInfo ->
                        ADLog.i(
                            TAG,
                            "${flowLoadParam.requestPos} 排序后, index: $index, price: ${adInfo.getPrice()}"
                        )
                    }
                }
                //选择出要填充的广告
                val showData = data.take(flowLoadParam.loadCount)
                //展示多于1个广告时需要出现combine标志
                val isCombine = showData.size > 1
                showData.forEach {
                    // Each shown ad is marked as a winner. Its exposePos is expectExposePos when
                    // that is non-empty, otherwise requestPos. isCombine is true for every shown
                    // ad only when two or more are shown.
                    it.win = 1
                    //拿到实际曝光时需要上报的广告位
                    it.exposePos =
                        if (flowLoadParam.expectExposePos.isNullOrEmpty()) flowLoadParam.requestPos else flowLoadParam.expectExposePos
                    it.isCombine = isCombine
                }
                //未填充的广告
                val noFillData = data.takeLast(data.size - showData.size)
                // Hands the full sorted list, the winners and the losers to BiddingUtil, so
                // bidding results are recorded for both groups.
                BiddingUtil.biddingResult(TAG, data, showData, noFillData)
                TechEventManager.reportByPos(
                    flowLoadParam.requestPos, "fill_position", EventMsg(
                        "TAG" to TAG,
                        "reason" to "CacheAdLoad#executeCompleted  请求有填充，不用缓存池，返回广告, size: ${showData.size}"
                    ).toString()
                )
                withContext(Dispatchers.Main) {
                    successTo(showData)
                }
            }
        }
    }

    /*
    *   请求完成后，缓存不需要展示的广告
    *   这里判断未展示的广告是否需要缓存，可以决定是否使用缓存功能
    * */
    override val afterCompleted: suspend (List<TaskResult<List<R>>>?) -> Unit = { taskResultList ->
        if (taskResultList.isNullOrEmpty()) {
            //无填充，未展示
            failFun(Error.Load.NoFill + "afterCompleted")
        } else {
            // Runs after a completed request and only stores ads; nothing reaches the listener
            // from here except the failure for an empty result.
            val completeListByAdapter = taskResultList.flatMap { it.result!! }
            // Only entities that flag themselves with needEnterCachePool are kept, so shown ads
            // can stay out of the cache.
            val listFilterNeedEnterCachePool = completeListByAdapter.filter {
                it.needEnterCachePool
            }
            if (flowLoadParam.loadMode.isPutCache()) {
                //放入缓存池
                ADLog.i(TAG, "afterCompleted放入缓存, size: ${listFilterNeedEnterCachePool.size}")
                // An empty filtered list is not stored, because putCache returns early.
                putCache(listFilterNeedEnterCachePool)
            } else {
                ADLog.i(TAG, "afterCompleted不放入缓存，丢弃, size: ${listFilterNeedEnterCachePool.size}")
            }
        }
    }

    /*
        * 根据加载模式处理缓存池中的广告
        *
        * 处理逻辑：
        * 1.GetCacheOrLoadToCacheTryReturn：缓存池有数据则直接返回，没有则进行广告请求
        * 2.LoadFromCacheOnly：只从缓存池取，有填充返回填充数据，否则返回无填充
        * 3.其他模式：进行广告请求
    */
    private fun handleCacheByLoadMode(
        flowLoadParam: FlowLoadParam,
        cacheList: () -> List<R>?
    ): Boolean {
        // Returns true when the request is fully answered from the cache, and false when a real
        // load should follow.
        when (flowLoadParam.loadMode) {
            LoadMode.GetCacheOrLoadToCacheTryReturn -> {
                // cacheList runs synchronously on the caller's thread. Only the listener callback
                // is posted to Main.
                val adList = cacheList()
                return if (adList.isNullOrEmpty()) {
                    ADLog.i(TAG, "CacheAdLoad#handleCacheByLoadMode   adList is null or empty")
                    false
                } else {
                    ADLog.i(TAG, "CacheAdLoad#handleCacheByLoadMode   ads.size:${adList.size}")
                    // The launch is not awaited, so true is returned before successTo runs on
                    // Main.
                    CoroutineScope(Dispatchers.Main).launch {
                        successTo(adList)
                    }
                    true
                }
            }
            // Always returns true, even for an empty cache, because this mode never loads. NoFill
            // is then delivered asynchronously on Main.
            LoadMode.LoadFromCacheOnly -> {
                val adList = cacheList()
                ADLog.i(TAG, "CacheAdLoad#handleCacheByLoadMode   LoadFromCacheOnly")
                CoroutineScope(Dispatchers.Main).launch {
                    if (adList.isNullOrEmpty()) {
                        ADLog.e(TAG, "LoadFromCacheOnly onFail")
                        failFun(Error.Load.NoFill)
                    } else {
                        ADLog.e(TAG, "LoadFromCacheOnly fill")
                        successTo(adList)
                    }
                }
                return true
            }
            else -> {
            }
        }
        // Reached by the GetCacheOrLoadToCacheTryReturn miss and by every other mode, each of
        // which falls through to loading.
        ADLog.i(TAG, "CacheAdLoad#handleCacheByLoadMode   try load ad")
        return false
    }

    /**
     * Returns false for an empty list or a missing cache manager; otherwise it returns whatever
     * putAd reports for requestPos.
     */
    private fun putCache(entities: List<R>): Boolean {
        if (entities.isEmpty()) return false
        return CoreFactory.adCacheManager?.putAd(flowLoadParam.requestPos, entities) ?: false
    }

    override fun handleCacheFirst(flowLoadParam: FlowLoadParam): Boolean {
        // Unlike the lookups in executeCompleted, this lookup also passes loadCount to getAd.
        return handleCacheByLoadMode(flowLoadParam) {
            CoreFactory.adCacheManager?.getAd<R>(
                flowLoadParam.requestPos,
                flowLoadParam.expectExposePos,
                flowLoadParam.loadCount,
                flowLoadParam.adCombiner,
                CYUtil.genericActualTypeArguments0(this::class.java),
                flowLoadParam.serviceLayerCacheFilter
            )
        }
    }

    /*返回成功*/
    open fun successTo(win: List<R>) {
        // Open so subclasses can change delivery; every success path in this class, including
        // empty lists, ends here.
        loadListener.onAdFetched(win)
    }
}
