/*
 * Pairs a numeric code and a message with the matched opponent's PkMatchBody.
 */
package com.cybevia.muyujy.model.bean

data class PkMatchResult(
    val code: Int,
    val msg: String,
    val body: PkMatchBody
)
