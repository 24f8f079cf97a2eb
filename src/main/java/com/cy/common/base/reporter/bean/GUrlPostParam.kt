/*
 * Body fields for a generic URL POST report, passed as a list to ICYReporter.report. Every field
 * defaults to null, so callers set only what applies.
 */
package com.cy.common.base.reporter.bean

data class GUrlPostParam(

    val adReqNum: Int? = null,  // 并发请求序列
    val adResNum: Int? = null,  //  并发返回序列
    val bid: Int? = null,
    val bidid: String? = null,
    val bidnum: Long? = null,  // 竞价次数
    val err_code: String? = null,
    val price: Int? = null,
    val priority: Int? = null,
    val request: Int? = null,  // 是否请求
    val res_delay: Long? = null,  // 响应时长
    val response: Int? = null,  // 是否返回
    val sid: Int? = null,
    val win: Int? = null,
    val styleTactic: Int? = null,
    val exposePos: String? = null,
    val enterPos: String? = null,
    val sdk_request_id: String? = null,
    )
