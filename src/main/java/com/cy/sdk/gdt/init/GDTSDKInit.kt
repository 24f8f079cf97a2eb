/*
 * Starts GDTAdSdk at most once per process. init logs around doInit, which looks up the app id for
 * the given source through CoreFactory's strategy manager. It then hands GlobalSetting a privacy
 * map and calls GDTAdSdk.init. Only after that does it set the shared flag, so later calls do
 * nothing.
 */
package com.cy.sdk.gdt.init

import android.content.Context

import com.cy.common.base.factory.CoreFactory
import com.cy.common.base.init.CYInitConfig
import com.cy.library.logger.ADLog
import com.qq.e.comm.managers.GDTAdSdk
import com.qq.e.comm.managers.setting.GlobalSetting

internal class GDTSDKInit {
    companion object {
        const val TAG = "sdk_init_gdt"

        /**
         * Set only after GDTAdSdk.init returns, so a throw leaves it false and a later call tries
         * again.
         */
        @JvmField
        var init = false

        private fun doInit(source: String, context: Context, initConfig: CYInitConfig) {
            if(!init){
                // The !! throws if no strategy manager has been set, which also leaves init false.
                val strategyManager = CoreFactory.strategyManager!!
                val appId = strategyManager.getAppId(source)
                ADLog.i(TAG, "appId=${appId}  ")

                // Both keys are set to false and passed to GlobalSetting before GDTAdSdk.init
                // runs.
                val map = HashMap<String, Boolean>()
                map["ssid"] = false
                map["bssid"] = false
                GlobalSetting.setAgreeReadPrivacyInfo(map)
                GDTAdSdk.init(context, appId)
                init = true
            }
        }

        fun init(source: String, context: Context, initConfig: CYInitConfig) {
            ADLog.i(TAG, "init start  ")
            doInit(source, context, initConfig)
            ADLog.i(TAG, "init end  ")
        }
    }
}
