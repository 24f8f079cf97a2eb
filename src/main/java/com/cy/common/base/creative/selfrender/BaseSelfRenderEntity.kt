/*
 * Serves as the shared base for self-rendered ad entities. It delegates pricing, caching and
 * load-parameter access to the objects passed to its constructor, and keeps the per-ad interaction
 * state itself. Exposure and click each pass a one-shot guard before they are reported through
 * CoreFactory's reporter and as a tech event keyed by exposePos. registerViewForInteraction logs a
 * registration event, picks the container to use and hands off to the subclass's
 * registerViewForInteractionReal. Each assignment to appStatus is passed on to appDownloadListener
 * as a matching callback.
 */
package com.cy.common.base.creative.selfrender

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup

import com.cy.common.base.creative.DownloadStatus
import com.cy.common.base.creative.IAdEntity
import com.cy.common.base.creative.IAppDownloadListener
import com.cy.common.base.creative.cache.BaseCache
import com.cy.common.base.creative.cache.ICache
import com.cy.common.base.creative.price.BasePrice
import com.cy.common.base.creative.price.IPrice
import com.cy.common.base.creative.reward.IVideoAdListener
import com.cy.common.base.event.EventMsg
import com.cy.common.base.factory.CoreFactory
import com.cy.common.base.load.IFlowLoadParam
import com.cy.common.base.load.fetcher.FetcherLoadParam
import com.cy.common.base.load.fetcher.IFetcherLoadParam
import com.cy.library.logger.ADLog
import com.cy.library.logger.TechEventManager
import com.cy.library.util.CYUtil

/**
 * 具备创意，填充到真实广告场景中的操作
 */
abstract class BaseSelfRenderEntity(
    val loadParam: FetcherLoadParam,
    val basePrice: @JvmSuppressWildcards IPrice = BasePrice(loadParam),
    val baseCache: @JvmSuppressWildcards ICache = BaseCache(loadParam)
) : ISelfRenderEntity,
    IPrice by basePrice,
    ICache by baseCache,
    IFetcherLoadParam by loadParam,
    IFlowLoadParam by loadParam {


    /**
     * hasShow and hasClick only ever go from false to true here, so each instance reports at most
     * one exposure and one click.
     */
    private var hasShow: Boolean = false
    private var hasClick = false
    /**
     * Stays 0 until the first exposeEvent, then holds the elapsedRealtime clock at that moment,
     * which counts time since boot rather than wall time.
     */
    override var exposeTime = 0L
    override var exposePos: String? = null

    override var appDownloadListener: IAppDownloadListener? = null

    override var bitmap: Bitmap? = null

    open var videoView: View? = null
    var shakeView: View? = null
    override var isNeedClickByClientCTR=false
    /**
     * Being lazy, scheduleId (delegated to loadParam) is read on first use rather than during
     * construction; class name, hash code and scheduleId together tell instances apart in logs.
     */
    val TAG by lazy { "${javaClass.simpleName}@${hashCode()}#$scheduleId" }


    override fun clickEvent() {
        ADLog.i(TAG, "clickEvent, hasClick:$hasClick")
        // A repeated click is still logged above but stops here, so it is not reported twice.
        if (hasClick) {
            return
        }
        hasClick = true

        CoreFactory.reporter?.reportClick(this)
        TechEventManager.reportByPos(
            exposePos,
            "click",
            EventMsg(
                "TAG" to TAG,
                "ad" to this.toString()
            ).toString()
        )
    }

    override fun exposeEvent() {
        ADLog.i(TAG, "exposeEvent, hasShow:$hasShow")
        if (hasShow) {
            return
        }
        hasShow = true
        // Set before reportImp(this), so the reporter can already read the exposure time from the
        // entity.
        exposeTime = SystemClock.elapsedRealtime()

        //添加曝光
        CoreFactory.reporter?.reportImp(this)

        onCallExpose(Bundle())
        TechEventManager.reportByPos(
            exposePos,
            "expose",
            EventMsg(
                "TAG" to TAG,
                "ad" to this.toString()
            ).toString()
        )
    }

    // 102/103/104/112 are the video image modes
    final override fun isVideoAd(): Boolean {
        // Final, so subclasses cannot change the set; for example, imageMode 103 gives true and
        // 101 gives false.
        return when (imageMode) {
            102,
            103,
            104,
            112
            -> true
            else -> false
        }
    }

    override fun onDestroy() {
        ADLog.i(TAG, "onDestroy")
    }

    /**
     * Empty defaults that subclasses may override for video playback.
     */
    override fun onVideoPause() = Unit

    override fun onVideoResume() = Unit

    override fun registerViewForInteraction(
        activity: Activity,
        container: ViewGroup,
        clickViews: List<View>,
        creativeViewList: List<View>?,
        listener: ISelfRenderInteractionListener?,
        videoListener: IVideoAdListener<ISelfRenderEntity>?
    ) {
        // Records the incoming container, the current sdkViewGroup and the calling thread before
        // the container choice is made.
        TechEventManager.reportByPos(
            exposePos,
            "regist_start",
            EventMsg(
                "TAG" to TAG,
                "ad" to this.toString(),
                "container" to container.toString(),
                "sdkViewGroup" to sdkViewGroup.toString(),
                "isUIThread" to CYUtil.isUIThread().toString()
            ).toString()
        )

        // If sdkViewGroup is non-null and not equal to container, it replaces container; if it is
        // null or equal, container is used as given.
        val realContainer = sdkViewGroup.takeIf { it != null && container != it } ?: container


        registerViewForInteractionReal(
            activity = activity,
            container = realContainer,
            clickViews = clickViews,
            creativeViewList = creativeViewList,
            listener = listener,
            videoListener = videoListener
        )
    }

    /**
     * Only affects registration if it is assigned before registerViewForInteraction is called.
     */
    var sdkViewGroup: ViewGroup? = null

    abstract fun registerViewForInteractionReal(
        activity: Activity,
        container: ViewGroup,
        clickViews: List<View>,
        creativeViewList: List<View>?,
        listener: ISelfRenderInteractionListener?,
        videoListener: IVideoAdListener<ISelfRenderEntity>? = null
    )

    override var appStatus: Int = DownloadStatus.STATUS_UNKNOWN
        set(value) {
            // The callback fires on every assignment, including one that repeats the current
            // value.
            field = value
            notifyAppStatusChange()
        }

    override fun getAdOrientation(): AdOrientation? {
        // Despite the nullable return type, this always gives V or H, depending on isVerticalAd.
        return if (isVerticalAd()) AdOrientation.V else AdOrientation.H
    }

    private fun notifyAppStatusChange() {
        // The value is read into a local once, so every branch below compares the same value.
        val appStatus = appStatus
        // STATUS_UNKNOWN and any status not listed below produce no listener callback.
        if (appStatus == DownloadStatus.STATUS_UNKNOWN) {
            return
        }
        if (appStatus == DownloadStatus.STATUS_INSTALLED) {
            appDownloadListener?.onInstalled(this)
        } else if (appStatus == DownloadStatus.STATUS_DOWNLOADING) {
            appDownloadListener?.onDownloadActive(this)
        } else if (appStatus == DownloadStatus.STATUS_DOWNLOAD_FINISHED) {
            appDownloadListener?.onDownloadFinished(this)
        } else if (appStatus == DownloadStatus.STATUS_DOWNLOAD_FAILED) {
            appDownloadListener?.onDownloadFailed(this)
        } else if (appStatus == DownloadStatus.STATUS_DOWNLOAD_PAUSED) {
            appDownloadListener?.onDownloadPaused(this)
        }
    }

    class LiveAdData(
        val title: String?,
        var avatar_url: String?,
        var author_nickname: String?,
        var watch_count: Int
    ) {
        override fun toString(): String {
            return "LiveAdData(title=$title, avatar_url=$avatar_url, author_nickname=$author_nickname, watch_count=$watch_count)"
        }
    }
    override var liveAdData: LiveAdData? = null
    /**
     * Defaults to 1 until a subclass or caller sets it.
     */
    override var clickTypeForReport: Int = 1
    override var isWrongTouchAd: Boolean = false //  误触免疫广告
    override var isMisTouch: Boolean = false
    override var soundMute: Boolean = true // 默认 禁音

    override var extraInfo: Map<String, Any>? = null

    override fun getLogoUrl(): String? {
        // Gives an empty string rather than null when a subclass does not override it.
        return ""
    }

    /**
     * The default offers no shake view; subclasses may supply one sized from width and height.
     */
    override fun getShakeView(context: Context, width: Int, height: Int): View? {
        return null
    }


    override fun toString(): String {
        // The tech events above embed this text through this.toString().
        return with(IAdEntity) { adLogger() }
    }
}
