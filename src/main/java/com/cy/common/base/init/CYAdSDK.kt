package com.cy.common.base.init

import android.content.Context
import com.cy.common.base.bean.AdPosCfg
import com.cy.common.base.bean.AdPosRule
import com.cy.common.base.constant.Error
import com.cy.common.base.context.SDKContext
import com.cy.common.base.creative.reward.IRewardEntity
import com.cy.common.base.factory.CoreFactory
import com.cy.common.base.load.FlowLoadParam
import com.cy.common.base.load.IAdLoadListener
import com.cy.common.base.load.ISplashAdListener

/**
 * The ad SDK as the app sees it: init, splash and reward loads, and the strategy of a position.
 */
object CYAdSDK {

    fun init(context: Context, config: CYInitConfig, callback: CYInitCallback) {
        // A later start in the same process finds the SDK already initialised and ready.
        val error = SDKContext.init(context.applicationContext, context, config)
        if (error == null || error == Error.Init.HasInit) callback.success() else callback.fail(error)
    }

    fun loadSplash(param: FlowLoadParam, listener: ISplashAdListener) {
        val adManager = CoreFactory.adManager
        if (!SDKContext.isInit || adManager == null) {
            listener.onFail(Error.Load.ManagerInvalid)
            return
        }
        adManager.createSplashLoad().load(param, listener)
    }

    fun loadRewardAd(param: FlowLoadParam, listener: IAdLoadListener<List<IRewardEntity>>) {
        val adManager = CoreFactory.adManager
        if (!SDKContext.isInit || adManager == null) {
            listener.onFail(Error.Load.ManagerInvalid)
            return
        }
        adManager.createRewardVideoLoad().load(param, listener)
    }

    /** Null until the SDK is initialised or while the position has no strategy. */
    fun getPosStrategy(pos: String): AdPosCfg? =
        if (SDKContext.isInit) CoreFactory.strategyManager?.getPosStrategy(pos) else null

    fun getRequestStrategy(pos: String): List<AdPosRule>? =
        if (SDKContext.isInit) CoreFactory.strategyManager?.getRequestStrategy(pos) else null
}
