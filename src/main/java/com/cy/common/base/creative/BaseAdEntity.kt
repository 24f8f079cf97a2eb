/*
 * A minimal cache-trackable ad record that wraps a fetcher load parameter; its cache duration and
 * pool timestamps all start at zero.
 */
package com.cy.common.base.creative

import com.cy.common.base.creative.cache.ICache
import com.cy.common.base.load.fetcher.FetcherLoadParam

class BaseAdEntity(
    @JvmField val fetcherLoadParam: FetcherLoadParam
) : ICache {
    override var cacheMins = 0
    override var enterPoolTimeStamp = 0L
    override var expirationTimestamp = 0L
}
