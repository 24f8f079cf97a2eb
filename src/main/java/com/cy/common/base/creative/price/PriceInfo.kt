package com.cy.common.base.creative.price

/**
 * A price in fen, configured or from bidding.
 */
class PriceInfo(priceCent: Double, val type: PriceType) {

    constructor(priceCent: Int, type: PriceType) : this(priceCent.toDouble(), type)

    val num: Double = priceCent

    override fun toString(): String = "PriceInfo(num=$num, type=$type)"
}
