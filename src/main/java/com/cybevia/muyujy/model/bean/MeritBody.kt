/*
 * Pairs the merit ranking list with the current user's rank entry.
 */
package com.cybevia.muyujy.model.bean

data class MeritBody(
    val merit_rank_data: List<UserMeritData>?,
    val current_user_rank_data: UserCurrentRank?
)
