package com.cy.sdk.csj.entity.valid

import com.cy.common.base.bean.FunBoolResult
import java.util.Collections

/**
 * Request ids of the CSJ ads already shown. An ad whose request id is here has been exposed and is
 * no longer valid.
 */
object CSJRequestIdManager {

    private val shownIds: MutableSet<String> = Collections.synchronizedSet(HashSet())

    fun isInvalid(id: String?): FunBoolResult = FunBoolResult(id != null && contains(id))

    fun addRequestId(id: String?) {
        if (!id.isNullOrEmpty()) {
            shownIds.add(id)
        }
    }

    fun contains(id: String): Boolean = shownIds.contains(id)
}
