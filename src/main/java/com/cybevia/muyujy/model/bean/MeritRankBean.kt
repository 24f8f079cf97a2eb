/*
 * Ranking response; unlike the other wrappers here, its body is non-null.
 */
package com.cybevia.muyujy.model.bean

data class MeritRankBean(
    val code: Int,
    val msg: String,
    val body: MeritBody
)
