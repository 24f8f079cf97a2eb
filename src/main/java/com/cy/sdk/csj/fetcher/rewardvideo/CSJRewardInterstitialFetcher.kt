/*
 * Loads a CSJ full-screen video for one ad code and hands the SDK's answer to a load listener
 * together with the fail and fetched callbacks.
 */
package com.cy.sdk.csj.fetcher.rewardvideo

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.cy.common.base.constant.Error
import com.cy.common.base.creative.reward.IRewardEntity
import com.cy.common.base.load.fetcher.BaseFetcher
import com.cy.common.base.load.fetcher.FetcherLoadParam

/**
 * 穿山甲插屏（全屏视频）广告请求
 */
class CSJRewardInterstitialFetcher(loadParam: FetcherLoadParam) : BaseFetcher<List<IRewardEntity>>(loadParam) {

    override fun realLoad(onAdFetched: (List<IRewardEntity>) -> Unit, onFail: (Error) -> Unit) {
        val adNative = TTAdSdk.getAdManager().createAdNative(context)
        // Without an ad-native object nothing can load, so the fetch fails before onRequestStart
        // is ever recorded.
        if (adNative == null) {
            onFail(Error.Load.ManagerInvalid)
            return
        }
        // The slot carries only codeId and the preload type.
        val adSlot = AdSlot.Builder().setCodeId(codeId).setAdLoadType(TTAdLoadType.PRELOAD).build()
        onRequestStart()
        adNative.loadFullScreenVideoAd(adSlot, CSJRewardInterstitialFetcherLoadTrueListener(onFail, this, onAdFetched))
    }
}
