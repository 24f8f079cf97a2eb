/*
 * Requests one reward video ad from the TTAdSdk and turns the result into a one-entity list or an
 * Error. realLoad creates the native loader from the SDK ad manager and passes it to loadTrue,
 * which marks the request start and registers a listener. The load callback does its checks inside
 * callbackRun. A null ad, an already seen request id or a cancellation each end in fail; otherwise
 * the ad is wrapped, given a bidding price when bidding, and handed to onFill. The request start,
 * the fill, sdkRequestId and isCanceled are state shared with the base fetcher.
 */
package com.cy.sdk.csj.fetcher.rewardvideo

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.cy.common.base.constant.Error
import com.cy.common.base.creative.price.PriceInfo
import com.cy.common.base.creative.price.PriceType
import com.cy.common.base.creative.reward.BaseRewardEntity
import com.cy.common.base.creative.reward.IRewardEntity
import com.cy.common.base.load.fetcher.BaseFetcher
import com.cy.common.base.load.fetcher.FetcherLoadParam
import com.cy.library.logger.ADLog
import com.cy.library.util.CYUtil
import com.cy.sdk.csj.entity.requestId
import com.cy.sdk.csj.entity.rewardvideo.CSJRewardVideoAd
import com.cy.sdk.csj.entity.valid.CSJRequestIdManager

class CSJRewardVideoFetcher(loadParam: FetcherLoadParam) : BaseFetcher<List<IRewardEntity>>(loadParam) {
    /**
     * 发起穿山甲激励视频广告请求
     */
    @Suppress("SameParameterValue")
    private fun loadTrue(
        ttAdNative: TTAdNative, codeId: String, onFill: (entity: List<IRewardEntity>) -> Unit, fail: (Error) -> Unit
    ) {
        // Uses the PRELOAD load type, and the slot carries only the code id.
        val adSlot: AdSlot = AdSlot.Builder().setCodeId(codeId).setAdLoadType(TTAdLoadType.PRELOAD).build()
        onRequestStart()
        ttAdNative.loadRewardVideoAd(adSlot, object : TTAdNative.RewardVideoAdListener {
            override fun onError(code: Int, msg: String?) {
                ADLog.i(
                    TAG,
                    "onError   adSource:${adSource}, pid:$codeId, adPos:${loadParam.flowLoadParam.requestPos}" +
                            ", code:$code, msg:$msg"
                )
                // A null message becomes an empty string, and the numeric code is passed as text.
                fail.invoke(Error.create(code.toString(), msg ?: ""))
            }

            override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {
                ADLog.i(
                    TAG,
                    "onRewardVideoAdLoad   $adSource onAdLoad,  isCancel: $isCanceled -> codeId: $codeId, " +
                            "reqId: $fetcherUniqueId, mainThread：${CYUtil.isUIThread()}"
                )

                callbackRun {
                    // 增加防御.
                    if (ad == null) {
                        fail.invoke(com.cy.common.base.constant.Error.Load.AdIsNull)
                        return@callbackRun
                    }


                    // A null request id skips both storing the id and the duplicate check, so the
                    // ad goes on to the fill step.
                    val requestId = ad.requestId()

                    ADLog.e(this@CSJRewardVideoFetcher.TAG, "sdkRequestId:$requestId")

                    if (requestId != null) {
                        // The id is stored before the duplicate check, so even a rejected ad
                        // leaves its id in sdkRequestId.
                        this@CSJRewardVideoFetcher.sdkRequestId = requestId
                        // 已曝光过的请求 id 视为无效广告
                        if (CSJRequestIdManager.contains(requestId)) {
                            ADLog.e(
                                this@CSJRewardVideoFetcher.TAG,
                                "CSJRewardVideoFetcher#loadRewardVideoAd()#onRewardVideoAdLoad()   【穿山甲激励视频】   当前广告已经曝光过了,是无效广告,过滤掉",
                            )

                            fail.invoke(com.cy.common.base.constant.Error.Load.InvalidAdError)
                            return@callbackRun
                        }

                    }

                      // The fill is reported before the cancel check, so a canceled fetch still
                      // counts as filled but returns FetchCancel instead of the ad.
                      onRequestFill()
                      if (this@CSJRewardVideoFetcher.isCanceled) {
                          fail.invoke(Error.Load.FetchCancel)
                          return@callbackRun
                      }


                    val rewardVideoAd: BaseRewardEntity<*> = CSJRewardVideoAd(ad, loadParam)

                    // Only bidding fetches read a price: a "price" entry of 1500 or "1500" becomes
                    // priceCent 1500.0, while a missing or non-numeric entry leaves biddingPrice
                    // unset and only logs the raw value.
                    if (this@CSJRewardVideoFetcher.isBidding && ad.mediaExtraInfo != null) {
                        val extraPriceInfo = ad.mediaExtraInfo
                        val toDoubleOrNull = extraPriceInfo?.get("price")?.toString()?.toDoubleOrNull()
                        if (toDoubleOrNull != null) {
                            rewardVideoAd.biddingPrice = PriceInfo(priceCent = toDoubleOrNull, PriceType.Bidding)

                            ADLog.i(TAG, "isBidding, biddingPrice:${rewardVideoAd.biddingPrice}")
                        }else{
                            ADLog.i(TAG, "isBidding, toDoubleOrNull:${ad.mediaExtraInfo["price"]}")
                        }
                    }

                    // Always a one-element list, so the caller gets no more than one ad per
                    // request.
                    onFill.invoke(listOf<IRewardEntity>(rewardVideoAd))

                }
            }

            // Cache completion only logs, because delivery already happened in
            // onRewardVideoAdLoad.
            override fun onRewardVideoCached(p0: TTRewardVideoAd?) {
                ADLog.i(
                    this@CSJRewardVideoFetcher.TAG,
                    "CSJRewardVideoFetcher#onRewardVideoCached   adSource:${adSource}, pid:$codeId, " +
                            "adPos:${loadParam.flowLoadParam.requestPos}, ad:$p0",
                )
            }

            @Deprecated("Deprecated in Java")
            override fun onRewardVideoCached() {
            }
        })
    }

    private fun onNoVideo(onFail: (Error) -> Unit) {
        onFail.invoke(com.cy.common.base.constant.Error.Load.ManagerInvalid)
        return
    }


    /**
     * 广告拉取
     */
    override fun realLoad(onAdFetched: (List<IRewardEntity>) -> Unit, onFail: (Error) -> Unit) {
        val adsManager = TTAdSdk.getAdManager()
        val mTTAdNative = adsManager.createAdNative(context)
        // Without a native loader no request is sent, and the caller gets ManagerInvalid through
        // onNoVideo.
        if (mTTAdNative == null) {
            this.onNoVideo(onFail)
            return
        }
        loadTrue(mTTAdNative, codeId, onAdFetched, onFail)
    }
}
