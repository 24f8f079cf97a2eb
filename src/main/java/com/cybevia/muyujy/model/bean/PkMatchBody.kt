/*
 * Describes the matched PK opponent by id, nickname, avatar and victory rate.
 */
package com.cybevia.muyujy.model.bean

data class PkMatchBody(

        val pk_user_id: String,

        val pk_user_nick_name: String,

        val pk_user_avatar: String,

        val pk_user_victory_rate: String


)
