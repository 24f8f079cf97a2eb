/*
 * Answers whether a hot splash for position SCREEN_1 is due, and whether the SDK holds a request
 * strategy for a position. hotScreen needs ActivityBase.mCurrentTime above zero and at least
 * vivoScreenHotReqSecs seconds old; a missing strategy or config yields false.
 */
package com.cybevia.muyujy.ad.strategy

import com.cy.common.base.init.CYAdSDK
import com.cybevia.muyujy.base.ActivityBase
import com.cybevia.muyujy.tools.Logger

object SplashStrategyManager {
    const val TAG = "SplashStrategyManager"
    fun hotScreen(): Boolean {
        var ret = false
        CYAdSDK.getPosStrategy("SCREEN_1")?.normalCfg?.let {
            // Example: mCurrentTime set 30 s ago with vivoScreenHotReqSecs 20 gives 30 ≥ 20, so
            // true; a zero mCurrentTime always gives false.
            val showHotSplash = ActivityBase.mCurrentTime > 0 &&
                    ((System.currentTimeMillis() - ActivityBase.mCurrentTime) / 1000) >= it.vivoScreenHotReqSecs
            Logger.info(
                TAG, "hotScreen: vivoScreenHotReqSecs: ${it.vivoScreenHotReqSecs}" +
                        ", showHotSplash: $showHotSplash"
            )
            ret = showHotSplash
        }
        return ret
    }

    fun hasStrategy(posCode: String): Boolean {
        return CYAdSDK.getRequestStrategy(posCode) != null
    }
}
