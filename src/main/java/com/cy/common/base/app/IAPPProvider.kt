package com.cy.common.base.app

import com.cy.common.base.constant.SDKAppInfo
import com.cy.library.autowired.api.Provider

/**
 * What the host app tells the ad layer about itself.
 */
@Provider
interface IAPPProvider {

    /** Default app id per ad source, used until the strategy gives one. */
    val defaultAppIds: Map<String, SDKAppInfo>

    fun getAPPShortName(): String

    fun getDefaultAppId(source: String): String? = defaultAppIds[source]?.appId
}
