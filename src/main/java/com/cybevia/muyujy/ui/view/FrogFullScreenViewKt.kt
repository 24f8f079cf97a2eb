/*
 * Defines top-level constants for the frog view: message type codes, a final scroll event value, a
 * log tag, velocity settings and an edge range length.
 */
@file:JvmName("FrogFullScreenViewKt")

package com.cybevia.muyujy.ui.view

const val MSG_TYPE_FROG_NORMAL_SCROLL = 100

const val MSG_TYPE_FROG_FAST_MOVE_UP = 101

const val MSG_TYPE_FROG_NORMAL_PLAY_EVENT = 102

const val MSG_TYPE_CHECK_SEND_UP_CANCEL_EVENT = 103

const val SCROLL_FINAL_EVENT = 26

const val TAG = "FrogFullScreenView"

const val TOUCH_VELOCITY_UNIT =  1000

const val TOUCH_VELOCITY_THRESHOLD = 2000

const val EDGE_RANGE_LENGTH = 120
