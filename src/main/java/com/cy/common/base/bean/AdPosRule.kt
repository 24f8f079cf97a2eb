package com.cy.common.base.bean

/**
 * One floor of a position's waterfall: the rules requested together, and the report url of the flow.
 */
class AdPosRule {
    var gUrlV3: String? = null
    var rules: MutableList<AdPosRuleData>? = null

    override fun toString(): String = "AdPosRule(gUrlV3=$gUrlV3, rules=$rules)"
}
