package com.cy.sdk.gdt.fetcher.rewardvideo

import com.cy.common.base.constant.Error
import com.cy.common.base.creative.reward.IRewardEntity
import com.cy.common.base.load.fetcher.BaseFetcher
import com.cy.common.base.load.fetcher.FetcherLoadParam
import com.cy.library.logger.ADLog

/**
 * 优量汇激励视频广告请求
 * No GDT creative class exists in this build, so every request ends as no fill and the flow moves
 * on to the next source.
 */
class GDTRewardVideoFetcher(loadParam: FetcherLoadParam) : BaseFetcher<List<IRewardEntity>>(loadParam) {

    override fun realLoad(onAdFetched: (List<IRewardEntity>) -> Unit, onFail: (Error) -> Unit) {
        ADLog.i(TAG, "realLoad, codeId:$codeId, no GDT creative")
        onFail(Error.Load.NoFill)
    }
}
