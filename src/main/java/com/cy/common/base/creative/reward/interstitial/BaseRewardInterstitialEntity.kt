package com.cy.common.base.creative.reward.interstitial

import com.cy.common.base.creative.reward.BaseRewardEntity
import com.cy.common.base.load.fetcher.FetcherLoadParam

/**
 * Base of interstitial creatives served on reward positions.
 */
abstract class BaseRewardInterstitialEntity<T : Any>(loadParam: FetcherLoadParam) : BaseRewardEntity<T>(loadParam)
