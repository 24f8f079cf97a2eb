/*
 * Holds one user's entry in a merit ranking list.
 */
package com.cybevia.muyujy.model.bean

data class UserMeritData(
    val nick: String,
    val user_id: String,
    val rank: Int,
    val avatar: String,
    val merit_num: Int,
    val merit_num_str: String?
)
