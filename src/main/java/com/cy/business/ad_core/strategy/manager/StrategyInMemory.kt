/*
 * Holds strategy data in memory as five thread-safe maps keyed by string. They cover app ids,
 * request rules lists, position configs, and untyped extra and delta strategy entries.
 */
package com.cy.business.ad_core.strategy.manager

import com.cy.common.base.bean.AdPosCfg
import com.cy.common.base.bean.AdPosRule

import java.util.concurrent.ConcurrentHashMap

data class StrategyInMemory(
    val appIds: ConcurrentHashMap<String, String>,
    val requestStrategies: ConcurrentHashMap<String, List<AdPosRule>>,
    val posStrategies: ConcurrentHashMap<String, AdPosCfg>,
    val extraStrategy: ConcurrentHashMap<String, Any>,
    val deltaStrategy: ConcurrentHashMap<String, Any>
)
