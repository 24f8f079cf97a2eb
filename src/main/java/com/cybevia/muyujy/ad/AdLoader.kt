/*
 * Loads and shows reward-style and splash ads through CYAdSDK and turns SDK callbacks into calls
 * on the app's AdListenerAdapter or AdListener. loadRewardOrInsertAd first checks whether showing
 * is allowed. It then shows a blocking full-screen progress dialog and requests a reward ad. On
 * success it shows the first entity with a RewardSelfAdRender2 bound to the optional container.
 * The dialog is one shared field, so showLoading must have built it before either load callback
 * calls dismiss. loadSplash requests a splash into the given container with no combiner, cache
 * filter or request strategy check.
 */
package com.cybevia.muyujy.ad

import android.app.Activity
import android.app.Dialog
import android.content.ContextWrapper
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cy.common.base.constant.Error
import com.cy.common.base.creative.IAdEntity
import com.cy.common.base.creative.reward.IRewardEntity
import com.cy.common.base.creative.reward.IRewardVideoListener
import com.cy.common.base.creative.reward.render.RewardSelfAdRender2
import com.cy.common.base.init.CYAdSDK
import com.cy.common.base.load.FlowLoadParam
import com.cy.common.base.load.IAdLoadListener
import com.cy.common.base.load.ISplashAdListener
import com.cy.common.base.load.LoadMode
import com.cybevia.muyujy.R
import com.cybevia.muyujy.ad.inter.AdListener
import com.cybevia.muyujy.ad.inter.AdListenerAdapter
import com.cybevia.muyujy.ad.strategy.InsertStrategyImpl
import com.cybevia.muyujy.base.theme.loader.ThemeManager
import com.cybevia.muyujy.databinding.BaseTextProgressBinding
import com.cybevia.muyujy.tools.Logger

object AdLoader {

    const val TAG = "TAG_AdLoader"

    /**
     * Built on the first showLoading call with that call's activity, then reused for later calls
     * from the same activity and rebuilt for another one.
     */
    lateinit var mProgressDialog: Dialog

    /**
     * A dialog built with a theme wraps its activity in a ContextThemeWrapper, so the check
     * unwraps one level and compares baseContext by identity. The dialog ignores back presses and
     * outside touches, so it stays up until a load callback dismisses it. Any exception here is
     * only logged.
     */
    private fun showLoading(activity: Activity) {
        try {
            if (!this::mProgressDialog.isInitialized || (mProgressDialog.context as ContextWrapper).baseContext !== activity) {
                val binding = BaseTextProgressBinding.inflate(LayoutInflater.from(activity))
                binding.root.setBackgroundColor(Color.TRANSPARENT)
                binding.alertProgressBar.setProgressColor(ThemeManager.getInstance().getColor(R.color.color_E0CB9D))
                mProgressDialog = Dialog(activity, R.style.DialogFullScreen).apply {
                    setContentView(binding.root)
                    setCancelable(false)
                    setCanceledOnTouchOutside(false)
                }
            }
            // Never shows the dialog twice or on an activity that is finishing. The dialog may
            // still be rebuilt before this return.
            if (mProgressDialog.isShowing || activity.isFinishing) return
            mProgressDialog.show()
        } catch (e: Exception) {
            Logger.printError(e)
        }
    }

    fun loadRewardOrInsertAd(
        activity: Activity,
        posCode: String,
        selfRenderAdContainer: ViewGroup? = null,
        listener: AdListenerAdapter? = null
    ) {
        // Only the insert position is gated by InsertStrategyImpl. Reward positions load whenever
        // the activity is not finishing. This path reports an empty failure message and never
        // shows the dialog.
        if ((posCode == POS_INSERT && !InsertStrategyImpl.isShowInsert()) || activity.isFinishing) {
            Logger.log(TAG, "loadRewardOrInsertAd: 不满足展示条件")
            listener?.onAdLoadFailed("")
            return
        }
        val param = FlowLoadParam.Builder(LoadMode.LoadToReturn)
            .setContext(activity)
            .setRequestPos(posCode)
            .setExposePos(posCode)
            .build()
        showLoading(activity)
        CYAdSDK.loadRewardAd(param, object : IAdLoadListener<List<IRewardEntity>> {
            override fun onFail(error: Error) {
                super.onFail(error)
                Logger.log(TAG, "onFail: posCode: $posCode 请求失败： $error")
                // Both outcomes dismiss the shared dialog first. On failure the listener receives
                // the SDK error message.
                mProgressDialog.dismiss()
                listener?.onAdLoadFailed(error.message)
            }

            override fun onAdFetched(ad: List<IRewardEntity>) {
                super.onAdFetched(ad)
                Logger.log(TAG, "onAdFetched: posCode: $posCode 广告请求成功")
                mProgressDialog.dismiss()
                // Only ad[0] is shown. The render is given the container, which stays null when
                // the caller supplies no self-render layout.
                val render = RewardSelfAdRender2()
                render.setAdContainer(selfRenderAdContainer)
                ad[0].showAd(activity, object : IRewardVideoListener {
                    override fun onAdShow() {
                        Logger.log(TAG, "onAdShow: ")
                        // Show and click are forwarded with a null entity, so listeners get no ad
                        // object from these two calls.
                        listener?.onAdShow(null)
                    }

                    override fun onAdClick() {
                        Logger.log(TAG, "onAdClick: ")
                        listener?.onAdClick(null)
                    }

                    override fun onRewardVerify(map: Map<String, Any>?) {
                        Logger.log(TAG, "onRewardVerify: ")
                        listener?.onRewardVerify(map)
                    }

                    override fun onVideoComplete() {
                        Logger.log(TAG, "onVideoComplete: ")
                        listener?.onVideoComplete()
                    }

                    override fun onVideoClose() {
                        Logger.log(TAG, "onVideoClose: ")
                        // The container is hidden on every close. The insert position reports
                        // onAdClose with an empty source, and every other position reports
                        // onVideoClose.
                        selfRenderAdContainer?.visibility = View.GONE
                        if (posCode == POS_INSERT) {
                            listener?.onAdClose("")
                        } else {
                            listener?.onVideoClose()
                        }
                    }
                }, render)
            }
        })

    }

    fun loadSplash(activity: Activity, splshPos: String, container: ViewGroup, listener: AdListener) {
        val param = FlowLoadParam.Builder(LoadMode.LoadToReturn)
            .setContext(activity)
            .setRequestPos(splshPos)
            .setExposePos(splshPos)
            .setAdContainer(container)
            .setAdCombiner(null)
            .setServiceLayerCacheFilter(null)
            .setSLRequestStrategyCheck(null)
            .build()
        // onAdRender only logs. Success reaches the listener only through onSplashRenderSec, and a
        // failure passes the position code instead of the error.
        CYAdSDK.loadSplash(param, object : ISplashAdListener() {
            override fun onAdClick(adEntity: IAdEntity) {
                super.onAdClick(adEntity)
                Logger.debug(TAG, "DrawScreenHelper#loadScreenAd   onAdClick,ad:$adEntity")
                listener.onAdClick(adEntity)
            }

            override fun onAdClose(adSource: String) {
                super.onAdClose(adSource)
                Logger.debug(TAG, "DrawScreenHelper#loadScreenAd   onAdClose,adSource:$adSource")
                listener.onAdClose(adSource)
            }

            override fun onAdRender(adEntity: IAdEntity, isFullScreen: Boolean) {
                super.onAdRender(adEntity, isFullScreen)
                Logger.debug(TAG, "DrawScreenHelper#loadScreenAd   onAdRender,ad:$adEntity")
            }

            override fun onAdShow(adEntity: IAdEntity) {
                super.onAdShow(adEntity)
                Logger.debug(TAG, "DrawScreenHelper#loadScreenAd   onAdShow,ad:$adEntity")
                listener.onAdShow(adEntity)
            }

            override fun onFail(error: Error) {
                super.onFail(error)
                Logger.debug(TAG, "DrawScreenHelper#loadScreenAd   onFail,error:$error")
                listener.onAdLoadFailed(splshPos)
            }

            override fun onSplashRenderSec(adEntity: IAdEntity) {
                super.onSplashRenderSec(adEntity)
                Logger.debug(TAG, "DrawScreenHelper#loadScreenAd   onSplashRenderSec,ad:$adEntity")
                listener.onAdLoadSuccess(adEntity)
            }
        })
    }
}
