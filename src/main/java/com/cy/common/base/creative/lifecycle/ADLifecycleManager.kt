/*
 * Receives the lifecycle steps of shown ads; each entry point only logs its step with the ad's
 * position, source and code id under one tag.
 */
package com.cy.common.base.creative.lifecycle

import com.cy.common.base.creative.IAdEntity
import com.cy.library.logger.ADLog

/**
 * Where the shown ads' lifecycle passes: pre-show, show, click and reward.
 */
object ADLifecycleManager {

    const val TAG = "ADLifecycleManager"

    fun onAdPreShow(ad: IAdEntity) = log("preShow", ad)

    fun onAdShow(ad: IAdEntity) = log("show", ad)

    fun onAdClick(ad: IAdEntity) = log("click", ad)

    fun onAdReward(ad: IAdEntity) = log("reward", ad)

    private fun log(event: String, ad: IAdEntity) {
        ADLog.i(TAG, "$event, pos:${ad.requestPos}, source:${ad.adSource}, codeId:${ad.codeId}")
    }
}
