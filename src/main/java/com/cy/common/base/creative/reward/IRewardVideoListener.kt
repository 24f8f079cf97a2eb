package com.cy.common.base.creative.reward

/**
 * Playback callbacks of a reward video or interstitial.
 */
interface IRewardVideoListener {
    fun onAdShow()
    fun onAdClick()
    fun onRewardVerify(map: Map<String, Any>? = null)
    fun onVideoComplete()
    fun onVideoClose()
    fun onVideoError(code: Int, msg: String) {}
}
