package com.cy.common.base.cache

import com.cy.common.base.creative.IAdEntity

/**
 * Decides, when several ads are taken from a pool, whether the next one may be shown together with
 * those already taken.
 */
interface AdCombiner {
    fun canCombine(taken: List<IAdEntity>, next: IAdEntity): Boolean
}
