/*
 * Top-level Kotlin functions that forward each call unchanged to AppState.
 */
package com.cybevia.muyujy.app

import android.os.Handler

fun getCurrentHandler(): Handler? = AppState.getCurrentHandler()

fun getStringById(resId: Int): String = AppState.getStringById(resId)

fun showToastText(text: String?) = AppState.showToastText(text)
