/*
 * Holds one ad network's app id, as the host app's default map stores it.
 */
package com.cy.common.base.constant

class SDKAppInfo(val appId: String) {
    override fun toString(): String = "SDKAppInfo(appId=$appId)"
}
