package com.cy.common.base.bean

/**
 * One request rule: which network, code id and creative to ask for, and at what price.
 */
class AdPosRuleData {
    var id: Int? = null
    var pid: String? = null
    var source: String? = null
    var adType: String? = null
    var mixAdType: String? = null
    var renderType: Int = 0
    var style: String? = null
    var priority: Int = 0
    var price: Double = 0.0
    var isBidding: Boolean = false
    var biddingFloor: String? = null
    var pidSign: String? = null
    var backoffSecs: String? = null
    var backoffTimeRangeList: MutableList<ErrorCodeTimePeriod>? = null
    var impUrl: MutableList<String>? = null
    var clickUrl: MutableList<String>? = null
    var appPopup: Int = 0
    var eCommerceStyle: Int = 0
    var adAnimation: String? = null
    var title: String? = null
    var adDelayTime: String? = null
    var startChapter: String? = null
    var showRate: String? = null
    var targetCtrCfg: TargetCtrCfg? = null
    var feedsShake: String? = null
    var enterCachePool: String? = null
    var delayRate: Int = 0

    fun isAppPopup(): Int = appPopup

    fun isFeedsShake(): String? = feedsShake

    /**
     * Hours of the day [startHour, endHour) in which an error code bans the code id for backoffSecs.
     */
    class ErrorCodeTimePeriod {
        var startHour: Int = 0
        var endHour: Int = 24
        var backoffSecs: Int = 0

        override fun toString(): String =
            "ErrorCodeTimePeriod(startHour=$startHour, endHour=$endHour, backoffSecs=$backoffSecs)"
    }

    /** Target click rate and mis-touch rate the client simulates. */
    class TargetCtrCfg {
        var ctr: Double = 0.0
        var misTouchRate: Double = 0.0

        override fun toString(): String = "TargetCtrCfg(ctr=$ctr, misTouchRate=$misTouchRate)"
    }

    override fun toString(): String =
        "AdPosRuleData(id=$id, pid=$pid, source=$source, adType=$adType, mixAdType=$mixAdType, " +
                "priority=$priority, price=$price, isBidding=$isBidding)"
}
