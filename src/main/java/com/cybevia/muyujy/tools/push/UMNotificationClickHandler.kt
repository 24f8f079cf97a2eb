/*
 * Handles the user's taps on Umeng notifications, and each override reports a Click event to
 * SensorEventHelper. Custom-action and URL clicks skip the SDK default and route through
 * PushRouterHelper.jumpByUMPush to WelcomeActivity. Custom actions carry the raw custom payload,
 * and URL clicks carry a route built from msg.url. launchApp and openActivity keep the SDK's own
 * behaviour.
 */
package com.cybevia.muyujy.tools.push

import android.content.Context
import com.cybevia.muyujy.tools.Logger
import com.cybevia.muyujy.tools.PushEvent
import com.cybevia.muyujy.tools.PushType
import com.cybevia.muyujy.tools.SensorEventHelper
import com.umeng.message.UmengNotificationClickHandler
import com.umeng.message.entity.UMessage

private const val TAG = "UMNotificationClickHandler"

class UMNotificationClickHandler : UmengNotificationClickHandler() {

    override fun dealWithCustomAction(context: Context?, msg: UMessage?) {
        Logger.debug(TAG, "dealWithCustomAction ----> ${msg?.title}  custom:${msg?.custom}")
        PushRouterHelper.jumpByUMPush(context, msg, openUrl = false, customNav = true)
        SensorEventHelper.pushEvent(PushEvent.Click, PushType.UMeng, msg?.title, msg?.msg_id)
    }

    override fun launchApp(context: Context?, msg: UMessage?) {
        super.launchApp(context, msg)
        Logger.debug(TAG, "launchApp ----> ${msg?.title}")
        SensorEventHelper.pushEvent(PushEvent.Click, PushType.UMeng, msg?.title, msg?.msg_id)
    }

    override fun openActivity(context: Context?, msg: UMessage?) {
        Logger.debug(TAG, "openActivity ----> ${msg?.title}")
        super.openActivity(context, msg)
        SensorEventHelper.pushEvent(PushEvent.Click, PushType.UMeng, msg?.title, msg?.msg_id)
    }

    override fun openUrl(context: Context, msg: UMessage?) {
        Logger.debug(TAG, "openUrl ----> ${msg?.title}")
        // With a null msg nothing is opened, but the click is still reported.
        msg?.let {
            PushRouterHelper.jumpByUMPush(context, msg, openUrl = true, customNav = false)
        }
        SensorEventHelper.pushEvent(PushEvent.Click, PushType.UMeng, msg?.title, msg?.msg_id)
    }
}
