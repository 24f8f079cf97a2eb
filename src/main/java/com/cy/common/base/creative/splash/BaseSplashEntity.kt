/*
 * Carries one splash ad from its fetcher load param to the screen, taking price, cache and load
 * fields by delegation. render stores the listener, clears the container, lets the subclass fill
 * it, then reports render; the subclass's network callbacks then reach that listener through the
 * onBase methods. Reporter and tech events for show and click fire once per entity, and close
 * reaches the listener once.
 */
package com.cy.common.base.creative.splash

import android.os.SystemClock
import android.view.ViewGroup
import com.cy.common.base.creative.cache.BaseCache
import com.cy.common.base.creative.cache.ICache
import com.cy.common.base.creative.price.BasePrice
import com.cy.common.base.creative.price.IPrice
import com.cy.common.base.event.EventMsg
import com.cy.common.base.factory.CoreFactory
import com.cy.common.base.load.IFlowLoadParam
import com.cy.common.base.load.ISplashAdListener
import com.cy.common.base.load.fetcher.FetcherLoadParam
import com.cy.common.base.load.fetcher.IFetcherLoadParam
import com.cy.library.logger.ADLog
import com.cy.library.logger.TechEventManager

/**
 * Base of the networks' splash creatives. A subclass puts the network's view into the container in
 * showIn and reports the network's callbacks through onBaseAdExposed, onBaseAdClick and onBaseAdClose.
 */
abstract class BaseSplashEntity(
    val loadParam: FetcherLoadParam,
    basePrice: BasePrice = BasePrice(loadParam),
    baseCache: ICache = BaseCache(loadParam)
) : ISplashEntity,
    IPrice by basePrice,
    ICache by baseCache,
    IFetcherLoadParam by loadParam,
    IFlowLoadParam by loadParam {

    /**
     * Lazy because scheduleId comes from the delegated load param; class name, identity hash and
     * scheduleId give each entity its own log tag.
     */
    val TAG: String by lazy { "${javaClass.simpleName}@${hashCode()}#$scheduleId" }

    override var soundMute: Boolean = true
    override var isNeedClickByClientCTR: Boolean = false
    override var clickTypeForReport: Int = 1
    override var exposeTime: Long = 0L
    override var exposePos: String? = null
    override var extraInfo: Map<String, Any>? = null

    var splashListener: ISplashAdListener? = null
    /**
     * One-shot flags: repeats skip the reporter and tech event, though onAdShow and onAdClick
     * still reach the listener each time.
     */
    private var hasShow = false
    private var hasClick = false
    private var hasClose = false

    abstract fun showIn(container: ViewGroup)

    override fun render(container: ViewGroup, listener: ISplashAdListener) {
        ADLog.i(TAG, "render container:$container")
        // Set before showIn so callbacks raised while the view is added already find the listener.
        splashListener = listener
        container.removeAllViews()
        showIn(container)
        listener.onAdRender(this, isFullScreen)
        listener.onSplashRenderSec(this)
    }

    fun onBaseAdExposed() {
        exposeEvent()
        splashListener?.onAdShow(this)
    }

    fun onBaseAdClick() {
        clickEvent()
        splashListener?.onAdClick(this)
    }

    fun onBaseAdClose() {
        if (hasClose) return
        hasClose = true
        splashListener?.onAdClose(adSource)
    }

    override fun exposeEvent() {
        ADLog.i(TAG, "exposeEvent, hasShow:$hasShow")
        if (hasShow) return
        hasShow = true
        // Time since boot, unaffected by clock changes, marking the first exposure.
        exposeTime = SystemClock.elapsedRealtime()
        CoreFactory.reporter?.reportImp(this)
        TechEventManager.reportByPos(exposePos, "expose", EventMsg("TAG" to TAG, "ad" to toString()).toString())
    }

    override fun clickEvent() {
        ADLog.i(TAG, "clickEvent, hasClick:$hasClick")
        if (hasClick) return
        hasClick = true
        CoreFactory.reporter?.reportClick(this)
        TechEventManager.reportByPos(exposePos, "click", EventMsg("TAG" to TAG, "ad" to toString()).toString())
    }

    override fun toString(): String =
        "${javaClass.simpleName}(pos:$requestPos, source:$adSource, codeId:$codeId, price:${getPrice()})"
}
