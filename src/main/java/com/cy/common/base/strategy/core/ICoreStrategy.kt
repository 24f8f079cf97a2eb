package com.cy.common.base.strategy.core

/**
 * A strategy module told when the SDK has been initialised.
 */
interface ICoreStrategy {
    fun onSDKInit()
}
