/*
 * Tells whether a price came from the rule's config or from bidding.
 */
package com.cy.common.base.creative.price

enum class PriceType { Config, Bidding }
