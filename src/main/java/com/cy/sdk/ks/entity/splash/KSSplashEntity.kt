package com.cy.sdk.ks.entity.splash

import android.view.ViewGroup
import com.cy.common.base.creative.splash.BaseSplashEntity
import com.cy.library.logger.ADLog
import com.cy.sdk.ks.fetcher.KSSplashFetcher

/**
 * 快手开屏广告：展示 fetcher 取到的开屏 view，回调由 fetcher 中的监听转给基类。
 */
class KSSplashEntity(private val fetcher: KSSplashFetcher) : BaseSplashEntity(fetcher.loadParam) {

    override fun showIn(container: ViewGroup) {
        val view = fetcher.mSplashView
        if (view == null) {
            // Nothing to show: the splash ends at once so the app goes on.
            ADLog.e(TAG, "showIn, splash view is null")
            onBaseAdClose()
            return
        }
        (view.parent as? ViewGroup)?.removeView(view)
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
}
