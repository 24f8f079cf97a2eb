/*
 * Wraps one Boolean in an object that prints its value.
 */
package com.cy.common.base.bean

class FunBoolResult(val value: Boolean) {
    override fun toString(): String = "FunBoolResult(value=$value)"
}
