/*
 * Sets up the shared HTTP client configuration and then initializes the ad SDK, reporting the
 * outcome through a Boolean callback. initSdk always runs initNetwork first, so OkHttpConfig.init
 * happens before CYAdSDK.init. The SDK gets app state through a CYCustomController whose overrides
 * read it when called: privacy consent from AppPrefs, the account user id, the OAID, channel and
 * platform ids, and URL parameters appended by NetUrls.
 */
package com.cybevia.muyujy.ad

import android.content.Context
import android.util.Log
import com.cy.common.base.constant.Error
import com.cy.common.base.constant.Server
import com.cy.common.base.init.CYAdSDK
import com.cy.common.base.init.CYCustomController
import com.cy.common.base.init.CYInitCallback
import com.cy.common.base.init.CYInitConfig
import com.cybevia.muyujy.account.AccountManager
import com.cybevia.muyujy.app.ChannelInfo
import com.cybevia.muyujy.app.DeviceInfo
import com.cybevia.muyujy.net.NetUrls
import com.cybevia.muyujy.sp.AppPrefs
import com.cybevia.muyujy.tools.Logger
import com.torbedor.app.net.OkHttpConfig

object SdkManager {
    const val TAG = "SdkManager"

    /**
     * Builds the network config, routes its log output into Logger, and passes it to
     * OkHttpConfig.init only after every field and the log hook are set.
     */
    private fun initNetwork() {
        val okHttpConfig = OkHttpConfig()
        okHttpConfig.enableLog = false
        okHttpConfig.logTag = "muyu_eva_net"
        // Error-level messages go to Logger.exception when a throwable is attached and to
        // Logger.error when not; every other level goes to Logger.debug.
        okHttpConfig.onLog { level, tag, msg, tr ->
            if (level == Log.ERROR) {
                if (tr == null) {
                    Logger.error(tag, msg)
                } else Logger.exception(tag, msg, tr)
            } else {
                Logger.debug(tag, msg)
            }
        }
        OkHttpConfig.init(okHttpConfig)
    }

    /**
     * The callback receives true when the SDK reports success and false on failure, after the
     * Error is logged.
     */
    fun initSdk(context: Context, callback: (Boolean) -> Unit) {
        initNetwork()
        val build = CYInitConfig.Builder()
            .debug(true)
            .setAppId("")
            .setServerType(Server.Type.Release)
            .setCyCustomController(object : CYCustomController() {
                override fun isAgreePrivacy(): Boolean {
                    // Consent defaults to false when the key has never been written, so a fresh
                    // install reports that privacy has not been agreed.
                    return AppPrefs.getInstance().getBoolean("KEY_PRIVACY_ACTION", false)
                }

                override fun getAPPInnerVersion(): String? {
                    return ChannelInfo.innerVersion
                }

                override fun getAPPChannelId(): String {
                    // The same literal is sent again as the p2 extra request parameter below;
                    // changing one leaves the other unchanged.
                    return "416810"
                }

                override fun getRequestExtraParam(): MutableMap<String, String> {
                    return mutableMapOf("p2" to "416810")
                }

                override fun getAPPPlatformId(): String? {
                    return ChannelInfo.defaultPlatformId
                }

                override fun getUser(): String? {
                    // Returns whatever AccountManager currently holds, so the value the SDK sees
                    // follows login and logout.
                    return AccountManager.getInstance().getUserId()
                }

                override fun getOaid(): String? {
                    return DeviceInfo.getOaidValue()
                }

                override fun APM(tag: String, msg: String?, level: Int) {

                }

                override fun reportCustomErr(
                    message: String,
                    type: String?,
                    throwable: Throwable,
                    map: Map<String, String?>
                ) {

                }

                // URL decoration is handed to NetUrls, so SDK requests carry the same appended
                // parameters as the app's own.
                override fun appendURLParam(url: String?): String {
                    return NetUrls.appendURLParam(url)
                }

                override fun addSignParam(map: MutableMap<String, String>?) {

                }

                override fun getPluginVersion(): String {
                    return ""
                }

                override fun getUserActiveTime(): Long {
                    return 0
                }

                override fun getHistoryReadTime(): Long {
                    return 0
                }

                override fun getTodayReadTime(): Long {
                    return 0
                }

                override fun getZyDid(): String {
                    return ""
                }

                override fun getWxAppId(): String {
                    return ""
                }

                override fun getServerTime(): Long {
                    return 0
                }
            }).build()
        CYAdSDK.init(context, build, object : CYInitCallback {
            override fun success() {
                Logger.info(TAG, "传阅sdk初始化成功: ")
                callback.invoke(true)
            }

            // A failure is logged at info level with the SDK's Error text, then reported to the
            // caller as false.
            override fun fail(err: Error) {
                Logger.info(TAG, "传越sdk初始化失败: $err")
                callback.invoke(false)
            }
        })
    }
}
