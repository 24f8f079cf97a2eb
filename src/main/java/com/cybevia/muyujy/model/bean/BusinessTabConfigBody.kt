/*
 * Wraps an optional TabConfig under the config_data key.
 */
package com.cybevia.muyujy.model.bean

data class BusinessTabConfigBody(
    val config_data: TabConfig?
)
