/*
 * Defines top-level constants for the frog widget: message type codes, a final scroll event value
 * and an edge range length.
 */
@file:JvmName("FrogViewKt")

package com.cybevia.muyujy.ui.widget

const val MSG_TYPE_FROG_NORMAL_SCROLL = 100

const val MSG_TYPE_FROG_FAST_MOVE_UP = 101

const val MSG_TYPE_FROG_NORMAL_PLAY_EVENT = 102

const val MSG_TYPE_CHECK_SEND_FINAL_EVENT = 103

const val SCROLL_FINAL_EVENT = 26

const val EDGE_RANGE_LENGTH = 50
