/*
 * Pairs a numeric code and a message with a PkResultBody for the round.
 */
package com.cybevia.muyujy.model.bean

data class PkResult(

    val code: Int,
    val msg: String,
    val body: PkResultBody
)
