/*
 * Posts local notifications that open WelcomeActivity carrying the item's route, id and title, and
 * builds the shared notification setup. showTextNotification logs and reports a pop event, fills
 * the intent, gets a builder from buildNotification, posts under pushId and optionally raises the
 * desktop badge. buildNotification wraps the intent in an immutable PendingIntent and creates or
 * reuses a channel on Android O and later. On older versions it applies sound and vibration to
 * each notification instead.
 */
package com.cybevia.muyujy.tools.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import androidx.annotation.DrawableRes
import androidx.core.app.NotificationManagerCompat
import com.cybevia.muyujy.R
import com.cybevia.muyujy.model.bean.LocalNotification
import com.cybevia.muyujy.service.NotificationService
import com.cybevia.muyujy.tools.DesktopBadgeUtil
import com.cybevia.muyujy.tools.Logger
import com.cybevia.muyujy.tools.PushEvent
import com.cybevia.muyujy.tools.PushType
import com.cybevia.muyujy.tools.SensorEventHelper
import com.cybevia.muyujy.ui.activity.WelcomeActivity
import kotlin.jvm.JvmStatic

object LocalNotificationManager {
    /**
     * Base request code: buildNotification uses it by default, while showTextNotification uses 265
     * + pushId. So pushId 0 gives 265, and a pushId of -1 would land on the default 264.
     */
    const val LOCAL_NOTIFICATION_REQ_CODE = 264

    const val SERVICE_CHANNEL = "娱乐"
    const val DEFAULT_CHANNEL = "木鱼"
    const val LOCAL_PUSH_TITLE = "local_push_title"
    const val LOCAL_PUSH_ID = "local_push_id"
    const val MUYU_SERVICE_CHANNEL_ID = "muyu_service_channel_id"
    const val MUYU_CHANNEL_ID = "muyu_channel_id"

    const val SCHEME_ROUTE = "scheme_route"

    /**
     *
     * @param pushId 做通知的ID量
     * @param item 本地通知
     * @param increaseBadgeCount 由调用方决定是否增加Badge的计数量
     * */
    @JvmStatic
    fun showTextNotification(context: Context, item: LocalNotification, pushId: Int, increaseBadgeCount: Boolean = true): Notification {
        Logger.log("LocalNotificationManager", "展示通知：$item")
        // The pop event is reported before the notification is posted.
        SensorEventHelper.pushEvent(PushEvent.Pop, PushType.Local, item.title, item.id)
        val intent = Intent(context, WelcomeActivity::class.java)
        intent.putExtra(NotificationService.LOCAL_NOTIFICATION_FLAG_PARAM, NotificationService.LOCAL_NOTIFICATION_INTENT_FLAG)
        intent.putExtra(SCHEME_ROUTE, item.url)
        intent.putExtra(LOCAL_PUSH_ID, item.id)
        intent.putExtra(LOCAL_PUSH_TITLE, item.title)


        // 开启Activity
        // Its own request code, so this notification's tap keeps its own url, id and title.
        val notification = buildNotification(context, item.title, item.content, intent, enableVibrate = true,
            requestCode = LOCAL_NOTIFICATION_REQ_CODE + 1 + pushId).build()
        // Posting again with the same pushId replaces the earlier notification, and
        // cancel(context, pushId) removes it.
        NotificationManagerCompat.from(context).notify(pushId, notification)
        // The badge count grows by one per call unless the caller passes false.
        if (increaseBadgeCount) {
            DesktopBadgeUtil.increaseBadgeCount()
        }
        return notification
    }

    /**
     * @param disableSound 是否禁用声音
     * @param enableVibrate 是否启动震动 (该设置从渠道颗粒度去管理, 故只在渠道创建时生效)
     * */
    fun buildNotification(
        context: Context, title: String?, content: String?, intent: Intent,
        channelName: String = DEFAULT_CHANNEL, channelId: String = MUYU_CHANNEL_ID,
        @DrawableRes smallIcon: Int = R.mipmap.icon,
        @DrawableRes largeIcon: Int = R.mipmap.icon,
        disableSound: Boolean = true, enableVibrate: Boolean = false,
        requestCode: Int = LOCAL_NOTIFICATION_REQ_CODE,
    ): Notification.Builder {
        // 请求code
        val pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val notificationBuilder: Notification.Builder
        // On O and later, sound is also a channel setting, so like vibration it only takes effect
        // when a channel with this channelId is first created. Later calls keep the existing
        // channel's settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH)
            if (disableSound) {
                notificationChannel.setSound(null, null)
            }
            notificationChannel.enableVibration(enableVibrate)
            NotificationManagerCompat.from(context).createNotificationChannel(notificationChannel)
            notificationBuilder = Notification.Builder(context, notificationChannel.id)
        } else {
            // Before O there are no channels, so sound and vibration are set on each notification.
            notificationBuilder = Notification.Builder(context)
            if (disableSound) {
                notificationBuilder.setSound(null, null)
            }
            if (enableVibrate.not()) {
                // A pattern made of one zero-length delay gives no vibration.
                notificationBuilder.setVibrate(longArrayOf(0))
            }
        }

        // Auto-cancel removes the notification when tapped, and local-only keeps it from being
        // bridged to other devices. The large icon is decoded from resources on every build.
        notificationBuilder.setSmallIcon(smallIcon)
            .setContentTitle(title)
            .setContentText(content)
            .setContentIntent(pendingIntent)
            .setTicker(title)
            .setAutoCancel(true)
            .setWhen(System.currentTimeMillis())
            .setLargeIcon(BitmapFactory.decodeResource(context.resources, largeIcon))// 右边显示大图标
            .setLocalOnly(true)
        return notificationBuilder
    }

    fun cancel(context: Context, id: Int) {
        NotificationManagerCompat.from(context).cancel(id)
    }

}
