/*
 * Bridges the full-screen video listener to the fetcher's callbacks: an error becomes an Error
 * carrying the numeric code as text, and only the cached callback passes the ad on, as a
 * FullScreenVideoCachedTask handed to the fetcher's callbackRun.
 */
package com.cy.sdk.csj.fetcher.rewardvideo

import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.cy.common.base.constant.Error
import com.cy.common.base.creative.reward.IRewardEntity

class CSJRewardInterstitialFetcherLoadTrueListener(
    private val onFail: (Error) -> Unit,
    private val fetcher: CSJRewardInterstitialFetcher,
    private val onAdFetched: (List<IRewardEntity>) -> Unit
) :
    TTAdNative.FullScreenVideoAdListener {
    override fun onError(code: Int, message: String?) {
        onFail.invoke(Error.create(code.toString(), message ?: ""))
    }

    override fun onFullScreenVideoCached(fullScreenAd: TTFullScreenVideoAd?) {
        fetcher.callbackRun(
            FullScreenVideoCachedTask(
                fullScreenAd,
                onFail,
                fetcher,
                onAdFetched
            )
        )
    }

    /**
     * Left empty, so an ad that is loaded but not yet cached is never delivered.
     */
    override fun onFullScreenVideoAdLoad(ttFullScreenVideoAd: TTFullScreenVideoAd?) {
    }

    @Deprecated("Deprecated in Java")
    override fun onFullScreenVideoCached() {
    }
}
