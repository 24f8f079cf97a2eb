/*
 * Supplies the app-level identity the ad core asks for: a fixed map from SDK source key to
 * SDKAppInfo for four ad SDKs, and the short name "MuYu". It also logs once when an instance is
 * created.
 */
package com.cy.app.provider

import com.cy.common.base.app.IAPPProvider
import com.cy.common.base.constant.SDK
import com.cy.common.base.constant.SDKAppInfo
import com.cy.library.autowired.api.Implementation
import com.cy.library.logger.ADLog

@Implementation
class MuYuProvider : IAPPProvider {

    val TAG: String = MuYuProvider::class.java.simpleName

    init {
        ADLog.i(TAG, "init")
    }

    override val defaultAppIds: Map<String, SDKAppInfo> = mapOf(
        SDK.CSJ.source to SDKAppInfo("YOUR_CSJ_APP_ID"),
        SDK.GDT.source to SDKAppInfo("YOUR_GDT_APP_ID"),
        SDK.KS.source to SDKAppInfo("YOUR_KS_APP_ID"),
        SDK.ADX.source to SDKAppInfo("YOUR_ADX_APP_ID")
    )

    override fun getAPPShortName(): String {
        return "MuYu"
    }
}
