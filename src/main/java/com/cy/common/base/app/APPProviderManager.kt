/*
 * Looks up the host app's IAPPProvider through ProviderManager on first use and keeps it;
 * getDefaultAppId forwards to it and gives null without one.
 */
package com.cy.common.base.app

import com.cy.library.autowired.api.ProviderManager

object APPProviderManager {

    @get:JvmName("getAPPProviderValue")
    val aPPProvider: IAPPProvider? by lazy { ProviderManager.INSTANCE.getInstance(IAPPProvider::class.java) }

    fun getAPPProvider(): IAPPProvider? = aPPProvider

    fun getDefaultAppId(adSource: String): String? = aPPProvider?.getDefaultAppId(adSource)
}
