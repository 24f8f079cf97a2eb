/*
 * CYAdSDK.init calls one of these per call, treating an already initialised SDK as success.
 */
package com.cy.common.base.init

import com.cy.common.base.constant.Error

interface CYInitCallback {
    fun success()
    fun fail(err: Error)
}
