package com.cy.business.ad_core.init

import com.cy.common.base.context.SDKContext
import com.cy.common.base.factory.CoreFactory

/**
 * The work of SDK init that need not hold up the caller: the strategy load (when the config asks for
 * it at init), else a check whether the kept strategy is due for a reload.
 */
fun initBackgroundTasks() {
    val loader = CoreFactory.strategyLoader ?: return
    if (SDKContext.initConfig?.loadStrategyOnInit == true) loader.loadStrategy("init") else loader.checkNeedLoad()
}
