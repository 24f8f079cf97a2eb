/*
 * Declares one method, onDismiss, which receives an Int type.
 */
package com.cybevia.muyujy.ui.dialog

interface DismissCallback {
    fun onDismiss(
        type: Int
    )
}
