/*
 * Supplies the release server host for the Uri base class.
 */
package com.cy.business.ad_core.strategy.loader

object Release : Uri() {
    override val host: String = "https://ad.cy.example"
}
