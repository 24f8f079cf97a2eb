/*
 * Sends one attribution analytics event per report call, tagged with a scene type, and lets the
 * OAID and IMEI scenes succeed only once by recording a flag in AppPrefs. report first asks
 * isIntercept whether to skip the call. If not, it builds a JSONObject, passes it to
 * SensorsTracker.trackEvent and then flushes SensorsDataAPI. Only after both return does it set
 * the matching once-only flag. tfReportLoop schedules repeated report calls with the
 * TYPE_ON_ALARM_LOOP scene on the shared main-thread handler, one per entry in sRetryIntervalTime.
 */
package com.cybevia.muyujy.monitor.sensor

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.cybevia.muyujy.account.AccountManager
import com.cybevia.muyujy.app.DeviceInfo
import com.cybevia.muyujy.app.MApplication
import com.cybevia.muyujy.sp.AppPrefs
import com.cybevia.muyujy.tools.Logger
import com.torbedor.analytics.SensorsDataAPI
import org.json.JSONObject

/**
 * 归因上报.
 * oaid/imei 成功上报后存到sp,后续不再上报.
 */
object TFReporter {
    /**
     * TYPE_USR:用户
     * TYPE_AFTER_ACCOUNT_CHANGE:账号切换后上报
     * TYPE_OAID:oaid上报,成功后不再上报
     * TYPE_IMEI:imei上报,成功后不再上报
     * TYPE_ON_ALARM_LOOP:定时轮询
     * TYPE_ON_CREATE:应用启动
     */
    const val TYPE_USR = 1
    const val TYPE_AFTER_ACCOUNT_CHANGE = 2
    const val TYPE_OAID = 3
    const val TYPE_IMEI = 4
    const val TYPE_ON_ALARM_LOOP = 6
    const val TYPE_ON_CREATE = 5

    // 定时轮询的延时(毫秒)
    @JvmField
    val sRetryIntervalTime = longArrayOf(
            10000L,
            30000L,
            50000L,
            70000L,
            90000L,
            110000L,
        900000L,
        1800000L
    )
    const val TAG = "归因上报"
    @JvmField
    val sHandler = Handler(Looper.getMainLooper())
    /**
     * Returns true to skip the call. With an empty user id every scene is skipped. TYPE_OAID and
     * TYPE_IMEI are also skipped once their AppPrefs flag is true, while other scenes are never
     * skipped for being repeats.
     */
    private fun isIntercept(type: Int): Boolean {
        if (AccountManager.getInstance().userId.isEmpty()) {
            Logger.i(TAG, "没有帐号，不上报，type=$type")
            return true
        }
        if (type == TYPE_OAID && AppPrefs.getInstance()
                .getBoolean("state_oaid_upload", false)
        ) {
            Logger.i(TAG, "oaid已经上报过了，不再上报,type=$type")
            return true
        }
        if (type == TYPE_IMEI && AppPrefs.getInstance()
                .getBoolean("state_imei_upload", false)
        ) {
            Logger.i(TAG, "imei已经上报过了，不再上报,type=$type")
            return true
        }
        return false
    }

    fun report(type: Int) {
        Logger.i(TAG, "归因埋点上报，type=$type")
        // Any exception from the checks, JSON building, tracking or flush is logged and swallowed;
        // since it aborts the block, the once-only flag is then left unset.
        runCatching {
            if (isIntercept(type)) return
            val jsonObject = JSONObject()
            // scene_type : 场景类型
            jsonObject.put(
                "scene_type", type.toString()
            )
            jsonObject.put("launch_time", MApplication.startTime)
            // The OAID error text is attached only when the OAID is not valid and an error message
            // exists.
            if (!DeviceInfo.isOaidValid() &&
                !TextUtils.isEmpty(DeviceInfo.oaidError)
            ) {
                jsonObject.put("oaid_err_msg", DeviceInfo.oaidError)
            }
            jsonObject.put("page", "")
            jsonObject.put("page_type", "")
            jsonObject.put("from_page", "")
            jsonObject.put("from_page_type", "")
            SensorsTracker.trackEvent(
                "task_toufang_ascribe",
                jsonObject
            )
            SensorsDataAPI.sharedInstance().flush()
            Logger.i(TAG, "归因埋点 上报成功，type=$type")

            // Reached only when tracking and flush did not throw; after this, later TYPE_OAID or
            // TYPE_IMEI calls are stopped by isIntercept.
            when (type) {
                TYPE_OAID ->
                    AppPrefs.getInstance().putBoolean("state_oaid_upload", true)

                TYPE_IMEI ->
                    AppPrefs.getInstance().putBoolean("state_imei_upload", true)
            }
        }.onFailure { Logger.e(it) }
    }

    /**
     * 按 sRetryIntervalTime 的各个延时执行一次轮询上报.
     */
    fun tfReportLoop() {
        sRetryIntervalTime.forEach {
            sHandler.postDelayed({
                Logger.i(TAG, "归因埋点 定时轮询，delay: $it")
                report(TYPE_ON_ALARM_LOOP)
            }, it)
        }
    }
}
