package com.cy.common.base.event

import com.cy.common.base.constant.Error

/**
 * The text of a tech event: its fields, and the error first when there is one.
 */
class EventMsg(vararg pairs: Pair<String, String?>) {

    private val fields = linkedMapOf<String, String?>()

    init {
        pairs.forEach { fields[it.first] = it.second }
    }

    constructor(error: Error, vararg pairs: Pair<String, String?>) :
            this("errorCode" to error.code, "errorMsg" to error.message, *pairs)

    override fun toString(): String = fields.entries.joinToString(", ", "{", "}") { "${it.key}=${it.value}" }
}
