/*
 * Lazily picks the sandbox or release endpoints by server type, defaulting to release without
 * config.
 */
package com.cy.business.ad_core.strategy.loader

import com.cy.common.base.constant.Server
import com.cy.common.base.context.SDKContext

val URL: Uri by lazy {
    when (SDKContext.initConfig?.serverType ?: Server.Type.Release) {
        Server.Type.Sandbox -> SandBox
        else -> Release
    }
}
