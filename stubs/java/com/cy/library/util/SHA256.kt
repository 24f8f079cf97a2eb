// Stand-in for the com.cy.library utilities (not served): SHA-256 of a string as lower-case hex.
package com.cy.library.util

import java.security.MessageDigest

object SHA256 {

    fun b(s: String): String =
        MessageDigest.getInstance("SHA-256").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }
}
