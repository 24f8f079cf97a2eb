/*
 * Four non-null integer counts: three for today, plus merit_num.
 */
package com.cybevia.muyujy.model.bean

data class MeritQueryBody(
    val today_muyu_merit_num: Int,
    val today_cicada_num: Int,
    val today_merit_num: Int,
    val merit_num: Int
)
