/*
 * Holds the fields of one slot-track report: event_code, trace_id, client_time and sys_time must
 * always be given, and every other field defaults to null.
 */
package com.cy.common.base.reporter.slottrack

data class SlotTrackReportParam(
    val expose_pos: String? = null,
    val request_pos: String? = null,
    val schedule_id: Int? = null,
    val price: Long? = null,
    val event_code: String,
    val trace_id: String,
    val client_time: Long,
    val sys_time: Long,
    val cache_type: Int? = null,
    val item_id: String? = null,
    val ad_render_type: Int? = null,
    val delay: Long? = null,
    val envent_type: Int? = null,
    val click_delay: Long? = null,
    val biz_error_code: String? = null,
    val biz_error_msg: String? = null
)
