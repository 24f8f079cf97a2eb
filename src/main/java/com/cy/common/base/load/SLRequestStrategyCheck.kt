/*
 * Hook for checking a request strategy rule; by default every rule is accepted.
 */
package com.cy.common.base.load

interface SLRequestStrategyCheck {
    data class RequestStrategy(
        val id :String? = "",
        val adSource :String? = "",
        val adPos :String? = ""
    )
    fun isRuleDateValid(rule:RequestStrategy):Boolean{
        return true
    }
}
