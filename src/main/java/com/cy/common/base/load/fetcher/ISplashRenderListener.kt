/*
 * Splash ad lifecycle callbacks, each receiving the source string of the ad.
 */
package com.cy.common.base.load.fetcher

interface ISplashRenderListener {
    fun onSplashRenderSuc(adSource: String)
    fun onSplashAdShow(adSource: String)
    fun onSplashAdClose(adSource: String)
    fun onSplashAdClick(adSource: String)
}
