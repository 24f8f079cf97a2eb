// Stand-in for the com.cy.library utilities (not served): a random unique id.
package com.cy.library.util

import java.util.UUID

object UniqueID {

    fun createUniqueID(): String = UUID.randomUUID().toString().replace("-", "")
}
