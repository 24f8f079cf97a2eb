package com.cy.common.base.cache

import com.cy.common.base.creative.IAdEntity

/**
 * Lets the app keep cached ads it cannot use for this request out of the result.
 */
interface ServiceLayerCacheFilter {
    fun accept(ad: IAdEntity): Boolean
}
