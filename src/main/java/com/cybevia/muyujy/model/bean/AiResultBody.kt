/*
 * Payload holding answer counts and merit gear values from the server.
 */
package com.cybevia.muyujy.model.bean

data class AiResultBody(
    val answer_num: Int,
    val merit_exchange_answer_num: Int,
    val merit_gear: String,
    val base_merit_gear: Int
)
