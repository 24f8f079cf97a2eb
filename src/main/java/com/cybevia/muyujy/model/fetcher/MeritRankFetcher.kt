/*
 * Fetches the merit ranking with one channel request and reports the outcome through one of three
 * callbacks posted to AppState.getCurrentHandler(). A code-5 reply that parses calls onSuccess, a
 * code-5 reply whose parsing throws calls onDataErr, a code-0 reply calls onNetErr, and other
 * codes call nothing.
 */
package com.cybevia.muyujy.model.fetcher

import com.alibaba.fastjson.JSON
import com.cybevia.muyujy.app.AppState
import com.cybevia.muyujy.model.bean.MeritRankBean
import com.cybevia.muyujy.net.CacheHttpChannel
import com.cybevia.muyujy.net.NetUrls
import com.cybevia.muyujy.tools.Logger

object MeritRankFetcher {
    /**
     * 查询功德榜单
     */
    fun queryMeritRankInfo(
        onDataErr: () -> Unit,
        onNetErr: () -> Unit,
        onSuccess: (rankBean: MeritRankBean) -> Unit
    ) {
        CacheHttpChannel { channel, cmd, data ->
            when (cmd) {
                5 -> {
                    try {
                        // Parsing happens before the post, on whatever thread delivers the channel
                        // reply; only the callback invocation runs on the handler.
                        val info = JSON.parseObject(data as String, MeritRankBean::class.java)
                        AppState.getCurrentHandler().post { onSuccess(info) }
                    } catch (e: Exception) {
                        Logger.error(e)
                        AppState.getCurrentHandler().post { onDataErr() }
                    }

                }
                0 -> {
                    AppState.getCurrentHandler().post { onNetErr() }
                }
            }
        }.getUrlString(NetUrls.withCommonParams(NetUrls.meritRankUrl))
    }
}
