/*
 * Merit query response: non-null code and message, nullable result body.
 */
package com.cybevia.muyujy.model.bean

data class MeritQueryBean(
    val msg: String,
    val code: Int,
    val body: MeritQueryBody?
)
