/*
 * Receives a load's result, the fetched ad or an Error; both default to doing nothing.
 */
package com.cy.common.base.load

import com.cy.common.base.constant.Error

interface IAdLoadListener<T> {
    fun onAdFetched(ad: T) {}
    fun onFail(e: Error) {}
}
