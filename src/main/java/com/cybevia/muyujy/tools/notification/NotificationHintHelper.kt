/*
 * Decides when to ask the user to turn on notifications, shows the prompt and opens the system
 * settings. Its state lives in two AppPrefs values: the timestamp of the first check made with
 * notifications off, and the number of prompts shown. needShowNotificationHint reads them and
 * showOpenNotificationTipDialog raises the count. notificationEnabled resets both whenever
 * notifications are on, so a later switch-off restarts the schedule.
 */
package com.cybevia.muyujy.tools.notification

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationManagerCompat
import com.cybevia.muyujy.R
import com.cybevia.muyujy.app.AppState
import com.cybevia.muyujy.app.DeviceInfo
import com.cybevia.muyujy.databinding.NotificationSettingHintDialogBinding
import com.cybevia.muyujy.sp.AppPrefs
import com.cybevia.muyujy.tools.factory.TIME_24_HOURS
import com.cybevia.muyujy.ui.view.dialog.ZyDialog
import kotlin.jvm.JvmStatic

object NotificationHintHelper {

    /**
     * 校验并拉起系统通知申请对话框
     * */
    @JvmStatic
    fun checkOrShowNotificationPermitDialog(context: Context) {
        if (needShowNotificationHint()) showOpenNotificationTipDialog(context)
    }

    @JvmStatic
    @RequiresApi(Build.VERSION_CODES.O)
    fun launchNotificationSetting() {
        // These strings are the platform's app notification settings action and its package extra.
        // NEW_TASK is needed because the application context starts the activity.
        val intent = Intent("android.settings.APP_NOTIFICATION_SETTINGS")
        intent.putExtra("android.provider.extra.APP_PACKAGE", AppState.getContext().packageName)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && intent.resolveActivity(AppState.getContext().packageManager) != null) {
            AppState.getContext().startActivity(intent)
        } else {
            // 无法打开通知设置时, 打开应用详情页
            val intent = Intent()
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            intent.data = Uri.fromParts("package", AppState.getContext().packageName, null)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            AppState.getContext().startActivity(intent)
        }
    }

    /**
     * 是否需要显示通知的提示框
     *
     * @return 是否显示弹框
     */
    @JvmStatic
    fun needShowNotificationHint(): Boolean {
        // 如果通知权限已开启, 直接返回不需要
        if (notificationEnabled()) return false

        // Days are counted from this first-check timestamp; showing the prompt does not move it.
        val lastReqDate = AppPrefs.getInstance().getLong("first_notification_req_open_timestamp", 0)
        val reqTimes = AppPrefs.getInstance().getInt("notification_req_open_times", 0)

        // 首次进入(两个字段都未设值)
        if (lastReqDate.toInt() == 0 && reqTimes == 0) {
            // The first call with notifications off only records the time and never prompts.
            AppPrefs.getInstance().putLong("first_notification_req_open_timestamp", System.currentTimeMillis())
            return false
        }
        // Counts whole days, rounded down: 3.9 days elapsed counts as 3.
        val daysAfterLastReq = ((System.currentTimeMillis() - lastReqDate) / TIME_24_HOURS).toInt()

        //距离上次请求的时间差(回退时间差)
        return when {
            // reqTimes: 已显示提示框的次数
            reqTimes == 0 && daysAfterLastReq >= 3 -> true
            // With 0, 1 or 2 prompts already shown, the next prompt comes once 3, 7 or 15 days
            // have passed since the first check.
            reqTimes == 1 && daysAfterLastReq >= 7 -> true
            reqTimes == 2 && daysAfterLastReq >= 15 -> true
            // After that, any count prompts on days 30, 60, 90 and so on. Because days are whole
            // numbers, every check during such a day returns true.
            daysAfterLastReq > 15 && daysAfterLastReq % 30 == 0 -> true
            else -> false
        }
    }

    @JvmStatic
    fun notificationEnabled(): Boolean {
        val result = NotificationManagerCompat.from(AppState.getContext()).areNotificationsEnabled() // 判断通知权限是否打开
        if (result) {
            AppPrefs.getInstance().putLong("first_notification_req_open_timestamp", 0L)
            AppPrefs.getInstance().putInt("notification_req_open_times", 0)
        }
        return result
    }

    @SuppressLint("NewApi")
    @JvmStatic
    fun showOpenNotificationTipDialog(context: Context) {
        // 增加提示次数
        val prefs = AppPrefs.getInstance()
        // The count rises before the dialog appears, so closing it still counts as a prompt.
        prefs.putInt("notification_req_open_times", prefs.getInt("notification_req_open_times", 0) + 1)

        // 初始化弹框
        val binding = NotificationSettingHintDialogBinding.inflate(LayoutInflater.from(context))
        // The width is 76% of the screen's short side, and the dialog is built with
        // setCancelable(false); the close icon and the turn-on card dismiss it.
        ZyDialog.builder(context).setGravity(Gravity.CENTER).setContentView(binding.root)
            .setWidth((DeviceInfo.getScreenShortSide() * 0.76).toInt())
            .setCancelable(false)
            .setDimAmount(0.5f)
            .setBackgroundRes(R.color.transparent)
            .run {
                // Built first so both click listeners can dismiss this instance.
                val d1 = build()
                // 关闭按钮
                binding.ivClose.setOnClickListener { d1.dismiss() }
                // 开启事件
                binding.cardTurnOnEvent.setOnClickListener {
                    //开启通知
                    launchNotificationSetting()
                    d1.dismiss()
                }

                d1.show()
            }
    }

}
