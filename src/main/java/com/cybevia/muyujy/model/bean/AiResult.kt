/*
 * Response wrapper holding a code, a message and an AiResultBody.
 */
package com.cybevia.muyujy.model.bean

data class AiResult(
    val code: Int,
    val msg: String,
    val body: AiResultBody
)
