/*
 * Holds a player's PK statistics together with their nickname and avatar.
 */
package com.cybevia.muyujy.model.bean

data class PKInfoBody(
        val pk_num: Int,
        val pk_victory_rate: String,
        val history_must_quick_num: Int,
        val nick: String,
        val avatar: String

)
