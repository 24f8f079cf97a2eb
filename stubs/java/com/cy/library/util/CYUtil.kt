// Stand-in for the com.cy.library utilities (not served): thread check, number parsing, generic type
// argument lookup, get-or-create on a shared map.
package com.cy.library.util

import android.os.Looper
import java.lang.reflect.ParameterizedType

object CYUtil {

    fun isUIThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

    /** The number in s, or 0 when s is not an integer. */
    fun parseInteger(s: String): Int = s.trim().toIntOrNull() ?: 0

    fun isLong(s: String): Boolean = s.trim().toLongOrNull() != null

    /** The first type argument the class gives its superclass, when that argument is a class. */
    fun genericActualTypeArguments0(c: Class<*>): Class<*>? {
        val type = (c.genericSuperclass as? ParameterizedType)?.actualTypeArguments?.getOrNull(0)
        return when (type) {
            is Class<*> -> type
            is ParameterizedType -> type.rawType as? Class<*>
            else -> null
        }
    }

    fun <K, V> getOrCreate(map: MutableMap<K, V>, key: K, factory: () -> V): V =
        synchronized(map) { map.getOrPut(key, factory) }
}
