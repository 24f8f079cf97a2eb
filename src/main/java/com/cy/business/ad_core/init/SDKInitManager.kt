/*
 * Holds the server-sent list of ad SDK sources to ban and answers isBanSDK from it. The config is
 * restored from strategy persistence under SP_NAME when the object is built. requestSDKInit posts
 * app and device details to URL.sdkInit; a successful reply replaces the in-memory config and is
 * saved back under the same key, while a failure keeps the previous one. Until either source
 * provides a config, no SDK is banned.
 */
package com.cy.business.ad_core.init

import com.cy.business.ad_core.strategy.loader.URL
import com.cy.common.base.bean.SDKInitConfig
import com.cy.common.base.constant.SDK
import com.cy.common.base.context.SDKContext
import com.cy.common.base.event.EventMsg
import com.cy.common.base.factory.CoreFactory
import com.cy.common.base.sdk.ISDKInitProvider
import com.cy.common.base.util.Device
import com.cy.library.autowired.api.Implementation
import com.cy.library.logger.ADLog
import com.cy.library.logger.TechEventManager
import com.cy.library.net.CYNet
import com.cy.library.net.NetListener
import com.cy.library.persistence.JsonUtil
import com.google.gson.reflect.TypeToken

@Implementation
class SDKInitManager : ISDKInitProvider {
    private val TAG = this::class.java.simpleName

    /**
     * Volatile so that a value written in onSuccess is visible to isBanSDK callers on other
     * threads; null means no config, which is never a ban.
     */
    @Volatile
    private var sdkInitConfig: SDKInitConfig? = null

    companion object {
        const val SP_NAME = "SDKInit"
    }

    init {
        sdkInitConfig = CoreFactory.getStrategyPersistence()?.getSpecialStrategy<SDKInitConfig>(
            SP_NAME,
            object : TypeToken<SDKInitConfig>() {})
        TechEventManager.report(
            "sdkInit_init",
            EventMsg("TAG" to TAG, "sdkInitConfig" to sdkInitConfig.toString()).toString()
        )
    }

    override fun isBanSDK(adSource: String): Boolean {
        // Read into a local once, so the null check and the expiry and list checks all see the
        // same config even if onSuccess replaces it meanwhile.
        val sdkInitConfig = this.sdkInitConfig
        return if (sdkInitConfig != null) {
            // A ban needs both an unexpired config and the source in adSourceList. With expireMsTs
            // 1000, now 900 and the source listed, the result is true; at now 1100 it is false
            // whatever the list holds.
            val inTime = sdkInitConfig.expireMsTs > System.currentTimeMillis()
            val inSource = if (inTime) sdkInitConfig.adSourceList?.contains(adSource) ?: false else false
            val ret = inTime && inSource
            ADLog.i(
                TAG,
                "isBanSDK adSource:$adSource, isBan:$ret, inTime:$inTime," +
                        " inSource:$inSource, sdkInitConfig:" + this.sdkInitConfig
            )
            ret
        } else {
            ADLog.i(TAG, "isBanSDK adSource:$adSource, isBan:false, sdkInitConfig==null")
            false
        }
    }

    override fun requestSDKInit() {
        // Sent as form-encoded params; app_id is the ADX app id from the strategy manager and is
        // null when there is no strategy manager.
        val map = mutableMapOf<String, Any?>(
            "app_id" to CoreFactory.getStrategyManager()?.getAppId(SDK.ADX.source),
            "channel_id" to SDKContext.getCYCustomController().getAPPChannelId(),
            "inner_version" to SDKContext.getCYCustomController().getAPPInnerVersion(),
            "device_os" to "Android",
            "android_os_num" to Device.getAndroidVersion(),
            "device_model" to Device.getModel()
        )
        CYNet.postGeneric(
            URL.sdkInit,
            object : NetListener<SDKInitConfig>() {
                override fun onFail(code: Int, msg: String?) {
                    TechEventManager.report(
                        "sdkInit_request_fail",
                        EventMsg("TAG" to TAG, "code" to code.toString(), "msg" to msg).toString()
                    )
                }

                override fun onSuccess(result: SDKInitConfig, origin: String?) {
                    sdkInitConfig = result
                    CoreFactory.getStrategyPersistence()
                        ?.saveSpecialStrategy(SP_NAME, JsonUtil.toJSONString(result))
                    TechEventManager.report(
                        "sdkInit_request_success",
                        EventMsg(
                            "TAG" to TAG,
                            "result" to result.toString(),
                            "orgin" to origin
                        ).toString()
                    )
                }
            },
            paramsMap = map,
            contentType = "application/x-www-form-urlencoded"
        )
        // Reported once postGeneric returns, whatever the outcome; the listener reports success or
        // failure separately.
        TechEventManager.report("sdkInit_request", EventMsg("TAG" to TAG).toString())
    }
}
