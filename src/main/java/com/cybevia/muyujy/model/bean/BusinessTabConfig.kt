/*
 * Response wrapper whose body may be null, and whose body's tab config may be null too.
 */
package com.cybevia.muyujy.model.bean

data class BusinessTabConfig(
    val msg: String,
    val code: Int,
    val body: BusinessTabConfigBody?
)
