package com.cy.common.base.bean

/**
 * Online parameters of one ad position, as the strategy server sends them.
 */
class AdPosCfg {
    var normalCfg: NormalCfg? = null

    class NormalCfg {
        /** Seconds after the day's first start before an interstitial may show. */
        var firstShowSec: Long = 0
        /** Seconds between two interstitials. */
        var showFreqSec: Long = 0
        /** Seconds in the background after which a hot splash shows. */
        var vivoScreenHotReqSecs: Long = 0
        /** Name of the cache pool the position shares; null or empty: no pool. */
        var cachePoolDest: String? = null

        override fun toString(): String =
            "NormalCfg(firstShowSec=$firstShowSec, showFreqSec=$showFreqSec, " +
                    "vivoScreenHotReqSecs=$vivoScreenHotReqSecs, cachePoolDest=$cachePoolDest)"
    }

    override fun toString(): String = "AdPosCfg(normalCfg=$normalCfg)"
}
