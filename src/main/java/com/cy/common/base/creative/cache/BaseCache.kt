/*
 * Holds an ad's cache timing fields, each starting at zero, beside its load parameters.
 */
package com.cy.common.base.creative.cache

import com.cy.common.base.load.fetcher.FetcherLoadParam

class BaseCache(val fetcherLoadParam: FetcherLoadParam) : ICache {
    override var enterPoolTimeStamp: Long = 0
    override var expirationTimestamp: Long = 0
    override var cacheMins: Int = 0
}
