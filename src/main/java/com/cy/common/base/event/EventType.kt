/*
 * Defines the string event keys used to tag load, strategy, cache, SDK-initialisation and
 * rendering events, grouped into nested objects by stage. Every key is a compile-time constant, so
 * callers read it as EventType.Load.request_floor_start with no instance, and the value is inlined
 * into the calling code.
 */
package com.cy.common.base.event

/**
 * EventType holds no state or members of its own; it serves only as a namespace for the nested
 * objects below.
 */
class EventType {

    /**
     * Load keys trace one ad request through floors, the waterfall and each source attempt, each
     * stage having start, end or outcome variants.
     */
    object Load {
        const val request_init_cancel: String = "request_init_cancel" //业务层因为某些原因取消广告,仅限于业务层的原因;
        const val request_floor_start: String = "request_floor_start" //进入层级
        const val request_floor_timeout: String = "request_floor_timeout" //层级超时
        const val request_floor_end: String = "request_floor_end" //层级结束
        const val request_waterfall_start: String = "request_waterfall_start" //瀑布流
        const val request_waterfall_fail: String = "request_waterfall_end" //瀑布流
        const val request_waterfall_end: String = "request_waterfall_end" //瀑布流
        const val request_waterfall_success: String = "request_waterfall_success" //瀑布流
        const val request_waterfall_cancel: String = "request_waterfall_cancel" //瀑布流
        const val request_waterfall_error: String = "request_waterfall_error" //瀑布流
        /**
         * The source keys mark each individual attempt, from start through success, fail, try or
         * cancel.
         */
        const val request_source_start: String = "request_source_start" //开始第三方sdk加载;
        const val request_source_success: String = "request_source_success"
        const val request_source_fail: String = "request_source_fail"
        const val request_source_try: String = "request_source_try"
        const val request_source_cancel: String = "request_source_cancel"
    }

    /**
     * StrategyLoad keys describe fetching the policy, including the timed send and update
     * variants.
     */
    object StrategyLoad {
        const val request_policy_try: String = "request_policy_try"
        const val request_policy_start: String = "request_policy_start"
        const val request_policy_success: String = "request_policy_success"
        const val request_policy_fail: String = "request_policy_fail"
        const val request_policy_fail_cancel: String = "request_policy_fail_cancel"
        const val request_policy_timing_send: String = "request_policy_timing_send"
        const val request_policy_timing_up: String = "request_policy_timing_up"
        /**
         * The type is omitted here but is inferred as String, so this is still a const like its
         * neighbours.
         */
        const val request_policy_cancel = "request_policy_cancel"

        /**
         * 定时错误
         */
        const val request_policy_timing_cancel = "request_policy_timing_cancel"
    }

    /**
     * Cache keys cover the cache pool: size-based removal, bidding, expiry and request-id checks,
     * type filtering, priority sorting, taking an entry and putting one in.
     */
    object Cache {
        const val cache_pool_size_remove: String = "cache_pool_size_remove"

        const val cache_bid_win: String = "cache_bid_win"
        const val cache_bid_fail_isInvalidBySelf: String = "cache_bid_fail_isInvalidBySelf"

        const val cache_check_expired: String = "cache_check_expired"
        const val cache_check_requestId: String = "cache_check_requestId"
        const val cache_type_filter: String = "cache_type_filter"
        const val cache_sorted: String = "cache_sorted" //缓存池优先级排序
        const val cache_bid_start: String = "cache_bid_start"
        const val cache_bid_cancel: String = "cache_bid_cancel"

        /**
         * 从缓存池中获取可用的缓存
         */
        const val cache_take: String = "cache_take"

        /**
         * 放入缓存池成功
         */
        const val put_cache_success: String = "put_cache_success"

        const val put_cache_fail: String = "put_cache_success"
    }

    /**
     * Unlike the other groups, every SDKInit value carries the prefix sdkInit_, so these values
     * stay distinct from same-named keys elsewhere.
     */
    object SDKInit {
        const val request: String = "sdkInit_request"
        const val request_fail: String = "sdkInit_request_fail"
        const val request_success: String = "sdkInit_request_success"
        const val init: String = "sdkInit_init"
        const val isBanned: String = "sdkInit_isBan"
    }

    /**
     * Render values carry no prefix and cover exposure, click, render and registration events,
     * plus fill_position.
     */
    object Render {
        const val expose: String = "expose"
        const val expose_fail: String = "expose_fail"
        const val click: String = "click"
        const val render_start: String = "render_start"
        const val render_success: String = "render_success"
        const val render_fail: String = "render_fail"

        const val regist_start: String = "regist_start"
        const val regist_cancel: String = "regist_cancel"
        const val fill_position: String = "fill_position"
    }
}
