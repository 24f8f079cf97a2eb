package com.cy.business.ad_core.strategy.loader

import com.cy.common.base.bean.AdPosCfg
import com.cy.common.base.bean.AdPosRule

/**
 * The answer of $host/ad/cfg: code 0 and the strategy in body.
 */
class StrategyResponse {
    var code: Int = -1
    var msg: String? = null
    var body: StrategyConfig? = null
}

/**
 * The ad strategy as the server sends it and the device keeps it.
 */
class StrategyConfig {
    /** Seconds after which the strategy is loaded again. */
    var expireSecs: Long = 0
    /** App id per ad source. */
    var appIds: Map<String, String>? = null
    /** Online parameters per position. */
    var posStrategies: Map<String, AdPosCfg>? = null
    /** The waterfall (floors of rules) per position. */
    var requestStrategies: Map<String, List<AdPosRule>>? = null
    var extraStrategy: Map<String, Any>? = null
    var deltaStrategy: Map<String, Any>? = null
}
