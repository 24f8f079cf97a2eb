/*
 * Reads the Android release and the device model, giving an empty string when the platform value
 * is null.
 */
package com.cy.common.base.util

import android.os.Build

object Device {
    fun getAndroidVersion(): String = Build.VERSION.RELEASE ?: ""

    fun getModel(): String = Build.MODEL ?: ""
}
