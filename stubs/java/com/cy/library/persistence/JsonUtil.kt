// Stand-in for the com.cy.library persistence helpers (not served): JSON text of an object, by Gson.
package com.cy.library.persistence

import com.google.gson.Gson

object JsonUtil {

    private val gson = Gson()

    fun toJSONString(obj: Any?): String = gson.toJson(obj)
}
