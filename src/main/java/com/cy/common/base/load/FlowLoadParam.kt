/*
 * Holds the inputs and later-filled config for one ad-loading flow request. Builder collects the
 * settings, and build() creates an instance with a fresh flowUniqueId, swapping a null extra
 * Bundle for an empty one. adPosCfg, csjPrimeRit and requestStrategyFlow start null and are set
 * after construction; gUrl is read from the first rule of requestStrategyFlow. The Activity is
 * held only weakly, so context can become null while the object lives. Extra values are read
 * through typed getters over the Bundle, and extra views by key from the map.
 */
package com.cy.common.base.load

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.cy.common.base.bean.AdPosCfg
import com.cy.common.base.bean.AdPosRule
import com.cy.common.base.cache.AdCombiner
import com.cy.common.base.cache.ServiceLayerCacheFilter
import com.cy.library.util.UniqueID
import java.lang.ref.WeakReference

/**
 * 流的参数
 */
class FlowLoadParam(
    override val requestPos: String,
    val contextWR: WeakReference<Activity>? = null,
    override val loadCount: Int = 1,
    override val loadMode: LoadMode,
    /** 超时时长。  */
    val flowTimeoutMills: Long = 0L,
    /** 优先级流回调超时时长。  */
    var priorityTimeoutMills: Long = 3000L,
    /** 要展示的容器。  */
    override val adContainer: ViewGroup? = null,
    /**额外的参数。  */
    val extraParam: Bundle,
    /**额外的参数View。  */
    val extraView: Map<String, View>? = null,
    override val expectExposePos: String? = null,
    override val enterPos: String? = null,
    /** 是否加载 奖励视频和插全屏广告。true 加载。 */
    val loadRewardSp: Boolean = true,
    /** 创意的宽,一般和容器宽相同，但是部分渠道会和它有关系*/
    override val containerViewWidth: Float ? = null,
    override val containerViewHeight: Float ? = null,
    val adCombiner: AdCombiner? = null,
    val serviceLayerCacheFilter: ServiceLayerCacheFilter? = null,
    val requestStrategyCheck: SLRequestStrategyCheck? = null
):IFlowLoadParam {

    /**FlowPresent的唯一id*/
    override val flowUniqueId: String = UniqueID.createUniqueID()

    /**请求广告位配置。 */
    override var adPosCfg: AdPosCfg? = null
    /** CSJ的instanceId */
    override  var csjPrimeRit: String? = null

    /**
     * Resolved on every read: null when no reference was given or when the Activity has already
     * been collected, so callers must check it each time.
     */
    override val context: Activity?
        get() = contextWR?.get()

    /**
     * Stays null until assigned after construction; gUrl returns null until then.
     */
    override var requestStrategyFlow: List<AdPosRule>? = null

    /**
     * Only the first rule is read. The ?. calls guard a null list and a null gUrlV3, but not an
     * empty list, so a non-null list must hold at least one rule before this is read.
     */
    override val gUrl: String?
        get() = requestStrategyFlow?.get(0)?.gUrlV3

    /**
     * Bundle typed getters return the type's default (false, 0, 0f, 0L) when the key is missing or
     * holds another type, so a missing key cannot be told apart from a stored default.
     */
    override fun getExtraParamBoolean(param: String): Boolean {
        return extraParam.getBoolean(param)
    }
    override fun getExtraParamFloat(param: String): Float {
        return extraParam.getFloat(param)
    }

    override fun getExtraParamInt(param: String): Int {
        return extraParam.getInt(param)
    }

    override fun getExtraParamLong(param: String): Long {
        return extraParam.getLong(param)
    }

    /**
     * With "" as the default, a missing key or a stored null yields "" rather than null, despite
     * the nullable return type.
     */
    override fun getExtraParamString(param: String): String? {
        return extraParam.getString(param, "")
    }

    /**
     * Writes into the Bundle passed to Builder.setExtraParam, which is used as is, so the change
     * is visible to whoever still holds that Bundle.
     */
    override fun setExtraParamString(param :String ,value : String){
        extraParam.putString(param,value)
    }

    /**
     * Null both when no map was given and when the key is absent.
     */
    override fun getExtraView(param: String): View? {
        return extraView?.get(param)
    }

    /**
     * The load mode is fixed when the Builder is created; setRequestPos must be called before
     * build().
     */
    class Builder(private val loadMode: LoadMode) {
        /**
         * lateinit: if setRequestPos was never called, reading it in build() throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var requestPos: String
        private var contextWR: WeakReference<Activity>? = null
        private var loadCount  = 1
        private var containerViewWidth: Float?  = null
        private var containerViewHeight: Float?  = null
        private var flowTimeoutMills: Long = 0L
        /**
         * Same default as the constructor's, so the value is unchanged whether or not the setter
         * is called.
         */
        private var priorityTimeoutMills: Long = 3000L
        private var exposePos: String? = null
        private var adContainer: ViewGroup? = null
        /**额外的参数。  */
        private var extraParam: Bundle? = null
        /**额外的参数View。  */
        private var extraView: Map<String, View>? = null
        private var enterPos: String? = null
        private var loadRewardSp: Boolean = true
        private var adCombiner: AdCombiner? = null

        /**
         * 过滤广告回调
         */
        private var serviceLayerCacheFilter: ServiceLayerCacheFilter? = null

        private var requestStrategyCheck : SLRequestStrategyCheck? = null

        fun setRequestPos(adPos: String): Builder {
            requestPos = adPos
            return this
        }

        /**
         * Wrapped in a WeakReference so this request does not keep the Activity from being
         * collected.
         */
        fun setContext(activity: Activity): Builder {
            contextWR = WeakReference(activity)
            return this
        }

        fun setLoadCount(loadCount: Int): Builder {
            this.loadCount = loadCount
            return this
        }

        fun setExposePos(exposePos: String?): Builder {
            this.exposePos = exposePos
            return this
        }

        fun setAdContainer(adContainer: ViewGroup?): Builder {
            this.adContainer = adContainer
            return this
        }

        fun setContainerViewWidth(size: Float?): Builder {
            this.containerViewWidth = size
            return this
        }

        fun setContainerViewHeight(size: Float?): Builder {
            this.containerViewHeight = size
            return this
        }

        fun setEnterPos(enterPos: String?): Builder {
            this.enterPos = enterPos
            return this
        }

        fun setFlowTimeoutMills(flowTimeoutMills: Long): Builder {
            this.flowTimeoutMills = flowTimeoutMills
            return this
        }

        fun setPriorityTimeoutMills(priorityTimeoutMills: Long): Builder {
            this.priorityTimeoutMills = priorityTimeoutMills
            return this
        }

        /**
         * Null is allowed; build() then supplies a new empty Bundle.
         */
        fun setExtraParam(extraParam: Bundle?): Builder {
            this.extraParam = extraParam
            return this
        }

        fun setExtraView(extraView: Map<String, View>?): Builder {
            this.extraView = extraView
            return this
        }

        fun setLoadRewardSp(flag: Boolean): Builder {
            this.loadRewardSp = flag
            return this
        }

        fun setAdCombiner(adCombiner: AdCombiner?): Builder {
            this.adCombiner = adCombiner
            return this
        }

        fun setServiceLayerCacheFilter(serviceLayerFilter: ServiceLayerCacheFilter?): Builder {
            this.serviceLayerCacheFilter = serviceLayerFilter
            return this
        }

        fun setSLRequestStrategyCheck(requestStrategyCheck : SLRequestStrategyCheck?): Builder {
            this.requestStrategyCheck = requestStrategyCheck
            return this
        }

        /**
         * Each call creates a new instance with its own flowUniqueId. Calling it again on the same
         * Builder passes the same Bundle and view map, so both instances share them.
         */
        fun build(): FlowLoadParam {
            return FlowLoadParam(
                requestPos = requestPos,
                contextWR = contextWR,
                loadCount = loadCount,
                loadMode = loadMode,
                flowTimeoutMills = flowTimeoutMills,
                priorityTimeoutMills = priorityTimeoutMills,
                adContainer = adContainer,
                extraParam = extraParam?:Bundle(),
                extraView = extraView,
                expectExposePos = exposePos,
                enterPos = enterPos,
                loadRewardSp = loadRewardSp,
                containerViewWidth = containerViewWidth,
                containerViewHeight = containerViewHeight,
                adCombiner = adCombiner,
                serviceLayerCacheFilter = serviceLayerCacheFilter,
                requestStrategyCheck = requestStrategyCheck
            )
        }
    }
}
