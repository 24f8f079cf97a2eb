/*
 * Loads startup settings and runs the splash ad for WelcomeActivity. The startup response's
 * version string is saved to AppPrefs. The ad listener tells the activity to move on by sending
 * message 1800001 to its handler, and it cancels that message while an ad is showing. Every ad
 * callback runs only while the activity is not finishing.
 */
package com.cybevia.muyujy.presenter

import android.view.ViewGroup
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.cy.common.base.creative.IAdEntity
import com.cybevia.muyujy.ad.AdLoader
import com.cybevia.muyujy.ad.inter.AdListenerAdapter
import com.cybevia.muyujy.net.CacheHttpChannel
import com.cybevia.muyujy.net.NetUrls
import com.cybevia.muyujy.sp.AppPrefs
import com.cybevia.muyujy.tools.Logger
import com.cybevia.muyujy.ui.activity.WelcomeActivity

class WelcomePresenter(val activity: WelcomeActivity) {

    private val TAG = "WelcomePresenter"

    /**
     * Inline guard: the action is skipped once the activity is finishing, so callbacks that arrive
     * late do not touch its handler or fields.
     */
    private inline fun checkActivityState(action: () -> Unit) {
        if (!activity.isFinishing) {
            action()
        }
    }


    /**
     * 启动时公共配置参数
     */
    fun getStartUpConfig() {
        var url: String = NetUrls.startUpUrl
        url = NetUrls.withCommonParams(url)
        Logger.info(TAG, "getStartUpConfig: url: $url")
        // The callback gets a status code. Code 0 is only logged as a failure, code 5 is parsed as
        // success, and any other code is ignored.
        CacheHttpChannel { _, code, data ->
            when (code) {
                0 -> {
                    Logger.info(TAG, "getStartUpConfig: onFailed: $data")
                }
                5 -> {
                    Logger.info(TAG, "getStartUpConfig: onSuccess--> data: $data")
                    var result = JSON.parseObject(data.toString())
                    val body: JSONObject? = result?.getJSONObject("body")
                    // If the body or its version is missing, the stored key_new_app_version keeps
                    // its old value.
                    if (body != null) {
                        val cloudVersion: String? = body.getString("version")
                        if (cloudVersion != null) {
                            AppPrefs.getInstance().putString("key_new_app_version", cloudVersion)
                        }
                    }
                }
            }
        }.getUrlString(url)
    }


    fun loadAd(adContainer: ViewGroup) {
        // This local is captured by the listener and shared between the click and close callbacks.
        // It starts at 0, so a close with no click before it always sends the message.
        var clickAdTime: Long = 0;
        AdLoader.loadSplash(
            activity,
            "SCREEN",
            adContainer,
            object : AdListenerAdapter() {
                override fun onAdClose(pos: String) {
                    checkActivityState {
                        // If the ad closes within 200 ms of a click, 1800001 is not sent. The
                        // click has already set needCountDown on the activity.
                        if (System.currentTimeMillis() - clickAdTime >= 200) {
                            Logger.info("WelcomeActivity", "广告关闭 - 发送 MSG_COUNT_DOWN 消息")
                            activity.handler.sendEmptyMessage(1800001)
                        }
                    }
                }

                override fun onAdClick(ad: IAdEntity?) {
                    checkActivityState {
                        clickAdTime = System.currentTimeMillis()
                        activity.needCountDown = true
                    }
                }

                override fun onAdShow(ad: IAdEntity?) {
                    checkActivityState {
                        // Removes any queued 1800001 so it does not fire while the ad is on
                        // screen.
                        activity.handler.removeMessages(1800001)
                    }
                }

                override fun onAdLoadFailed(pos: String) {
                    checkActivityState {
                        // If loading fails, the message is sent right away and the flow continues
                        // without an ad.
                        activity.handler.sendEmptyMessage(1800001)
                    }
                }

            })
    }
}
