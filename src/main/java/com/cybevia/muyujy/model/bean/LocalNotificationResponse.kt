/*
 * Wraps a response code, message and nullable list of notifications.
 */
package com.cybevia.muyujy.model.bean

data class LocalNotificationResponse(
    val code: Int?,
    val msg: String?,
    val body: List<LocalNotification>?
)
