/*
 * Base for fetchers that yield a list of splash entities; subclasses fill the container and
 * entity, and destruction clears the container 400 ms later.
 */
package com.cy.common.base.load.fetcher

import android.view.ViewGroup

import com.cy.common.base.creative.splash.BaseSplashEntity
import com.cy.common.base.creative.splash.ISplashEntity

abstract class BaseSplashFetcher<T : BaseSplashEntity>(loadParam: FetcherLoadParam) :
    BaseFetcher<List<ISplashEntity>>(loadParam) {

    val SCREEN_AD_TIME_OUT_SDK = 3000

    //基类回收广告容器，子类实现 设置
    var splashContainer: ViewGroup? = null

    var splashEntity: T? = null

    override fun onDestroy() {
        super.onDestroy()
        splashContainer?.apply {
            // Cleanup is posted, not run inline.
            postDelayed({ removeAllViews() }, 400)
        }
    }
}
