package com.cy.common.base.creative.reward

import com.cy.common.base.creative.IAdEntity

/**
 * @description 激励视频回调函数
 */
interface IVideoAdListener<T : IAdEntity> {

    /**
     * 视频播放进度更新
     */
    fun onProgressUpdate(current: Long, total: Long)

    /**
     * 视频广告展示
     */
    fun onVideoAdStartPlay(ad: T)

    /**
     * 视频广告继续播放
     */
    fun onVideoAdContinuePlay(ad: T)

    /**
     * 视频广告暂停播放
     */
    fun onVideoAdPaused(ad: T)

    /**
     * 视频广告播放完成
     */
    fun onVideoAdComplete(ad: T)

    /**
     * 视频物料加载成功
     */
    fun onVideoAdLoaded(ad: T)

    /**
     * 播放出错
     */
    fun onVideoError(code: Int, error: String?)

    /**
     * 重试播放
     */
    fun onVideoClickRetry()
}
