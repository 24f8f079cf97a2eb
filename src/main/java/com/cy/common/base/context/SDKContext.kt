/*
 * Holds process-wide SDK state and performs a one-time initialization. init stores the application
 * and plugin contexts in APPContext and records the config and debug flag. It then validates the
 * inputs with check, runs the business initializer and SDKProviderManager, and only then sets
 * isInit. getCYCustomController returns the configured controller, or a no-op fallback whose
 * getters return empty strings or zero and which reports privacy as agreed.
 */
package com.cy.common.base.context

import android.content.Context

import com.cy.common.base.app.APPProviderManager
import com.cy.common.base.constant.Error
import com.cy.common.base.factory.CoreFactory
import com.cy.common.base.init.CYCustomController
import com.cy.common.base.init.CYInitConfig
import com.cy.common.base.sdk.SDKProviderManager
import com.cy.library.logger.ADLog
import com.cy.library.util.CYUtil

object SDKContext {

    const val TAG = "SDKContext"

    /**
     * Volatile so that a write made on the UI thread is visible on other threads. It is set only
     * after every init step has run, so any later init call returns HasInit.
     */
    @Volatile
    var isInit = false

    // Fallback used when no controller has been configured
    private val defaultCYCustomController = object : CYCustomController() {
        override fun APM(tag: String, msg: String?, level: Int) {}

        override fun addSignParam(map: MutableMap<String, String>?) {}

        override fun appendURLParam(url: String?): String = url ?: ""

        override fun getAPPChannelId(): String = ""

        override fun getAPPInnerVersion(): String = ""

        override fun getAPPPlatformId(): String = ""

        override fun getHistoryReadTime(): Long = 0L

        override fun getOaid(): String = ""

        override fun getPluginVersion(): String = ""

        override fun getServerTime(): Long = 0L

        override fun getTodayReadTime(): Long = 0L

        override fun getUser(): String = ""

        override fun getUserActiveTime(): Long = 0L

        override fun getWxAppId(): String = ""

        override fun getZyDid(): String = ""

        // The fallback reports privacy as agreed rather than refused.
        override fun isAgreePrivacy() = true

        override fun reportCustomErr(
            message: String,
            type: String?,
            throwable: Throwable,
            map: Map<String, String?>
        ) {}
    }

    /**
     * Resolved on each call, so a controller stored by init replaces the fallback from then on.
     * Before init, or when init received no config, the no-op object is returned.
     */
    fun getCYCustomController(): CYCustomController =
        initConfig?.cyCustomController ?: defaultCYCustomController

    /**
     * Set by init whenever a non-null config is passed, and read by getCYCustomController.
     */
    var initConfig: CYInitConfig? = null

    /**
     * Raw flag copied from the config; isDebug additionally requires the host app to be
     * debuggable.
     */
    var debug = false

    /**
     * Returns null on success, Error.Init.HasInit on a repeat call, and Error.Init.Fail when check
     * rejects the inputs. appContext, initConfig and its controller must be non-null, and the call
     * must come from the UI thread.
     */
    fun init(
        appContext: Context?,
        context: Context? = null,
        initConfig: CYInitConfig?
    ): Error? {
        if (isInit) {
            ADLog.w(TAG, "已经初始化过了")
            return Error.Init.HasInit
        }
        APPContext.apply {
            application = appContext
            pluginContext = context
            initDebug(application)
        }
        // Inside apply, the parameter shadows the object's properties, so the SDKContext qualifier
        // is needed to assign the object's own initConfig and debug.
        initConfig?.apply {
            SDKContext.initConfig = this
            SDKContext.debug = initConfig.debug
        }
        ADLog.w(TAG, "开始初始化, Version:${getSDKVersion()}, APPContext:$APPContext, initConfig:$initConfig")
        // Passing check guarantees initConfig is non-null, which is why the later !! uses cannot
        // throw.
        if (!check(appContext, initConfig)) {
            return Error.Init.Fail
        }
        ADLog.debug(debug)
        Error.init()
        CoreFactory.getBusinessInit()?.init(initConfig!!)
        // The providers start only when an application context was stored; check has already
        // rejected a null appContext.
        APPContext.application?.let { initSDK(it, initConfig!!) }
        isInit = true
        return null
    }

    /**
     * Tests run in order, and the first failure is logged and ends the check. For example, a
     * config without a cyCustomController fails at the third test, before the thread is checked.
     */
    private fun check(context: Context?, initConfig: CYInitConfig?): Boolean {
        if (initConfig == null) {
            ADLog.e(TAG, "init fail: initConfig == null")
            return false
        } else if (context == null) {
            ADLog.e(TAG, "init fail: context == null")
            return false
        } else if (initConfig.cyCustomController == null) {
            ADLog.e(TAG, "init fail: cyCustomController == null")
            return false
        } else if (!CYUtil.isUIThread()) {
            ADLog.e(TAG, "init fail: !isUIThread()")
            return false
        }
        return true
    }

    private fun initSDK(context: Context, initConfig: CYInitConfig) {
        SDKProviderManager.initSDK(context, initConfig)
    }

    /**
     * True only when both the SDK flag and the host app's debug state are set.
     */
    fun isDebug(): Boolean = debug && APPContext.isAPPDebug()

    /**
     * Prefixes the fixed build tag with the app short name, or with the text "null" when no
     * APPProvider is registered.
     */
    fun getSDKVersion(): String {
        return "${APPProviderManager.aPPProvider?.getAPPShortName() ?: "null"}:646-0b3264e4"
    }
}
