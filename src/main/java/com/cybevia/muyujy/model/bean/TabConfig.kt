/*
 * Holds an optional nav_rank list of strings, which may be null.
 */
package com.cybevia.muyujy.model.bean

data class TabConfig(
    val nav_rank: List<String>?
)
