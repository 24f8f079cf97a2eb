/*
 * Provider for business-layer init with the init config, plus a setter for the oaid value.
 */
package com.cy.common.base.init

import com.cy.library.autowired.api.Provider

@Provider
interface IBusinessInit {
    fun init(initConfig: CYInitConfig)
    fun setOaid(oaid: String?)
}
