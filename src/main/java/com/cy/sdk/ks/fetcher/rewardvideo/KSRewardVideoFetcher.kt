/*
 * Starts a KsAdSDK reward video load for a numeric code id. Handling of the SDK's answer is left
 * to RewardVideoLoadListener, which receives this fetcher and both callbacks.
 */
package com.cy.sdk.ks.fetcher.rewardvideo

import com.cy.common.base.constant.Error
import com.cy.common.base.creative.reward.IRewardEntity
import com.cy.common.base.load.fetcher.BaseFetcher
import com.cy.common.base.load.fetcher.FetcherLoadParam
import com.cy.library.util.CYUtil
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsScene

class KSRewardVideoFetcher(loadParam: FetcherLoadParam) : BaseFetcher<List<IRewardEntity>>(loadParam) {

    override fun realLoad(onAdFetched: (List<IRewardEntity>) -> Unit, onFail: (Error) -> Unit) {
        // This check keeps toLong() below from seeing a non-numeric id such as "abc"; that case
        // fails with CodeIdError and never starts a request.
        if (!CYUtil.isLong(loadParam.codeId)) {
            onFail(Error.Load.CodeIdError)
            return
        }
        val scene = KsScene.Builder(loadParam.codeId.toLong()).build()
        val manager = KsAdSDK.getLoadManager()
        onRequestStart()
        // The listener is given this fetcher so it can call onRequestFill and read loadParam once
        // ads arrive.
        manager.loadRewardVideoAd(scene, RewardVideoLoadListener(onFail, this, onAdFetched))
    }
}
