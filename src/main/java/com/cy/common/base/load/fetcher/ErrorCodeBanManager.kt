/*
 * Keeps, per source and code id, a wall-clock end time held in memory only: tryAddBanIdCSJ sets it
 * when the network's provider lists the error code, and isBanId answers true until that time. A
 * later ban replaces an earlier one.
 */
package com.cy.common.base.load.fetcher

import com.cy.common.base.bean.AdPosRuleData
import com.cy.common.base.sdk.SDKProviderManager
import com.cy.library.logger.ADLog
import java.util.Calendar
import java.util.concurrent.ConcurrentHashMap

/**
 * Rests a code id after its network answered with one of the error codes the network's provider lists:
 * for the backoff of the time period the hour falls in, else for the rule's backoffSecs.
 */
object ErrorCodeBanManager {

    const val TAG = "ErrorCodeBanManager"

    private val banUntil = ConcurrentHashMap<String, Long>()

    private fun key(adSource: String, codeId: String) = "$adSource@$codeId"

    fun isBanId(
        requestPos: String,
        adSource: String,
        codeId: String,
        backoffSecs: Int,
        banTimeInSecond: MutableList<AdPosRuleData.ErrorCodeTimePeriod>?
    ): Boolean {
        val until = banUntil[key(adSource, codeId)] ?: return false
        val ban = until > System.currentTimeMillis()
        ADLog.i(TAG, "isBanId pos:$requestPos, source:$adSource, codeId:$codeId, ban:$ban")
        return ban
    }

    fun tryAddBanIdCSJ(
        requestPos: String,
        adSource: String,
        code: Int,
        msg: String?,
        codeId: String,
        backoffSecs: Int,
        banTimeInSecond: MutableList<AdPosRuleData.ErrorCodeTimePeriod>?
    ) {
        if (SDKProviderManager.getProvider(adSource)?.requestErrorCodes()?.contains(code.toString()) != true) return
        val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        // Example: at hour 14 with periods [0,12) of 60s and [12,24) of 300s, the ban lasts 300s;
        // no list or no matching period falls back to backoffSecs.
        val secs = banTimeInSecond?.firstOrNull { hour >= it.startHour && hour < it.endHour }?.backoffSecs
            ?: backoffSecs
        // Zero or negative seconds ban nothing and leave any earlier ban in place.
        if (secs <= 0) return
        banUntil[key(adSource, codeId)] = System.currentTimeMillis() + secs * 1000L
        ADLog.w(TAG, "ban pos:$requestPos, source:$adSource, codeId:$codeId for ${secs}s, code:$code, msg:$msg")
    }
}
