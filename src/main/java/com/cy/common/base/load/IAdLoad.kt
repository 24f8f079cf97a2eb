package com.cy.common.base.load

/**
 * One ad request of a position: the loader runs the position's flow and answers the listener once.
 */
interface IAdLoad<T, L> {
    fun load(param: FlowLoadParam, listener: L)
    fun onDestroy()
}
