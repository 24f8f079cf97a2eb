/*
 * Supplies the sandbox server host for the Uri base class.
 */
package com.cy.business.ad_core.strategy.loader

object SandBox : Uri() {
    override val host: String = "https://sandbox-ad.cy.example"
}
