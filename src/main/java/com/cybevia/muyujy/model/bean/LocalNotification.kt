/*
 * Carries one notification record: the mode checks read push_mode, and push2All reads push_type.
 */
package com.cybevia.muyujy.model.bean

// 通知消息
data class LocalNotification(
    var title: String?,
    val content: String?,
    val id: String?, // 通知的id
    val push_type: Int?, // 通知类型，0代表推送给全部用户
    val usr: String?,
    val push_mode: Int?, // 推送方式,1为条件推送，2为定点推送,3为定时推送
    var push_time: String?,  // 推送时间
    val start_time: String?, // 推送开始时间
    val end_time: String?, //推送结束时间
    var url: String? // 跳转URL
) {

    /**
     * Declared in the body, so it is excluded from the generated equals, hashCode, toString and
     * copy.
     */
    var sync_status: Int? = null

    fun isHandlePushMode(): Boolean {
        return push_mode != null && push_mode == 1
    }


    fun isFixedPushMode(): Boolean {
        return push_mode != null && push_mode == 2
    }


    fun isPeriodPushMode(): Boolean {
        return push_mode != null && push_mode == 3
    }


    /**
     * Returns true for push_type 0, false for 1, and null when push_type is null or has any other
     * value.
     */
    fun push2All(): Boolean? {
        if (push_type != null) {
            if (push_type == 0) {
                return true
            } else if (push_type == 1) {
                return false
            }
        }
        return null
    }
}
