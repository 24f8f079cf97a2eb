// Stand-in for the com.cy.library logger (not served): the ad layer's log, on android.util.Log.
// Info, verbose and warning lines are written only in debug mode; errors always.
package com.cy.library.logger

import android.util.Log

object ADLog {

    @Volatile
    private var debug = false

    fun debug(enable: Boolean) {
        debug = enable
    }

    fun v(tag: String, msg: String) {
        if (debug) Log.v(tag, msg)
    }

    fun i(tag: String, msg: String) {
        if (debug) Log.i(tag, msg)
    }

    fun w(tag: String, msg: String) {
        if (debug) Log.w(tag, msg)
    }

    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }

    /** The message followed by the stack of the calling thread. */
    fun getStackTraceString(msg: String): String = msg + "\n" + Log.getStackTraceString(Throwable())
}
