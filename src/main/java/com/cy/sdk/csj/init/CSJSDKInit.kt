/*
 * Starts the ad SDK once per process and supplies its privacy controls. init wraps doInit with
 * logs. doInit builds the config from the app id that the strategy manager returns for the given
 * source, and it calls TTAdSdk.init only while the shared init flag is false. The custom
 * controller ties privacy-sensitive permissions to the host's privacy consent. A failure callback
 * is logged and reported through the SDK context's custom controller.
 */
package com.cy.sdk.csj.init

import android.content.Context
import android.os.Build
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTCustomController
import com.bytedance.sdk.openadsdk.TTLocation
import com.cy.common.base.constant.Error
import com.cy.common.base.context.SDKContext
import com.cy.common.base.factory.CoreFactory
import com.cy.common.base.init.CYInitConfig
import com.cy.library.logger.ADLog

class CSJSDKInit {
    companion object {
        const val TAG = "sdk_init_csj"

        /**
         * Set true as soon as TTAdSdk.init is called, before its callback, so later calls are
         * skipped even after a failed start.
         */
        @JvmField
        var init: Boolean = false


        private fun buildAdConfig(source: String, context: Context, initConfig: CYInitConfig): TTAdConfig {
            // Throws if the strategy manager has not been created yet.
            val manager = CoreFactory.strategyManager!!
            val appId = manager.getAppId(source)
            ADLog.i(TAG, "appid=$appId")
            return TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(true)
                .appName(context.packageName)
                .titleBarTheme(1)
                .allowShowNotify(true)
                .debug(initConfig.debug)
                .directDownloadNetworkType(4)
                .supportMultiProcess(false)
                .customController(object : TTCustomController() {
                    override fun alist(): Boolean {
                        // Each check reads the controller at the moment the SDK asks, so a missing
                        // controller or no consent means false.
                        val customController = initConfig.cyCustomController
                        return customController != null && customController.isAgreePrivacy()
                    }

                    override fun getDevOaid(): String {
                        val customController = initConfig.cyCustomController
                        // A missing controller or a null OAID yields an empty string.
                        return customController?.getOaid() ?: ""
                    }

                    override fun isCanUsePhoneState(): Boolean {
                        // From API level 30 up, phone state is always refused; below it, consent
                        // decides.
                        return if (Build.VERSION.SDK_INT < 30) {
                            val customController = initConfig.cyCustomController
                            return customController != null && customController.isAgreePrivacy()
                        } else {
                            false
                        }
                    }

                    override fun isCanUseWriteExternal(): Boolean {
                        val customController = initConfig.cyCustomController
                        return customController != null && customController.isAgreePrivacy()
                    }

                    // The IMEI and the location are never given, and location use is always
                    // refused.
                    override fun getDevImei(): String? {
                        return null
                    }

                    override fun getTTLocation(): TTLocation? {
                        return null
                    }

                    override fun isCanUseLocation(): Boolean {
                        return false
                    }
                }).build()
        }


        private fun doInit(source: String, context: Context, initConfig: CYInitConfig) {
            if (!init) {
                TTAdSdk.init(context, buildAdConfig(source, context, initConfig), object : TTAdSdk.InitCallback {
                    override fun fail(code: Int, msg: String?) {
                        ADLog.e(TAG, "init fail,code=$code,msg=$msg")
                        val map = mapOf("code" to code.toString(), "msg" to msg)
                        // The detail is the source and the code joined by a colon, so code 4000
                        // for a source named src gives src:4000, and the code and message are also
                        // sent as a map.
                        SDKContext.getCYCustomController().reportCustomErr(
                            Error.Init.SDKInitError.message,
                            source + ":" + code,
                            map = map
                        )
                    }

                    override fun success() {
                        ADLog.i(TAG, "init success. ")
                    }
                })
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
