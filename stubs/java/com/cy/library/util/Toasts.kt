// Stand-in for the com.cy.library utilities (not served): a system toast shown on the main thread.
package com.cy.library.util

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

fun Context?.showSystemToast(msg: String) {
    val context = this ?: return
    Handler(Looper.getMainLooper()).post { Toast.makeText(context, msg, Toast.LENGTH_SHORT).show() }
}
