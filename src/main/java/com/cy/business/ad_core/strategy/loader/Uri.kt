/*
 * Builds strategy and SDK-init endpoint strings once each from the host a subclass supplies.
 */
package com.cy.business.ad_core.strategy.loader

abstract class Uri() {

    abstract val host: String

    val strategy: String by lazy { "$host/ad/cfg?" }

    val sdkInit: String by lazy { "$host/cy/sdkinit" }
}
