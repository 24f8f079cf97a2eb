/*
 * Decides whether an interstitial may show for position MUYU_INSERT, from two timestamps kept in
 * DailyPrefs and the SDK's position config. saveStartTime records the day's first start once and
 * resets the last-show time to 0. isShowInsert then compares elapsed seconds against firstShowSec
 * and showFreqSec.
 */
package com.cybevia.muyujy.ad.strategy

import com.cy.common.base.init.CYAdSDK
import com.cybevia.muyujy.app.PrefKeys
import com.cybevia.muyujy.sp.DailyPrefs
import com.cybevia.muyujy.tools.Logger

object InsertStrategyImpl {
    const val TAG = "InsertStrategy"

    fun isShowInsert(): Boolean {
        var ret = false
        // With no strategy or no normalCfg for the position, ret stays false and nothing is saved.
        CYAdSDK.getPosStrategy("MUYU_INSERT")?.normalCfg?.let {
            // Example: first start at 10:00:00, now 10:01:30, so 90 s elapsed; with firstShowSec
            // 60 this is true. A missing start time reads as 0, so the elapsed time since the
            // epoch passes.
            val firstShow = (System.currentTimeMillis() - getStartTime()) / 1000 >= it.firstShowSec
            val interval = (System.currentTimeMillis() - getLastInsertShowTime()) / 1000 >= it.showFreqSec
            Logger.info(
                TAG, "isShowInsert: " +
                        "firstShowSec: ${it.firstShowSec}, showFreSec: ${it.showFreqSec}" +
                        "\nfistShow: ${firstShow} -- interval: $interval"
            )
            ret = firstShow && interval
        }
        // A true result records the current time, so an immediate second call fails the interval
        // check unless showFreqSec is 0.
        if (ret) {
            saveLastInsertShowTime()
        }
        return ret
    }

    private fun getLastInsertShowTime(): Long {
        return DailyPrefs.getInstance().getLong(PrefKeys.TODAY_LAST_SHOW_INSERT_TIME, 0)
    }

    private fun getStartTime(): Long {
        return DailyPrefs.getInstance().getLong("today_first_start_time", 0)
    }

    private fun saveLastInsertShowTime(isReset: Boolean = false) {
        val save = if (isReset) {
            0L
        } else {
            System.currentTimeMillis()
        }
        DailyPrefs.getInstance().putLong(PrefKeys.TODAY_LAST_SHOW_INSERT_TIME, save)
    }

    fun saveStartTime() {
        if (DailyPrefs.getInstance().getLong("today_first_start_time", 0) == 0L) {
            DailyPrefs.getInstance().putLong(
                "today_first_start_time",
                System.currentTimeMillis()
            )
        }
        // Resetting to 0 makes the next interval check pass, because the elapsed time is then
        // measured from the epoch.
        saveLastInsertShowTime(true)
    }
}
