/*
 * Loads the merit ranking through MeritRankFetcher and shows it in MeritRankFragment. A data error
 * and a network error each show their own error state. On success the current user's rank is
 * bound, the entries are sorted by rank, the first three go to a podium, and the rest refill the
 * adapter. Every path stops the refresh indicator first.
 */
package com.cybevia.muyujy.presenter

import com.cybevia.muyujy.base.BasePresenter2
import com.cybevia.muyujy.model.bean.MeritRankBean
import com.cybevia.muyujy.model.bean.UserMeritData
import com.cybevia.muyujy.model.fetcher.MeritRankFetcher
import com.cybevia.muyujy.ui.fragment.MeritRankFragment

class MeritRankPresenter(fragment: MeritRankFragment) : BasePresenter2<MeritRankFragment>(fragment) {

    fun requestMeritRankData() {
        MeritRankFetcher.queryMeritRankInfo({ bindErrorDataView() }, { bindNetErrorView() }) { bindMeritRankData(it) }
    }

    /**
     * A null result, a missing body or an empty list all end in the data-error view. The user's
     * own rank is bound before that check, so it is shown even when the list is empty.
     */
    private fun bindMeritRankData(result: MeritRankBean?) {
        view?.stopRefreshing()
        val meritData = result?.body?.merit_rank_data?.toMutableList()
        view?.bindUserRank(result?.body?.current_user_rank_data)
        if (meritData?.isNotEmpty() == true) {
            view?.hideError()
            sort(meritData)
            // The top three entries are shown separately from the list
            if (meritData.size >= 3) {
                val previous3 = mutableListOf<UserMeritData>()
                (0 until 3).forEach { _ -> previous3.add(meritData.removeAt(0)) }
                view?.bindPrevious3(previous3[0], previous3[1], previous3[2])
            }
            view?.getAdapter()?.apply {
                clear()
                addData(meritData)
                notifyDataSetChanged()
            }
        } else {
            bindErrorDataView()
        }
    }

    private fun bindErrorDataView() {
        view?.stopRefreshing()
        // false marks a data error, while bindNetErrorView passes true for a network error.
        view?.showError(false)
    }

    private fun bindNetErrorView() {
        view?.stopRefreshing()
        view?.showError(true)
    }

    private fun sort(list: MutableList<UserMeritData>) {
        list.sortWith { data, utd ->
            compareByRank(data, utd)
        }
    }

    companion object {
        /**
         * Orders by ascending rank. Equal ranks return 0, so sortWith, which is stable, keeps
         * their fetched order.
         */
        private fun compareByRank(left: UserMeritData, right: UserMeritData): Int {
            val order = when {
                left.rank < right.rank -> -1
                left.rank == right.rank -> 0
                else -> 1
            }
            return order
        }
    }

}
