package com.cy.common.base.context

import android.content.Context
import android.content.pm.ApplicationInfo

/**
 * The contexts the ad layer runs in, set by SDKContext.init.
 */
object APPContext {

    @get:JvmName("applicationValue")
    var application: Context? = null

    var pluginContext: Context? = null

    private var appDebug = false

    fun getApplication(): Context? = application

    /** Reads whether the host app is a debuggable build. */
    fun initDebug(ctx: Context?) {
        appDebug = ctx != null && (ctx.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
    }

    fun isAPPDebug(): Boolean = appDebug

    override fun toString(): String =
        "APPContext(application=$application, pluginContext=$pluginContext, appDebug=$appDebug)"
}
