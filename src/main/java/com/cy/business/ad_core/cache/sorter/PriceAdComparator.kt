/*
 * Sorts ads by descending price. Creating one also marks every bidder in the list as part of one
 * bid round, giving each the same new bidId, bid = 1 and an incremented bidNum.
 */
package com.cy.business.ad_core.cache.sorter

import com.cy.common.base.creative.IAdEntity
import com.cy.library.util.UniqueID

open class PriceAdComparator<R : IAdEntity>(
    bidders: List<R>
) : Comparator<R> {

    private val bidUniqueID: String

    override fun compare(ad1: R?, ad2: R?): Int = when {
        ad1 == null -> {
            -1
        }
        ad2 == null -> {
            1
        }
        else -> {
            ad2.getPrice().compareTo(ad1.getPrice())
        }
    }

    init {
        bidUniqueID = UniqueID.createUniqueID()
        bidders.forEach { bidder ->
            bidder.let {
                it.bidId = bidUniqueID
                it.bid = 1
                it.bidNum.incrementAndGet()
            }
        }
    }
}
