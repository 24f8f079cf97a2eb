/*
 * Starts KsAdSDK at most once per process. init logs around doInit. doInit looks up the app id for
 * the given source through the strategy manager and builds an SdkConfig with the debug flag from
 * CYInitConfig and a KSCustomController. It passes that config to KsAdSDK.init. The shared init
 * flag turns every later call into a no-op, and failures reported by the SDK callback are logged
 * and forwarded to the custom controller as an SDK init error.
 */
package com.cy.sdk.ks.init

import android.content.Context
import com.cy.common.base.constant.Error
import com.cy.common.base.context.SDKContext
import com.cy.common.base.factory.CoreFactory
import com.cy.common.base.init.CYInitConfig
import com.cy.common.base.strategy.manager.IStrategyManager
import com.cy.library.logger.ADLog
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsInitCallback
import com.kwad.sdk.api.SdkConfig

/**
 * 快手SDK初始化
 */
class KSSDKInit {

    companion object {

        const val TAG = "sdk_init_kuaishou"

        @JvmField
        var init = false

        private fun doInit(source: String, ctx: Context?, initConfig: CYInitConfig) {
            if (!init) {
                // CoreFactory.strategyManager must be set before this runs, or the !! throws
                // NullPointerException.
                val strategyManager: IStrategyManager = CoreFactory.strategyManager!!
                val appId = strategyManager.getAppId(source)
                ADLog.i(TAG, "app id=$appId")
                KsAdSDK.init(
                    ctx,
                    SdkConfig.Builder()
                        .appId(appId)
                        .showNotification(true)
                        .debug(initConfig.debug)
                        .setInitCallback(object : KsInitCallback {
                            override fun onFail(code: Int, msg: String?) {
                                ADLog.e(TAG, "init fail,code=$code,msg=$msg")
                                val map = mutableMapOf<String, String?>()
                                map["code"] = code.toString()
                                map["msg"] = msg
                                // The error key joins source and code, so source S with code 5
                                // gives "S:5". The map repeats the code as a string and the
                                // message, which may be null.
                                SDKContext.getCYCustomController().reportCustomErr(
                                    Error.Init.SDKInitError.message,
                                    "$source:$code",
                                    map = map
                                )
                            }

                            override fun onSuccess() {
                                ADLog.i(TAG, "init success. ")
                            }
                        }).customController(KSCustomController(initConfig)).build()
                )
                init = true
            }
        }

        fun init(source: String, ctx: Context?, initConfig: CYInitConfig) {
            ADLog.i(TAG, "init start  ")
            doInit(source, ctx, initConfig)
            ADLog.i(TAG, "init end  ")
        }
    }
}
