/*
 * A listener that reports a scroll index, with flags for fling and final move.
 */
package com.cybevia.muyujy.ui.view.listener

interface FrogScrollCallback {

    fun onCallback(index: Int, isFling: Boolean, finalMove: Boolean)

}
