package com.cy.sdk.ks.entity

import com.kwad.sdk.api.KsRewardVideoAd
import com.kwad.sdk.api.KsSplashScreenAd

/**
 * The request id KS puts in an ad's media extra info, or null when it sent none.
 */
fun requestId(ad: KsSplashScreenAd): String? = ad.mediaExtraInfo?.get("request_id") as? String

fun KsRewardVideoAd.requestId(): String? = mediaExtraInfo?.get("request_id") as? String
