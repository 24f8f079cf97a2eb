/*
 * Contract for checking whether an ad source is banned and for requesting SDK initialization.
 */
package com.cy.common.base.sdk

import com.cy.library.autowired.api.Provider

@Provider
interface ISDKInitProvider {

    fun isBanSDK(adSource: String): Boolean

    fun requestSDKInit()
}
