/*
 * Holds an ad's bidding state in mutable fields that start null, zero or false, and resolves the
 * price to use; both bidding-result callbacks here do nothing.
 */
package com.cy.common.base.creative.price

import com.cy.common.base.creative.IAdEntity
import com.cy.common.base.load.fetcher.FetcherLoadParam
import java.util.concurrent.atomic.AtomicLong

class BasePrice(val fetcherLoadParam: FetcherLoadParam) : IPrice {

    override var biddingPrice: PriceInfo? = null

    override var bidId: String? = null

    override var win: Int = 0

    override var cache: Int = 0

    override var bidNum: AtomicLong = AtomicLong()

    override var bid: Int = 0

    override var isCombine: Boolean = false

    /**
     * A set bidding price takes precedence; otherwise the configured price from the load
     * parameters is used.
     */
    override val priceInfo: PriceInfo
        get() = biddingPrice ?: fetcherLoadParam.configPrice

    override var hasReturnBiddingResult = false

    override fun returnBiddingResultAtWin(nextMaxPrice: Double) {
    }

    override fun returnBiddingResultAtLoss(winAd: IAdEntity) {
    }

}
