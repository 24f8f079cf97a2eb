/*
 * Read-only view of a flow request's parameters. It groups the fixed request inputs, the values
 * filled in from the ad-position config response, and typed access to extra key/value parameters
 * and views. FlowLoadParam implements it over a Bundle and a map.
 */
package com.cy.common.base.load

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.cy.common.base.bean.AdPosCfg
import com.cy.common.base.bean.AdPosRule

interface IFlowLoadParam {
    /** 标识。用于对应流中的各个Present */
    val flowUniqueId :String

    //----------广告请求入参---------
    /** 请求广告位id。  */
    val requestPos: String

    /** 请求广告时的Activity Context引用 */
    val  context : Activity?

    /** 请求多个广告 */
    val loadCount: Int

    /** 流请求的模式，是获取广告，还是获取缓存  */
    val loadMode: LoadMode

    /** 要展示的广告容器。  */
    val adContainer: ViewGroup?

    /** 创意的宽,一般和容器宽相同，但是部分渠道会和它有关系*/
    val containerViewWidth: Float? //创意的宽

    /** 创意的高,一般和容器高相同，但是部分渠道会和它有关系*/
    val containerViewHeight: Float? //创意的高

    /** 期望展的位置。  */
    val expectExposePos: String?

    /** 进入的位置。记录广告'是从哪里进入的'。  */
    val enterPos: String?

    //----------广告请求配置接口返回数据---------
    /** 请求广告位配置。 */
    var adPosCfg: AdPosCfg?

    /** CSJ的instanceId */
    var csjPrimeRit: String?

    /** 请求的流。  */
    var requestStrategyFlow: List<AdPosRule>?

    /** 请求的流中第一条规则的gUrlV3 */
    val gUrl: String?

    fun getExtraParamBoolean(param :String): Boolean
    fun getExtraParamFloat(param :String): Float
    fun getExtraParamInt(param :String): Int
    fun getExtraParamLong(param :String): Long
    /**
     * The nullable return leaves room for implementations that return null for a missing key;
     * FlowLoadParam returns "" instead.
     */
    fun getExtraParamString(param :String): String?
    fun setExtraParamString(param :String ,value : String)
    /**
     * Looks up a view passed with the request by key; null if absent.
     */
    fun getExtraView(param: String): View?

}
