/*
 * Wraps a PKInfoBody with a response message and a numeric code.
 */
package com.cybevia.muyujy.model.bean

data class PkInfoResult(

        val msg: String,
        val code: Int,
        val body: PKInfoBody

)
