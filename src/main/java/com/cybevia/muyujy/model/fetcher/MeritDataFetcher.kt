/*
 * Wraps the merit and PK network endpoints in callback-style functions. Each one builds a URL or a
 * form map, issues the request through a new CacheHttpChannel, and routes the channel's reply back
 * to the caller. The channel callback receives a command code: code 5 carries a response String
 * that is parsed with fastjson, code 0 carries failure data, and any other code triggers no
 * callback. Results are delivered through MApplication.runOnMainThread, so the success and failed
 * handlers run on the main thread. A failed handler receives either the raw response text or a
 * server message, and when no failed handler is given, failures are silently dropped.
 */
package com.cybevia.muyujy.model.fetcher

import com.alibaba.fastjson.JSON
import com.cybevia.muyujy.app.MApplication
import com.cybevia.muyujy.model.bean.MeritQueryBean
import com.cybevia.muyujy.model.bean.PkInfoResult
import com.cybevia.muyujy.model.bean.PkMatchResult
import com.cybevia.muyujy.model.bean.PkResult
import com.cybevia.muyujy.net.CacheHttpChannel
import com.cybevia.muyujy.net.NetUrls
import com.cybevia.muyujy.tools.Logger

object MeritDataFetcher {
    const val TAG = "MeritDataFetcher"

    /**
     * Parses the receiver as JSON into clz and hands the object to block, or hands null when
     * parsing throws. Block itself runs outside the runCatching, so an exception thrown inside
     * block is not turned into a null call.
     */
    private inline fun <T> String.parseResult(clz: Class<T>, block: (T?) -> Unit) {
        runCatching { JSON.parseObject(this, clz) }
            .onSuccess {
                block(it)
            }.onFailure {
                block(null)
            }
    }

    /**
     * 获取功德数据
     */
    fun getMeritInfo(success: (MeritQueryBean) -> Unit, failed: ((String) -> Unit)? = null) {
        // The detail URL passes through NetUrls.withCommonParams and is logged before the request
        // is issued.
        val url: String = NetUrls.withCommonParams(NetUrls.meritDetailUrl)
        Logger.info(TAG, "getMeritInfo: url: $url")
        CacheHttpChannel { channel, cmd, data ->
            when (cmd) {
                5 -> {
                    Logger.info(TAG, "getMeritInfo: onSuccess--> data: $data")
                    (data as String).parseResult(MeritQueryBean::class.java) {
                        MApplication.getInstance().runOnMainThread {
                            // A null here means parsing failed, so the caller gets the unparsed
                            // response text instead of an error message.
                            if (it != null) {
                                success.invoke(it)
                            } else {
                                failed?.invoke(data.toString())
                            }
                        }
                    }
                }
                // The failure data is stringified as it is and handed to failed, if one was
                // supplied.
                0 -> {
                    Logger.info(TAG, "getMeritInfo: onFailed: $data")
                    MApplication.getInstance().runOnMainThread {
                        failed?.invoke(data.toString())
                    }
                }
            }
        }.getUrlString(url)

    }

    /**
     * 获取pk匹配信息
     */
    fun pkMatchInfo(success: (PkMatchResult) -> Unit, failed: ((String) -> Unit)? = null) {
        // Unlike getMeritInfo, the URL is built inline at the call site and is not logged.
        CacheHttpChannel { channel, cmd, data ->
            when (cmd) {
                5 -> {
                    Logger.info(TAG, "pkMatchInfo: onSuccess--> data: $data")
                    (data as String).parseResult(PkMatchResult::class.java) { result: PkMatchResult? ->
                        MApplication.getInstance().runOnMainThread {
                            if (result != null) {
                                success.invoke(result)
                            } else {
                                failed?.invoke(data.toString())
                            }
                        }
                    }
                }
                0 -> {
                    Logger.info(TAG, "pkMatchInfo: onFailed: $data")
                    MApplication.getInstance().runOnMainThread {
                        failed?.invoke(data.toString())
                    }
                }
            }

        }.getUrlString(NetUrls.withCommonParams(NetUrls.pkUserUrl))
    }

    /**
     *  上报pk结果
     */
    fun pkResultReport(
        meritCount: Int,
        pkUser: String,
        status: Int,
        success: (PkResult) -> Unit,
        failed: ((String) -> Unit)? = null
    ) {
        // Counts and status are sent as decimal strings; for example, meritCount 12 and status 1
        // post merit_num=12 and pk_status=1 alongside pk_user.
        val paramsMap = mutableMapOf(
            "merit_num" to meritCount.toString(),
            "pk_user" to pkUser,
            "pk_status" to status.toString()
        )

        // The reply is parsed as a PkResult, and success fires whenever parsing yields an object,
        // without checking any code field.
        CacheHttpChannel { channel, cmd, data ->
            when (cmd) {
                5 -> {
                    Logger.info(TAG, "pkResultReport: success:$data")
                    (data as String).parseResult(PkResult::class.java) { result: PkResult? ->
                        MApplication.getInstance().runOnMainThread {
                            if (result != null) {
                                success.invoke(result)
                            } else {
                                failed?.invoke(data.toString())
                            }
                        }
                    }
                }
                0 -> {
                    Logger.info(TAG, "pkResultReport: failed: $data")
                    MApplication.getInstance().runOnMainThread {
                        failed?.invoke(data.toString())
                    }
                }
            }

        }.postParams(NetUrls.pkReportUrl, paramsMap)
    }

    /**
     *  查询pk信息
     */
    fun queryPkInfo(success: (PkInfoResult) -> Unit, failed: ((String) -> Unit)? = null) {
        val url: String = NetUrls.withCommonParams(NetUrls.pkInfoUrl)
        Logger.info(TAG, "queryPkInfo: url: $url")
        // This follows the same request, parse and dispatch flow as getMeritInfo, with the body
        // parsed as PkInfoResult.
        CacheHttpChannel { channel, cmd, data ->
            when (cmd) {
                5 -> {
                    Logger.info(TAG, "queryPkInfo: onSuccess--> data: $data")
                    (data as String).parseResult(PkInfoResult::class.java) { result: PkInfoResult? ->
                        MApplication.getInstance().runOnMainThread {
                            if (result != null) {
                                success.invoke(result)
                            } else {
                                failed?.invoke(data.toString())
                            }
                        }
                    }
                }
                0 -> {
                    Logger.info(TAG, "queryPkInfo: onFailed: $data")
                    MApplication.getInstance().runOnMainThread {
                        failed?.invoke(data.toString())
                    }
                }
            }

        }.getUrlString(url)
    }

    /**
     *  上报功德数量
     * @param type 功德数量类型
     */
    fun reportTotalClickCount(
        num: Int,
        type: Int,
        success: (() -> Unit)? = null,
        failed: ((String) -> Unit)? = null
    ) {
        // Both values go out as strings; for example, num 108 and type 2 become merit_num=108 and
        // merit_type=2.
        val paramsMap = mutableMapOf(
            "merit_num" to num.toString(),
            "merit_type" to type.toString()
        )
        // Success is optional here, so a report can be fired with no handlers at all.
        CacheHttpChannel { channel, cmd, data ->
            when (cmd) {
                5 -> {
                    Logger.info(TAG, "reportTotalClickCount: type:$type success：$data")
                    MApplication.getInstance().runOnMainThread {
                        // Unlike the other calls, the body is parsed on the main thread, inside
                        // the runOnMainThread block.
                        val res = data as String
                        // Success requires a top-level code equal to the integer 0. A missing
                        // code, a non-zero code, a code sent as the string "0", unparsable JSON or
                        // a null parse result all pass the raw body to failed.
                        if (runCatching { JSON.parseObject(res)?.get("code") }.getOrNull() == 0) {
                            success?.invoke()
                        } else {
                            failed?.invoke(res)
                        }

                    }
                }
                0 -> {
                    Logger.info(TAG, "reportTotalClickCount: type:$type failed: $data")
                    MApplication.getInstance().runOnMainThread {
                        failed?.invoke(data.toString())
                    }
                }
            }
        }.postParams(NetUrls.meritReportUrl, paramsMap)
    }

    /**
     *  重置当日功德数
     * @param type 功德数量类型
     */
    fun resetTodayMeritNum(type: Int, success: () -> Unit, failed: ((String) -> Unit)? = null) {
        // Only merit_type is sent with this request.
        val paramsMap = mutableMapOf(
            "merit_type" to type.toString()
        )
        CacheHttpChannel { channel, cmd, data ->
            when (cmd) {
                5 -> {
                    Logger.info(TAG, "resetTodayMeritNum: onSuccess--> data: $data")
                    (data as String).parseResult(MeritQueryBean::class.java) {
                        MApplication.getInstance().runOnMainThread {
                            if (it != null) {
                                // The reply is read through MeritQueryBean only for its code and
                                // msg. Code 0 means success, and any other code passes the bean's
                                // msg to failed instead of the raw body.
                                if (it.code == 0) {
                                    success.invoke()
                                } else {
                                    failed?.invoke(it.msg)
                                }
                            } else {
                                // This branch is reached only when the body could not be parsed.
                                failed?.invoke(data.toString())
                            }
                        }
                    }
                }
                0 -> {
                    Logger.info(TAG, "resetTodayMeritNum: onFailed: $data")
                    MApplication.getInstance().runOnMainThread {
                        failed?.invoke(data.toString())
                    }
                }
            }
        }.postParams(NetUrls.meritResetTodayUrl, paramsMap)
    }

}
