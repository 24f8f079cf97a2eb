/*
 * Maps each ad network to the lowercase source string naming it.
 */
package com.cy.common.base.constant

enum class SDK(val source: String) {
    CSJ("csj"),
    GDT("gdt"),
    KS("ks"),
    ADX("adx")
}
