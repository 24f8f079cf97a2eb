package com.cy.business.ad_core.load

import com.cy.common.base.creative.IAdEntity
import com.cy.common.base.factory.CoreFactory
import com.cy.library.logger.ADLog

/**
 * Tells the bidding networks the outcome of a round: winners get the best losing price plus one fen,
 * losers get the first winner; the winners are reported.
 */
object BiddingUtil {

    fun biddingResult(tag: String, all: List<IAdEntity>, win: List<IAdEntity>, lose: List<IAdEntity>) {
        ADLog.i(tag, "biddingResult all:${all.size}, win:${win.size}, lose:${lose.size}")
        val best = win.firstOrNull() ?: return
        win.filter { it.isBidding && !it.hasReturnBiddingResult }.forEach {
            it.hasReturnBiddingResult = true
            it.returnBiddingResultAtWin(lose.maxOfOrNull { l -> l.getPrice() }?.plus(1) ?: it.getPrice())
        }
        lose.filter { it.isBidding && !it.hasReturnBiddingResult }.forEach {
            it.hasReturnBiddingResult = true
            it.returnBiddingResultAtLoss(best)
        }
        CoreFactory.reporter?.reportWin(win)
    }
}
