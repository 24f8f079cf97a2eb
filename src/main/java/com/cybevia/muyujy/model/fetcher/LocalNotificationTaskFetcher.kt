/*
 * Requests the push task list and reports it through optional callbacks. The callbacks are invoked
 * directly in the channel listener, not posted to the main thread, and events other than 0 and 5
 * trigger neither.
 */
package com.cybevia.muyujy.model.fetcher

import com.alibaba.fastjson.JSON
import com.cybevia.muyujy.model.bean.LocalNotificationResponse
import com.cybevia.muyujy.net.CacheHttpChannel
import com.cybevia.muyujy.net.NetUrls
import com.cybevia.muyujy.tools.Logger

object LocalNotificationTaskFetcher {
    const val TAG = "LocalNotificationTaskFetcher"

    @JvmStatic
    fun requestTasks(
        onSuccess: ((LocalNotificationResponse) -> Unit)? = null,
        onFail: (() -> Unit)? = null
    ) {
        val channel = CacheHttpChannel { channel, evtCode, data ->
            Logger.i(TAG, "推送数据： code:${evtCode} --- $data")
            when (evtCode) {
                // failure
                0 -> {
                    onFail?.invoke()
                }

                // success
                5 -> {
                    // A parse error, a non-String payload, or a null or empty body all end in
                    // onFail, so onSuccess only sees a non-empty body; an exception thrown by
                    // onSuccess itself is also caught and followed by onFail.
                    try {
                        val response = JSON.parseObject(
                            data as String,
                            LocalNotificationResponse::class.java
                        )
                        val list = response.body
                        if (list.isNullOrEmpty()) {
                            onFail?.invoke()
                        } else {
                            onSuccess?.invoke(response)
                        }
                    } catch (e: Exception) {
                        Logger.e(TAG, e)
                        onFail?.invoke()
                    }
                }
            }
        }
        val url = NetUrls.withCommonParams(NetUrls.pushListUrl)
        channel.getUrlString(url)
    }
}
