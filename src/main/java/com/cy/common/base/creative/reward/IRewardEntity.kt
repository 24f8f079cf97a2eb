/*
 * Extends the ad entity contract for reward ads with a reward action type, a skip flag and a
 * showAd call whose listener may be null and whose self-render defaults to null.
 */
package com.cy.common.base.creative.reward

import android.app.Activity
import com.cy.common.base.creative.IAdEntity
import com.cy.common.base.creative.reward.render.IRewardSelfAdRender

interface IRewardEntity : IAdEntity {

    companion object {
        const val REWARDACTTYPE_SKIP_REWARD = 1
    }

    /**
     * 发放激励需要点击一次才发放的广告的点击类型
     */
    var rewardActType: Int?

    /**
     * 是否可以跳过才能获得激励
     */
    var canSkipReward: Boolean

    /**
     * 广告实际如何展示
     */
    fun showAd(
        activity: Activity,
        rewardVideoListener: IRewardVideoListener?,
        rewardSelfAdRender: IRewardSelfAdRender? = null
    )
}
