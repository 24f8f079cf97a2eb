package com.cy.business.ad_core.load

import com.cy.common.base.creative.IAdEntity
import com.cy.common.base.load.IAdLoadListener
import com.cy.common.base.load.fetcher.FetcherLoadParam
import com.cy.common.base.load.fetcher.IAdFetcher

/**
 * A cached load whose fetchers come from the given lookup (adSource, mixAdType, loadParam).
 * Subclass it with a concrete R, so the cache can filter its ads by type.
 */
abstract class FlowAdLoad<R : IAdEntity>(
    private val fetcherOf: (String?, String?, FetcherLoadParam) -> IAdFetcher<List<R>>?
) : CacheAdLoad<R, IAdLoadListener<List<R>>>() {

    override fun createAdLoader(adSource: String?, mixAdType: String?, loadParam: FetcherLoadParam): IAdFetcher<List<R>>? =
        fetcherOf(adSource, mixAdType, loadParam)
}
