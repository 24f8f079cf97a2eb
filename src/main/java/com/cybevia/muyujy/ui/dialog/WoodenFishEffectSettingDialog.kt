package com.cybevia.muyujy.ui.dialog

/**
 * Message code for the per-second timer.
 */
const val MSG_SECOND_TIMER = 100

//回调到UI页面
const val DIALOG_SETTING_TYPE_WOODEN_FISH = 1
/**
 * Each dialog type needs a distinct value.
 */
const val DIALOG_SETTING_TYPE_FROG = 2
