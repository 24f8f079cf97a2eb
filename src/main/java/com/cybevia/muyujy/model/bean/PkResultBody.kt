/*
 * Carries the current round's PK state and merit count, both as integers.
 */
package com.cybevia.muyujy.model.bean

data class PkResultBody(
        /**
         * 当局PK状态
         */
        val pk_res: Int,

        /**
         * 当局pk功德数量
         */
        val pk_user_merit_num: Int
)
