/*
 * Handles incoming Umeng messages. Both custom and notification messages record a Pop event and
 * increase the desktop badge count by one. Notification messages call the SDK default first, which
 * leaves displaying the message to the SDK. Custom messages skip the SDK default, so only the
 * event and the badge change happen.
 */
package com.cybevia.muyujy.tools.push

import android.content.Context
import com.cybevia.muyujy.tools.DesktopBadgeUtil
import com.cybevia.muyujy.tools.Logger
import com.cybevia.muyujy.tools.PushEvent
import com.cybevia.muyujy.tools.PushType
import com.cybevia.muyujy.tools.SensorEventHelper
import com.umeng.message.UmengMessageHandler
import com.umeng.message.entity.UMessage

private const val TAG = "UMPushMsgHandler"

/**
 * 友盟消息处理回调 - 接收消息回调
 */
class UMPushMsgHandler : UmengMessageHandler() {

    override fun dealWithCustomMessage(context: Context?, msg: UMessage?) {
        Logger.debug(TAG, "dealWithCustomMessage msg:${msg?.toString()}")

        SensorEventHelper.pushEvent(PushEvent.Pop, PushType.UMeng, msg?.title, msg?.msg_id)

        DesktopBadgeUtil.increaseBadgeCount()
    }

    override fun dealWithNotificationMessage(context: Context?, msg: UMessage?) {
        super.dealWithNotificationMessage(context, msg)

        SensorEventHelper.pushEvent(PushEvent.Pop, PushType.UMeng, msg?.title, msg?.msg_id)

        DesktopBadgeUtil.increaseBadgeCount()
    }
}
