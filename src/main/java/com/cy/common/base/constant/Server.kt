/*
 * Nests the two server environments, Release and Sandbox, in an otherwise empty class.
 */
package com.cy.common.base.constant

class Server {
    enum class Type { Release, Sandbox }
}
