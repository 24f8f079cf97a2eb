/*
 * Keeps process-wide tap counters: the total, the unreported taps, today's taps and today's frog
 * count. The unreported and today's counts are also written to DailyPrefs on every set, and their
 * getters read them back from there while the in-memory value is 0. addClickCount is the main
 * entry point. It raises the counters, refreshes the desktop widget through setTodayClickCount,
 * and whenever today's count reaches a multiple of the merit gear it reports the unreported taps
 * to the server.
 */
package com.cybevia.muyujy.provider

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import com.cybevia.muyujy.account.AccountManager
import com.cybevia.muyujy.app.AppState
import com.cybevia.muyujy.app.PrefKeys
import com.cybevia.muyujy.desktop.CustomWidget
import com.cybevia.muyujy.model.fetcher.MeritDataFetcher
import com.cybevia.muyujy.sp.AppPrefs
import com.cybevia.muyujy.sp.DailyPrefs
import com.cybevia.muyujy.sp.SPHelper2
import com.cybevia.muyujy.tools.BeatMode
import com.cybevia.muyujy.tools.Logger
import com.cybevia.muyujy.tools.SensorEventHelper
import com.cybevia.muyujy.tools.SkinEffectHelper
import com.cybevia.muyujy.tools.TapSource
import com.cybevia.muyujy.tools.WoodenFishHelper

object MuyuDataProvider {

    const val TAG = "MuyuDataProvider"

    /**
     * Sent as an extra in the widget refresh broadcast. It is set by addClickCount, true only for
     * type 1, or by setJustUpdateWidgetNumTemp.
     */
    private var justUpdateWidgetNumText = false
    /**
     * Kept only in memory here. It is filled through setTotalClickCount and raised by
     * addClickCount.
     */
    private var totalClickCount = 0
    private var currentClickCount = 0 //未上报次数
    private var todayFrogCount = 0
    private var todayClickCount = 0 //今日敲击次数

    fun setTotalClickCount(totalClickCount: Int) {
        this.totalClickCount = totalClickCount
    }

    fun getTotalClickCount(): Int {
        return totalClickCount
    }

    fun formatTotalCountStr(): String {
        totalClickCount.let {
            // Counts up to 10000 are shown as they are. Larger counts are shown in units of 万 with
            // two decimals, for example 12345 gives "1.23万".
            if (totalClickCount <= 10000) {
                return it.toString()
            } else {
                return String.format("%.2f万", totalClickCount.toDouble() / 10000)
            }
        }
    }

    fun getCurrentClickCount(): Int {
        // A value of 0 counts as not yet loaded, so it falls back to DailyPrefs. A real 0 also
        // causes a read from prefs.
        if (currentClickCount == 0) {
            return DailyPrefs.getInstance().getInt("unreport_merit_count", 0)
        }
        return currentClickCount
    }

    fun setCurrentClickCount(currentClickCount: Int) {
        this.currentClickCount = currentClickCount
        DailyPrefs.getInstance().putInt("unreport_merit_count", currentClickCount)
    }


    fun getTodayClickCount(): Int {
        if (todayClickCount == 0) {
            return DailyPrefs.getInstance().getInt("today_click_merit_count", 0)
        }
        return todayClickCount
    }

    fun setTodayClickCount(todayClickCount: Int) {
        this.todayClickCount = todayClickCount
        DailyPrefs.getInstance().putInt("today_click_merit_count", todayClickCount)
        // Every change to today's count sends a widget refresh if a widget is placed.
        updateWidget()
    }

    fun getTodayFrogCount(): Int {
        if (todayFrogCount == 0) {
            // Read from that user's prefs under their userId. The setter below changes only the
            // in-memory value and does not write prefs.
            return SPHelper2.getInstance(AccountManager.getInstance().userId)
                .getInt("frog_slide_times_today", 0)
        }
        return todayFrogCount
    }

    fun setTodayFrogCount(todayFrogCount: Int) {
        this.todayFrogCount = todayFrogCount
    }


    /**
     * 增加敲击次数
     */
    fun addClickCount(type: Int) {  //type 来源 1.木鱼界面 2.桌面组件
        totalClickCount++
        setTodayClickCount(getTodayClickCount() + 1)
        setCurrentClickCount(getCurrentClickCount() + 1)
        Logger.info(
            TAG,
            "addClickCount: type(1端内，2桌面组件): $type,\n未上报功德次数： ${getCurrentClickCount()},\n今日功德总次数：${getTodayClickCount()},\n总功德数：${totalClickCount}"
        )

        justUpdateWidgetNumText = type == 1

        //上报功德数
        val gearWithDefault =
            AppPrefs.getInstance().getInt(PrefKeys.KEY_AI_BASE_MERIT_GEAR, 1500)
        // The gear comes from prefs with a default of 1500. A stored 0 is also mapped to 1500, so
        // the modulo below never divides by zero.
        val gear = if (gearWithDefault != 0) {
            gearWithDefault
        } else {
            1500
        }
        // With gear 1500, a report happens when today's count reaches 1500, 3000 and so on. A
        // count of 2999 does not report.
        if (getTodayClickCount() > 0 && getTodayClickCount() % gear == 0) {
            //满足档位，上报一次
            val tempCount = getCurrentClickCount()
            Logger.debug(TAG, "addClickCount: 满足基础档位，上报一次，tempCount: $tempCount")
            val tapSource = if (type == 1) TapSource.MuYu else TapSource.Desktop
            val beatMode = if (type == 1) {
                if (WoodenFishHelper.getInstance().isAutoBeatTurnOn()) {
                    BeatMode.Auto
                } else {
                    BeatMode.Handle
                }
            } else {
                BeatMode.Handle  //桌面组件没有自动模式
            }
            SensorEventHelper.trackMeritTimes(
                beatMode,
                WoodenFishHelper.getInstance().getCurrVoiceEffect().name,
                SkinEffectHelper.getInstance().getCurrSkinWrapper(false).name,
                tapSource,
                getCurrentClickCount()
            )
            // The callback subtracts the snapshot instead of resetting the count to zero, so taps
            // made during the request are kept for the next report.
            MeritDataFetcher.reportTotalClickCount(tempCount, 1, fun() {
                setCurrentClickCount(getCurrentClickCount() - tempCount)
                Logger.debug(TAG, "addClickCount: 上报完成，currentClickCount: ${getCurrentClickCount()}")
            })
        }
    }

    fun updateWidget() {
        //如果有桌面组件就刷一下桌面组件
        val appWidgetManager = AppWidgetManager.getInstance(AppState.getAppContext())
        val componentName =
            ComponentName(AppState.getAppContext(), CustomWidget::class.java)
        val appWidgetIds = appWidgetManager.getAppWidgetIds(componentName)
        // The broadcast is sent only when at least one CustomWidget instance is on the home
        // screen.
        if (appWidgetIds.isNotEmpty()) {
            Logger.info(TAG, "addClickCount: 更新组件数据")
            // An explicit intent to CustomWidget with the REFRESH action. The receiver reads
            // just_update_widget_num to decide what to redraw.
            val intent = Intent(AppState.getAppContext(), CustomWidget::class.java)
            intent.action = "com.cybevia.muyujy.desktop.CustomWidget.REFRESH"
            intent.putExtra("just_update_widget_num", justUpdateWidgetNumText)
            AppState.getAppContext().sendBroadcast(intent)
        }
    }

    fun setJustUpdateWidgetNumTemp(justUpdateWidgetNum: Boolean) {
        justUpdateWidgetNumText = justUpdateWidgetNum
    }

}
