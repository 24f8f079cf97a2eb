/*
 * Base for reward video ads: showing one runs the parent's show logic first, then tells the ad
 * lifecycle manager that this ad is about to show.
 */
package com.cy.common.base.creative.reward.video

import android.app.Activity
import androidx.annotation.CallSuper
import com.cy.common.base.creative.lifecycle.ADLifecycleManager
import com.cy.common.base.creative.reward.BaseRewardEntity
import com.cy.common.base.creative.reward.IRewardVideoListener
import com.cy.common.base.creative.reward.render.IRewardSelfAdRender
import com.cy.common.base.load.fetcher.FetcherLoadParam

/**
 * @description 激励视频广告实体对象统一抽象类
 */
abstract class BaseRewardVideoEntity<T : Any>(loadParam: FetcherLoadParam) :
    BaseRewardEntity<T>(loadParam) {
    /**
     * Lint flags overrides that skip super, which would drop both the parent show step and the
     * pre-show notice.
     */
    @CallSuper
    override fun showAd(
        activity: Activity,
        rewardVideoListener: IRewardVideoListener?,
        rewardSelfAdRender: IRewardSelfAdRender?
    ) {
        super.showAd(activity, rewardVideoListener, rewardSelfAdRender)
        ADLifecycleManager.onAdPreShow(this)
    }
}
