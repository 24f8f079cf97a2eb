/*
 * Callback contract for ad lifecycle events: loading, showing, clicking and closing, plus rewarded
 * video completion, close and reward verification.
 */
package com.cybevia.muyujy.ad.inter

import com.cy.common.base.creative.IAdEntity

interface AdListener {
    // 广告加载成功
    fun onAdLoadSuccess(ad: IAdEntity?)

    // 广告加载失败
    fun onAdLoadFailed(pos: String)

    // 广告显示
    fun onAdShow(ad: IAdEntity?)

    // 广告点击
    fun onAdClick(ad: IAdEntity?)

    // 广告关闭
    fun onAdClose(adSource: String)

    // 激励视频播放完毕
    fun onVideoComplete()

    // 激励视频关闭
    fun onVideoClose()

    /**
     * The reward verification payload is nullable, so implementers must handle a missing map.
     */
    fun onRewardVerify(map: Map<String, Any>?)
}
