package com.cy.common.base.strategy.loader

interface IStrategyLoadListener {
    /** The load has ended; success tells whether a new strategy is in place. */
    fun onLoadFinish(success: Boolean)
}
