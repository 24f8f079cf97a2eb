package com.cy.common.base.bean

/**
 * The SDK ban config: the listed ad sources are not initialised or requested until expireMsTs.
 */
class SDKInitConfig {
    var expireMsTs: Long = 0
    var adSourceList: List<String>? = null

    override fun toString(): String = "SDKInitConfig(expireMsTs=$expireMsTs, adSourceList=$adSourceList)"
}
