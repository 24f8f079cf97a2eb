package com.cy.common.base.constant

/**
 * The mixAdType of a reward-position rule: which creative the network is asked for.
 */
object RewardVideoType {
    const val REWARD_VIDEO = "reward_video"
    const val INSERT = "insert"
    const val FULL_SCREEN_VIDEO = "full_screen_video"
    const val SELF_RENDER = "self_render"

    fun isInsertType(mixAdType: String?): Boolean = INSERT == mixAdType

    fun isSelfRenderType(mixAdType: String?): Boolean = SELF_RENDER == mixAdType

    fun isFullScreenVideo(mixAdType: String?): Boolean = FULL_SCREEN_VIDEO == mixAdType
}
