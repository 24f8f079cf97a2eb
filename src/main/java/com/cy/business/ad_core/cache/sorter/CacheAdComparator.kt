/*
 * Sorts cached ads highest price first and breaks price ties by cache expiry, so the ad whose
 * cache window ends soonest comes first. Constructing it also stamps the bidders through
 * PriceAdComparator.
 */
package com.cy.business.ad_core.cache.sorter

import com.cy.common.base.creative.IAdEntity
import java.util.concurrent.TimeUnit

/**
 * 使用Collections.sort、commons-collections、Arrays.sort 或 PriorityQueue 根据被排序的列表的大小时，
 * 如果比较器必须满足自反性(x.isEqualTo(y) 意味着 y.isEqualTo(x))、传递性(x.isEqualTo(y) 且 y.isEqualTo(z)，
 * 则 x.isEqualTo(z))和对称性规约
 */
class CacheAdComparator(
    bidders: List<IAdEntity>,
) : PriceAdComparator<IAdEntity>(bidders) {
    override fun compare(ad1: IAdEntity?, ad2: IAdEntity?): Int {
        return when {
            ad1 == null -> {
                -1
            }
            ad2 == null -> {
                1
            }
            else -> {
                if (ad1.getPrice() != ad2.getPrice()) {
                    if (ad1.getPrice() > ad2.getPrice()) {
                        -1
                    } else {
                        1
                    }
                } else {

                    // The deadline is entry time plus cacheMins minutes. For example, take two ads
                    // at equal price: one entered at 0 ms for 5 min (deadline 300000) and one at
                    // 60000 ms for 3 min (deadline 240000). The second one sorts first.
                    val ad1Deadline = ad1.enterPoolTimeStamp + TimeUnit.MINUTES.toMillis(ad1.cacheMins.toLong())
                    val ad2Deadline = ad2.enterPoolTimeStamp + TimeUnit.MINUTES.toMillis(ad2.cacheMins.toLong())

                    return ad1Deadline.compareTo(ad2Deadline)
                }
            }
        }
    }
}
