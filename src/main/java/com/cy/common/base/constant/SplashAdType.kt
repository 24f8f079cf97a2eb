package com.cy.common.base.constant

/**
 * The adType of a splash-position rule: the network's own splash, or a self-render creative.
 */
object SplashAdType {
    const val SPLASH = "1"
    const val SELF_RENDER = "3"

    fun isSplash(adType: String): Boolean = SPLASH == adType

    fun isSelfRender(adType: String): Boolean = SELF_RENDER == adType
}
