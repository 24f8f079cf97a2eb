package com.cy.sdk.csj.entity

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.bytedance.sdk.openadsdk.TTRewardVideoAd

/**
 * The request id CSJ puts in an ad's media extra info, or null when it sent none.
 */
fun TTRewardVideoAd.requestId(): String? = mediaExtraInfo?.get("request_id") as? String

fun TTFullScreenVideoAd.requestId(): String? = mediaExtraInfo?.get("request_id") as? String
