package com.cy.sdk.gdt.fetcher

import com.cy.common.base.constant.Error
import com.cy.common.base.creative.IAdEntity
import com.cy.common.base.load.fetcher.BaseFetcher
import com.cy.common.base.load.fetcher.FetcherLoadParam
import com.cy.library.logger.ADLog

/**
 * 优量汇开屏广告请求
 * No GDT creative class exists in this build, so every request ends as no fill and the flow moves
 * on to the next source.
 */
class GDTSplashFetcher(loadParam: FetcherLoadParam) : BaseFetcher<List<IAdEntity>>(loadParam) {

    override fun realLoad(onAdFetched: (List<IAdEntity>) -> Unit, onFail: (Error) -> Unit) {
        ADLog.i(TAG, "realLoad, codeId:$codeId, no GDT creative")
        onFail(Error.Load.NoFill)
    }
}
