package com.cy.sdk.gdt.fetcher

import com.cy.common.base.constant.Error
import com.cy.common.base.creative.IAdEntity
import com.cy.common.base.load.fetcher.BaseFetcher
import com.cy.common.base.load.fetcher.FetcherLoadParam
import com.cy.library.logger.ADLog

/**
 * 优量汇自渲染广告请求，按调用处需要的实体类型返回。
 * No GDT creative class exists in this build, so every request ends as no fill and the flow moves
 * on to the next source.
 */
class GDTSelfRenderFetcher<T : IAdEntity>(loadParam: FetcherLoadParam) : BaseFetcher<List<T>>(loadParam) {

    override fun realLoad(onAdFetched: (List<T>) -> Unit, onFail: (Error) -> Unit) {
        ADLog.i(TAG, "realLoad, codeId:$codeId, no GDT creative")
        onFail(Error.Load.NoFill)
    }
}
