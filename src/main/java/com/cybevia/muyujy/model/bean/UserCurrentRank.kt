/*
 * Holds a user's ranking state; getters map rank_status 1, 2 and 3 to in-rank, unranked and
 * updating.
 */
package com.cybevia.muyujy.model.bean

data class UserCurrentRank(
    val rank_status: Int,//当前排行：1-在榜中，2-暂未上榜，3-正在更新
    val merit_num_str: String?,
    val enter_rank_need_merit_num: String?,//登上排行所需的功德
    val content: String?
) {
    /**
     * Declared in the body, so equals, hashCode and copy ignore avatar and nick.
     */
    var avatar: String? = null
    var nick: String? = null

    val isInRank: Boolean
        get() {
            return rank_status == 1
        }

    val isNotInRank: Boolean
        get() {
            return rank_status == 2
        }

    val isWaitingRankUpdate: Boolean
        get() {
            return rank_status == 3

        }
}
