/*
 * Declares an ad's bidding state and price: getPrice reads the amount from priceInfo and
 * getPrice_YUAN derives yuan from it, while implementers supply priceInfo and report win or loss
 * through the two callbacks.
 */
package com.cy.common.base.creative.price

import com.cy.common.base.creative.IAdEntity
import java.util.concurrent.atomic.AtomicLong

/**
 * @description 广告估值相关
 */
 interface IPrice {
    /**
     * 广告的价值，单位是分
     */
    fun getPrice(): Double = priceInfo.num

    /**
     * 广告的价值，单位是元
     */
    fun getPrice_YUAN(): Float {
        // Divides fen by 100 to get yuan, so 250.0 becomes 2.5, then narrows the Double to Float.
        return (getPrice() / 100).toFloat()
    }

    /**
     * 价格参数：有竞价价格时取竞价价格，否则取配置价格
     */
    val priceInfo: PriceInfo

    /**
     * 竞价价格
     */
    var biddingPrice: PriceInfo?

    /**
     * 【竞胜】曝光http[s]请求的bidid
     */
    var bidId: String?

    /**
     * 是否竞胜
     */
    var win: Int

    /**
     * 是否缓存
     */
    var cache: Int

    /**
     * 是否请求
     */
    var bid: Int

    /**
     * 此广告将曝光多少次
     */
    var bidNum: AtomicLong

    /**
     * 如果广告被拼接在一起，是否竞价
     */
    var isCombine: Boolean

    /** 是否已返回待定广告的竞价结果。 */
    var hasReturnBiddingResult: Boolean

    /**
     * 返回竞价结果
     * @param nextMaxPrice 第二名价格+1，以分为单位
     */
    fun returnBiddingResultAtWin(nextMaxPrice: Double)

    /**
     * 返回回价结果（非竞胜方）
     */
    fun returnBiddingResultAtLoss(winAd: IAdEntity)
}
