/*
 * Exposes a fixed build identifier as a compile-time constant.
 */
package com.cy.common.base.init

class Version {
    companion object {
        const val name: String = "646-0b3264e4"
    }
}
