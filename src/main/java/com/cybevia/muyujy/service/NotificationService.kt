/*
 * Runs a foreground service that fetches local notification tasks, sorts them into fixed-time,
 * manual and period pending maps, and shows each one when its time window arrives. A
 * ServiceHandler on a private HandlerThread drives the work. It requests the tasks 2 s after
 * creation. A repeating period message then checks the pending maps, re-posts itself every
 * PERIOD_LENGTH and requests the list again. Tasks that are due are gathered in mExecutingTasks,
 * posted as display messages 5 s apart, and their ids are stored in per-user preferences so later
 * parses and checks skip them.
 */
package com.cybevia.muyujy.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import android.os.Message
import com.cybevia.muyujy.R
import com.cybevia.muyujy.account.AccountManager
import com.cybevia.muyujy.app.AppState
import com.cybevia.muyujy.model.bean.LocalNotification
import com.cybevia.muyujy.model.fetcher.LocalNotificationTaskFetcher
import com.cybevia.muyujy.sp.SPHelper2
import com.cybevia.muyujy.tools.Logger
import com.cybevia.muyujy.tools.notification.LocalNotificationManager
import com.cybevia.muyujy.ui.activity.MainActivity
import com.cybevia.muyujy.ui.activity.WelcomeActivity
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.abs

const val TAG = "NotificationService"

class NotificationService : Service() {

    /**
     * Created in onCreate. The fetch request, the period check and each display message are all
     * dispatched on its looper.
     */
    private var mServiceHandler: ServiceHandler? = null
    /**
     * Starts at 0 and is incremented once per shown notification, so each display in this service
     * instance passes a different number to showTextNotification.
     */
    private val mAtomicPushId = AtomicInteger(0)

    /**
     * Every task with a non-blank id from the latest fetch, keyed by id. It is cleared on each
     * parse, and removeSpecificTaskIds uses it to prune stored sent ids.
     */
    private var mAllTask: MutableMap<String, LocalNotification>? = mutableMapOf()

    /**
     * parseTasks only adds to the three pending maps. Entries leave them only through
     * onShowNotification.
     */
    private var mPendingFixedTask: MutableMap<String, LocalNotification>? = mutableMapOf()//定时通知任务
    private var mPendingHandleTask: MutableMap<String, LocalNotification>? = mutableMapOf()//手动通知任务
    private var mPendingPeriodTask: MutableMap<String, LocalNotification>? = mutableMapOf()//周期轮询通知任务

    /**
     * Filled during one checkAndExecuteNotification pass and emptied 1 s later, after each task's
     * id is saved as sent.
     */
    private var mExecutingTasks: MutableList<LocalNotification>? = mutableListOf()//等待进行通知的任务列表


    /**
     * Reaches the service only through a weak reference, so each branch does nothing once the
     * service object is gone.
     */
    inner class ServiceHandler(looper: Looper, service: NotificationService) : Handler(looper) {
        val weakRef = WeakReference(service)
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_TYPE_REQUEST_TASKS -> {
                    Logger.log("NotificationService", "首次请求通知任务")
                    weakRef.get()?.requestTasks()
                }
                // Checks pending tasks before refreshing the list, so tasks added by this fetch
                // are first checked at the following tick.
                MSG_TYPE_PERIOD -> {
                    Logger.log("NotificationService", "ServiceHandler 执行本地通知周期任务 ")
                    weakRef.get()?.checkAndExecuteNotification()
                    sendEmptyMessageDelayed(MSG_TYPE_PERIOD, PERIOD_LENGTH)
                    Logger.log("NotificationService", "定时请求通知任务列表")
                    weakRef.get()?.requestTasks()
                }
                // msg.obj is the task queued by checkAndExecuteNotification.
                MSG_TYPE_SENT_NOTIFICATION -> {
                    weakRef.get()?.onShowNotification(msg.obj as LocalNotification)
                }
            }
        }

    }

    /**
     * Shows the notification, then drops the task from its pending map so it is not queued again
     * in this run.
     */
    private fun onShowNotification(notification: LocalNotification) {
        LocalNotificationManager.showTextNotification(
            this,
            notification,
            mAtomicPushId.getAndIncrement()
        )
        Logger.log(
            "NotificationService",
            "onShowNotification 展示通知 fixed: ${notification.isFixedPushMode()} " +
                " handle:${notification.isHandlePushMode()}  周期：${notification.isPeriodPushMode()}"
        )

        // Example: a period task ending at 2024-06-13 23:59 and shown at 17:08 that day returns
        // here and stays pending. A repeat on the same day is then blocked by isTaskSent.
        if (notification.isPeriodPushMode()) {
            val end = formatStrTime(notification.end_time)
            val current = System.currentTimeMillis()
            if (end != null && current < end) {//周期任务如果未到截止日期，则不删除保存，继续轮询，否则进行删除
                return
            }
            notification.id?.takeIf { it.isNotBlank() }?.let {
                Logger.log("NotificationService", "删除通知，保存已执行周期任务 $it")
                mPendingPeriodTask?.remove(it)
            } ?: return
        } else {
            notification.id?.takeIf { it.isNotBlank() }?.let {
                Logger.log("NotificationService", "删除通知，保存已执行手动或定时任务 $it")
                // Any non-period task that is not fixed is removed from the manual map.
                if (notification.isFixedPushMode()) {//定时通知
                    mPendingFixedTask?.remove(it)
                } else {
                    mPendingHandleTask?.remove(it)
                }
            } ?: return
        }

    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        val thread = HandlerThread("IntentService[NotificationService]")
        thread.start()

        // Get the HandlerThread's Looper and use it for our Handler
        val serviceLooper = thread.getLooper()
        // The first period tick comes after NOTIFICATION_INTERVAL (5 s); later ticks come every
        // PERIOD_LENGTH.
        mServiceHandler = ServiceHandler(serviceLooper, this)
        mServiceHandler?.let {
            it.sendMessageDelayed(
                Message.obtain(it, MSG_TYPE_PERIOD),
                NOTIFICATION_INTERVAL
            )
        }
        //lanch notification , local consum service
        val intent = if (AppState.inForeground) {
            // Tapping the service notification opens MainActivity if the app is in the foreground,
            // otherwise WelcomeActivity, with the same extras.
            Intent(this, MainActivity::class.java).apply {
                putExtra(LOCAL_PUSH_NO_EVENT_FLAG, true)
                putExtra(LOCAL_NOTIFICATION_FLAG_PARAM, LOCAL_NOTIFICATION_INTENT_FLAG)
            }
        } else {
            Intent(this, WelcomeActivity::class.java).apply {
                putExtra(LOCAL_PUSH_NO_EVENT_FLAG, true)
                putExtra(LOCAL_NOTIFICATION_FLAG_PARAM, LOCAL_NOTIFICATION_INTENT_FLAG)
            }
        }
        val notif = LocalNotificationManager.buildNotification(
            this, "木鱼和金蟾正在启动", "闲来无事做就来敲木鱼",
            intent, "娱乐", "muyu_service_channel_id",
            R.mipmap.icon, 0, true, false,
        ).build()
        // On Android O and later, launchService uses startForegroundService, which requires this
        // startForeground call, so it is made during onCreate.
        startForeground(CONST_NOTIFICATION_ID, notif)
        // This fetch is sent before the first check at 5 s, so a response that arrives within 3 s
        // is seen by that first check.
        mServiceHandler?.sendEmptyMessageDelayed(MSG_TYPE_REQUEST_TASKS, 2000)//2s 之后再请求

    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping all queued messages also discards display messages not yet handled, so those
        // tasks are never shown.
        mServiceHandler?.removeCallbacksAndMessages(null)
        mServiceHandler?.looper?.quit()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.getIntExtra(INTENT_ACTION, 0)
        // START_STICKY lets the system recreate the service after it is killed. onCreate then
        // schedules the fetch and the cycle again.
        return START_STICKY
    }

    /**
     * Each execute step appends due tasks to mExecutingTasks. Ids are saved as sent 1 s later,
     * before the first display at 5 s, so a check in between would skip them.
     */
    private fun checkAndExecuteNotification() {
        if (!mPendingFixedTask.isNullOrEmpty()) {
            executeFixedTask()
        }
        if (!mPendingHandleTask.isNullOrEmpty()) {
            executeHandleTask()
        }
        if (!mPendingPeriodTask.isNullOrEmpty()) {
            executePeriodTask()
        }
        //发送任务消息
        //发送时间间隔
        if (!mExecutingTasks.isNullOrEmpty()) {
            // Each collected task is posted for display, one every 5 s.
            mExecutingTasks!!.forEachIndexed { index, task ->
                mServiceHandler?.let {
                    it.sendMessageDelayed(
                        Message.obtain(it, MSG_TYPE_SENT_NOTIFICATION, task),
                        (index + 1) * NOTIFICATION_INTERVAL
                    )
                }
            }
            // The save-and-clear runs once on the handler after 1 s and covers every task
            // collected in this pass.
            mServiceHandler?.postDelayed({
                mExecutingTasks?.forEach { saveFinishedTask(it) }
                mExecutingTasks?.clear()
            }, 1000)
        }
    }

    /**
     * Compares year, month and day in the default time zone. A non-positive time, such as a
     * missing stored value of 0, never counts as today.
     */
    private fun checkTimeIsToday(time: Long): Boolean {
        if (time <= 0) {
            return false
        }
        val lastTimeCalendar = Calendar.getInstance().apply { timeInMillis = time }
        val lastTimeYear = lastTimeCalendar.get(Calendar.YEAR)
        val lastTimeMonth = lastTimeCalendar.get(Calendar.MONTH)
        val lastTimeDay = lastTimeCalendar.get(Calendar.DAY_OF_MONTH)

        val currentCalendar = Calendar.getInstance().apply {
            timeInMillis = System.currentTimeMillis()
        }
        val yearNow = currentCalendar.get(Calendar.YEAR)
        val monthNow = currentCalendar.get(Calendar.MONTH)
        val dayNow = currentCalendar.get(Calendar.DAY_OF_MONTH)

        return lastTimeYear == yearNow && lastTimeMonth == monthNow && lastTimeDay == dayNow
    }

    /**
     * The window is symmetric: a push time up to 600000 ms before or after now qualifies, but an
     * exact match (diff 0) does not. Example: push 17:08:40 checked at 17:15:00 gives diff 380000,
     * so the task is queued.
     */
    private fun executeFixedTask() {
        // 判断当前时间是否在允许范围内
        val currentTime = System.currentTimeMillis()
        mPendingFixedTask?.values?.forEach {
            // A null or blank push_time skips this task only; the loop continues.
            val time = formatStrTime(it.push_time) ?: return@forEach

            Logger.log("NotificationService", "executeFixedTask 定时任务：time:$time  current:$currentTime")
            val diff = abs(time - currentTime)
            if (diff in 1..ALLOW_NOTIFY_TIME_RANGE) {
                Logger.log("NotificationService", "executeFixedTask 定时任务：允许执行")
                fillExecutingNotifications(it)
            }
        }
    }

    /**
     * A manual task has no push time. It qualifies at any tick where now lies within start and end
     * inclusive, and the sent-id check keeps it from repeating.
     */
    private fun executeHandleTask() {
        val currentTime = System.currentTimeMillis()
        mPendingHandleTask?.values?.forEach {
            val start = formatStrTime(it.start_time)
            val end = formatStrTime(it.end_time)
            Logger.log("NotificationService", "executeHandleTask 手动任务：start:$start end:$end  current:$currentTime")
            if (start != null && end != null && currentTime >= start && currentTime <= end) {
                Logger.log("NotificationService", "executeHandleTask 手动任务：允许执行")
                fillExecutingNotifications(it)
            }
        }
    }

    /**
     * A period task needs both its start/end window and today's push time within ±10 minutes. Any
     * unparsable field excludes it.
     */
    private fun executePeriodTask() {
        val currentTime = System.currentTimeMillis()
        mPendingPeriodTask?.values?.forEach {
            val start = formatStrTime(it.start_time)
            val end = formatStrTime(it.end_time)
            val pushTime = formatPeriodPushTime(it.push_time)
            Logger.log("NotificationService", "executePeriodTask 周期任务：start:$start end:$end pushTime:$pushTime")
            if (start != null && end != null && pushTime != null && currentTime >= start && currentTime <= end) {
                val diff = abs(pushTime - currentTime)
                Logger.log("NotificationService", "executePeriodTask 周期任务：diff:$diff")
                if (diff in 1..ALLOW_NOTIFY_TIME_RANGE) {
                    fillExecutingNotifications(it)
                }
            }
        }
    }

    private fun fillExecutingNotifications(notification: LocalNotification) {
        // Sent ids are re-read on each call, so ids saved by an earlier pass are taken into
        // account.
        val ids = getSP().getString("local_notification_sent_ids", "")
        Logger.log(
            "NotificationService",
            "发送任务消息，push2All：${notification.push2All()}   user:${notification.usr}  currUserId:${
                AccountManager.getInstance().getUserId()
            }  手动：${notification.isHandlePushMode()} 固定：${notification.isFixedPushMode()}  周期：${notification.isPeriodPushMode()}"
        )
        if (!isTaskSent(notification, ids)) {
            mExecutingTasks?.add(notification)
        } else {
            Logger.log("NotificationService", "检查任务到已发送过 id:${notification.id}  已发送的任务:$ids")
        }
    }

    //按用户保存已发送任务id，避免相同id再次发送
    private fun getSP(): SPHelper2 {
        // Sent ids and period timestamps are stored under the current user's id, so switching user
        // switches the records consulted.
        return SPHelper2.getInstance(AccountManager.getInstance().getUserId())
    }

    /**
     * A null or blank id counts as sent, so such a task is never shown. For period tasks, a stored
     * id only counts as sent if the last send was today, so the task becomes eligible again on the
     * next calendar day. Outside its start/end window it always counts as sent.
     */
    private fun isTaskSent(notification: LocalNotification, ids: String): Boolean {
        notification.id?.takeIf { it.isNotBlank() }?.let { idValue ->
            if (notification.isPeriodPushMode()) {
                val start = formatStrTime(notification.start_time)
                val end = formatStrTime(notification.end_time)
                val current = System.currentTimeMillis()
                return if (start != null && end != null && start > 0 && end > 0 && current <= end && current >= start) {
                    val periodLastTime =
                        getSP().getLong("local_period_notification_last_time_$idValue", 0)
                    checkTimeIsToday(periodLastTime) && ids.split("&").contains(idValue)
                } else { //不在有效期内视为已发送
                    true
                }

            } else {
                // Matching uses whole '&'-separated tokens. Example: "30&20" splits to
                // ["30","20"], so id "3" is not treated as sent.
                return ids.split("&").contains(idValue)
            }
        } ?: return true
    }

    /**
     * Appends the id to the '&'-joined list only if it is absent. Example: "" becomes "30", then
     * "30&20"; saving "30" again leaves the list unchanged.
     */
    private fun saveFinishedTask(notification: LocalNotification) {
        notification.id?.takeIf { it.isNotBlank() }?.let { saveId ->
            var saveTask = false
            var ids = getSP().getString("local_notification_sent_ids", "")
            ids = if (ids.isBlank()) {
                saveTask = true
                ids + saveId
            } else if (!ids.split("&").contains(saveId)) {
                saveTask = true
                "$ids&$saveId"
            } else {
                ids
            }

            Logger.log(
                "NotificationService",
                "存储 saveFinishedTask notification saveId:$saveId --- ids：$ids"
            )
            if (saveTask) {
                getSP().setString("local_notification_sent_ids", ids)
            }
            // The last-sent time of a period task is written on every send.
            if (notification.isPeriodPushMode()) {
                getSP().setLong(
                    "local_period_notification_last_time_$saveId",
                    System.currentTimeMillis()
                )
            }
        }
    }

    /**
     * Feeds four hard-coded tasks through parseTasks, the same path a fetched list takes.
     */
    private fun mockData() {
        val tasks = mutableListOf<LocalNotification>()
        tasks.add(
            LocalNotification(
                "手动push，${"2024-06-13 17:08:40"}",
                "网页 跳转",
                "30",
                1,
                "demo_user_01,demo_user_02",
                1,
                "2024-06-13 17:08:40",
                "2024-06-13 00:00:00",
                "2024-06-14 00:00:00",
                "muyu://actionType=web_url&path=https://m.torbedor.com/yyk/docindex/22480/",
            )
        )
        tasks.add(
            LocalNotification(
                "定时push，${"2024-06-13 17:08:40"}",
                "解惑 tab",
                "20",
                1,
                "demo_user_01,demo_user_02",
                2,
                "2024-06-13 17:08:40",
                "2024-06-13 00:00:00",
                "2024-06-14 00:00:00",
                "muyu://actionType=tab_switch&path=disabuse_page",
            ),
        )
        tasks.add(
            LocalNotification(
                "周期轮询push，${"17:08:40"}",
                "金蟾 tab",
                "29",
                1,
                "demo_user_01,demo_user_02",
                3,
                "17:08:40",
                "2024-06-13 00:00:00",
                "2024-06-14 00:00:00",
                "muyu://actionType=tab_switch&path=frog_page",
            ),
        )
        tasks.add(
            LocalNotification(
                "手动push，${"2024-06-13 17:08:40"}",
                "木鱼 tab",
                "21",
                1,
                "demo_user_01,demo_user_02",
                1,
                "2024-06-13 17:08:40",
                "2024-06-13 00:00:00",
                "2024-06-14 00:00:00",
                "muyu://actionType=tab_switch&path=muyu_page",
            )
        )
        parseTasks(tasks)
    }


    //解析到任务
    private fun parseTasks(tasks: List<LocalNotification>?) {
        // Sent ids are read once per parse. Tasks with blank ids are ignored, and a task matching
        // none of the three modes is recorded in mAllTask only.
        val ids = getSP().getString("local_notification_sent_ids", "")
        mAllTask?.clear()
        tasks?.forEach {
            it.id?.takeIf { id -> id.isNotBlank() }?.let { id ->
                mAllTask?.put(id, it)
                Logger.log("NotificationService", "parseTasks ---- id:$id 是否已发送：${isTaskSent(it, ids)}")
                if (!isTaskSent(it, ids)) {
                    if (it.isFixedPushMode()) {
                        mPendingFixedTask?.put(id, it)
                    } else if (it.isHandlePushMode()) {
                        mPendingHandleTask?.put(id, it)
                    } else if (it.isPeriodPushMode()) {
                        mPendingPeriodTask?.put(id, it)
                    }
                }
            } ?: return@forEach
        }
        // Runs after mAllTask is rebuilt, so pruning compares stored ids against this fetch only.
        removeSpecificTaskIds()
    }

    /**
     * Keeps only the stored ids still present in the latest fetch and deletes the period timestamp
     * of each dropped id. Example: stored "30&20&7" with a fetch holding 30 and 20 becomes
     * "30&20", and the timestamp key for 7 is removed. With no tasks fetched, nothing is pruned.
     */
    private fun removeSpecificTaskIds() {
        val ids = getSP().getString("local_notification_sent_ids", "")
        if (ids.isNotBlank() && !mAllTask.isNullOrEmpty()) {
            val idArray = ids.split("&")
            val stringBuilder = StringBuilder()
            idArray.forEach {
                val findNotification = mAllTask?.get(it)
                if (findNotification == null) {
                    getSP().remove("local_period_notification_last_time_$it")
                } else {
                    stringBuilder.append(it).append("&")
                }
            }
            // Drops the trailing '&' left by the loop; if no id survives, the result is empty.
            val newIds = stringBuilder.removeSuffix("&")
            Logger.log("NotificationService", "removeSpecificTaskIds 删除前 ids:$ids 删除后：$newIds")
            getSP().setString("local_notification_sent_ids", newIds.toString())
        }
    }

    //请求远端通知任务
    private fun requestTasks() {
        // Only the success callback parses. On failure nothing changes, and the existing pending
        // maps are still checked on later ticks.
        LocalNotificationTaskFetcher.requestTasks({
            parseTasks(it.body)
        }, {

        })
    }

    companion object {
        // 时间轮询周期长度：每10分钟轮询一次
        const val PERIOD_LENGTH = 10 * 60 * 1000L

        const val MSG_TYPE_PERIOD = 5
        const val MSG_TYPE_SENT_NOTIFICATION = 6
        const val MSG_TYPE_REQUEST_TASKS = 1
        /**
         * Used both as the delay before the first period tick and as the spacing between queued
         * displays.
         */
        const val NOTIFICATION_INTERVAL = 5 * 1000L
        //允许延迟时间，超过10分钟，则发送无效
        const val ALLOW_NOTIFY_TIME_RANGE = 600000

        const val LOCAL_PUSH_NO_EVENT_FLAG = "local_push_no_event_flag"
        const val LOCAL_NOTIFICATION_FLAG_PARAM = "local_notification_intent_flag"
        const val LOCAL_NOTIFICATION_INTENT_FLAG = 1000

        /**
         * Null or blank input gives null. A non-blank string that does not match the pattern makes
         * SimpleDateFormat.parse throw ParseException. Parsing uses the default locale and time
         * zone.
         */
        private fun formatStrTime(time: String?): Long? {
            return time?.takeIf { it.isNotBlank() }?.let {
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(it)?.time
            }
        }

        /**
         * A time-of-day push time is applied to the current date. Example: "17:08:40" on
         * 2024-06-13 parses as 2024-06-13 17:08:40.
         */
        private fun formatPeriodPushTime(pushTime: String?): Long? {
            return pushTime?.takeIf { it.isNotBlank() }?.let {
                val curDate = SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis())
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("$curDate $pushTime")?.time
            }
        }

        @JvmStatic
        fun launchService(context: Context) {
            val intent = Intent(context, NotificationService::class.java)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }

        @JvmStatic
        fun stopAndCloseNotification(context: Context) {
            val intent = Intent(context, NotificationService::class.java)
            context.stopService(intent)
        }

        /**
         * Id of the foreground notification passed to startForeground.
         */
        const val CONST_NOTIFICATION_ID = 1000
        const val ACTION_STOP_AND_CANCEL = 101
        const val INTENT_ACTION = "service_commond_action"

    }

}
