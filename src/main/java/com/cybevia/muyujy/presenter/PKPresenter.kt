/*
 * Forwards PK requests from the fragment to MeritDataFetcher and hands each result back through a
 * view callback, which gets null when a request fails. The view may already be gone, so every
 * callback uses a safe call. Match-info results reach the view through a delay on the current
 * handler, while PK info and result reports go to the view as soon as they arrive.
 */
package com.cybevia.muyujy.presenter

import com.cybevia.muyujy.R
import com.cybevia.muyujy.app.AppState
import com.cybevia.muyujy.base.BasePresenter2
import com.cybevia.muyujy.model.fetcher.MeritDataFetcher
import com.cybevia.muyujy.tools.BeatMode
import com.cybevia.muyujy.tools.NetworkUtils
import com.cybevia.muyujy.tools.SensorEventHelper
import com.cybevia.muyujy.tools.SkinEffectHelper
import com.cybevia.muyujy.tools.TapSource
import com.cybevia.muyujy.tools.WoodenFishHelper
import com.cybevia.muyujy.ui.fragment.PKFragment

//pk相关接口

class PKPresenter(view: PKFragment) : BasePresenter2<PKFragment>(view) {

    /*
        获取Pk匹配信息接口
     */
    fun getPKMatchInfo() {
        // Both the success and the error branch post with the same 2000 ms delay, so the view gets
        // its match result, or null, 2 s after the response.
        MeritDataFetcher.pkMatchInfo({ response ->
            //延时
            AppState.getCurrentHandler().postDelayed({
                view?.getPkMatchInfoResult(response.body)
            }, 2000)
        }, { error ->
            //延时
            AppState.getCurrentHandler().postDelayed({
                view?.getPkMatchInfoResult(null)
            }, 2000)
        })
    }

    /*
        获取Pk信息接口
     */
    fun getPkInfo() {
        // The network check runs before any request: the progress dialog is hidden and the toast
        // is shown, and getPkInfoResult is never called on this path.
        if (NetworkUtils.isNoNetwork()) {
            view?.hideProgressDialog()
            AppState.showToastText(AppState.getStringById(R.string.net_error_tip))
            return
        }
        MeritDataFetcher.queryPkInfo({ response ->
            view?.getPkInfoResult(response.body)
        }, { error ->
            view?.getPkInfoResult(null)
        })
    }

    /*
        Pk结果上报接口
     */
    fun pkResultReport(clickCount: Int, pkUser: String, status: Int) {
        // The voice-effect and skin names are read at report time and sent with Handle mode and
        // the PK source in the merit tracking event.
        val currVoiceEffect = WoodenFishHelper.getInstance().getCurrVoiceEffect().name
        val currSkin = SkinEffectHelper.getInstance().getCurrSkinWrapper(false).name
        SensorEventHelper.trackMeritTimes(
            BeatMode.Handle.desc,
            currVoiceEffect,
            currSkin,
            TapSource.PK.desc,
            clickCount
        )
        // The server report is sent for every status, but the view is told only when status is 1.
        // No error callback is passed here.
        MeritDataFetcher.pkResultReport(clickCount, pkUser, status, { response ->
            if (status == 1) {
                view?.pkResultReport(response.body)
            }
        })
    }

}
