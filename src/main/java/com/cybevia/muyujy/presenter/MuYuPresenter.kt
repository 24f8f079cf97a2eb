/*
 * Drives the MuyuFragment wooden-fish screen. It picks an occasional lucky animation from today's
 * click count, queries PK and merit info, reports pending clicks, and resets the day's count
 * through MeritDataFetcher. The resume, pause and destroy hooks run a self-reposting runnable that
 * checks every 15 seconds whether a paid skin or voice trial has expired and reverts it. nextCount
 * is shared between getAnimRes and resetTodayClickCount. isResume decides whether the check
 * schedules itself again.
 */
package com.cybevia.muyujy.presenter

import com.cybevia.muyujy.R
import com.cybevia.muyujy.app.getCurrentHandler
import com.cybevia.muyujy.app.getStringById
import com.cybevia.muyujy.app.showToastText
import com.cybevia.muyujy.base.BasePresenter2
import com.cybevia.muyujy.model.fetcher.MeritDataFetcher
import com.cybevia.muyujy.provider.MuyuDataProvider
import com.cybevia.muyujy.tools.BeatMode
import com.cybevia.muyujy.tools.Logger
import com.cybevia.muyujy.tools.SensorEventHelper
import com.cybevia.muyujy.tools.SkinEffectHelper
import com.cybevia.muyujy.tools.TapSource
import com.cybevia.muyujy.tools.WoodenFishHelper
import com.cybevia.muyujy.tools.NetworkUtils.isNoNetwork
import com.cybevia.muyujy.ui.fragment.MuyuFragment
import kotlin.random.Random

class MuYuPresenter(view: MuyuFragment) : BasePresenter2<MuyuFragment>(view) {
    private val TAG = "MuYuPresenter"

    /**
     * The click count that triggers the next lucky animation. 0 means no target is set, so the
     * next getAnimRes call picks one.
     */
    private var nextCount = 0
    private var isResume = false

    /**
     * The same instance is kept so that removeCallbacks in onPause and onDestroy can cancel it.
     * Once it is null, checks no longer repost.
     */
    private var mCheckResInvalidityRunnable: Runnable? = Runnable {
        checkCurrUsagePaidResInvalidity()
    }

    companion object {
        /**
         * Shows an expiry toast and reverts the locked resource. Only the skin branch also redraws
         * the beat view.
         */
        private fun resetRes(presenter: MuYuPresenter, isPaidSkin: Boolean) {
            if (isPaidSkin) {
                showToastText("皮肤体验已到期")
                SkinEffectHelper.getInstance().resetSkinResIfCurrLocked(false)
                presenter.view.refreshBeatView()
            } else {
                showToastText("音效体验已到期")
                WoodenFishHelper.getInstance().resetVoiceResIfCurrLocked()
            }
        }
    }

    // Returns a lottie animation path when today's click count reaches the next lucky count, else ""
    fun getAnimRes(todayClickCount: Int): String {
        var animResName = ""
        val resList = mutableListOf(
            "lottie/anim_down01.json",
            "lottie/anim_down02.json",
            "lottie/anim_down03.json",
            "lottie/anim_light01.json",
            "lottie/anim_light02.json"
        )

        if (nextCount == 0) {
            // nextInt(200) gives 0..199, so at 40 clicks the target falls in 140..339.
            nextCount = todayClickCount + 100 + Random.nextInt(200)
        }

        Logger.info(TAG, "getAnimRes: 下次好运特效次数： $nextCount")

        // Only an exact match with the target triggers an animation.
        if (todayClickCount == nextCount) {
            // The upper bound is exclusive, so the next target is 100..199 clicks later. For
            // example, 140 gives a target in 240..339.
            nextCount = Random.nextInt(nextCount + 100, nextCount + 200)
            animResName = resList[Random.nextInt(resList.size)]
        }

        return animResName
    }

    fun getPkInfo() {
        // When offline, the progress dialog is hidden and the query is never sent.
        if (isNoNetwork()) {
            view?.hideProgressDialog()
            showToastText(getStringById(R.string.net_error_tip))
            return
        }

        MeritDataFetcher.queryPkInfo({
            view?.getPkInfoResult(it.body)
        })
    }

    fun getTotalClickCount() {
        if (isNoNetwork()) {
            showToastText(getStringById(R.string.net_error_tip))
            return
        }

        MeritDataFetcher.getMeritInfo({
            view?.onMeritQueried(it.body)
        })
    }

    override fun onDestroy() {
        super.onDestroy()

        // The same runnable is removed, so no delayed check runs after destroy.
        mCheckResInvalidityRunnable?.let {
            getCurrentHandler()?.removeCallbacks(it)
        }

        mCheckResInvalidityRunnable = null
    }

    override fun onPause() {
        super.onPause()

        // Cleared before the callbacks are removed, so a check that is already running will not
        // repost itself.
        isResume = false

        mCheckResInvalidityRunnable?.let {
            getCurrentHandler()?.removeCallbacks(it)
        }
    }

    override fun onResume() {
        super.onResume()
        isResume = true

        // Runs the check at once, which also restarts the 15-second cycle.
        checkCurrUsagePaidResInvalidity()
    }

    fun reportClickCount(type: Int, autoBeat: Boolean, answered: (() -> Unit)? = null) {
        // The analytics event is tracked on every call, even offline or with zero pending clicks.
        SensorEventHelper.trackMeritTimes(
            if (autoBeat) BeatMode.Auto else BeatMode.Handle,
            WoodenFishHelper.getInstance().getCurrVoiceEffect().name,
            SkinEffectHelper.getInstance().getCurrSkinWrapper(false).name,
            TapSource.MuYu,
            MuyuDataProvider.getCurrentClickCount()
        )

        // In either case answered still runs, so callers like resetTodayClickCount continue.
        if (isNoNetwork() || MuyuDataProvider.getCurrentClickCount() <= 0) {
            answered?.invoke()
            return
        }

        // A snapshot is taken so that clicks added while the request is in flight survive. For
        // example, with 30 reported and 5 more tapped meanwhile, success leaves 5. On the error
        // callback the count is untouched and is sent with the next report.
        val reportedCount = MuyuDataProvider.getCurrentClickCount()
        MeritDataFetcher.reportTotalClickCount(reportedCount, type, {
            // The reported amount is removed only inside this callback, otherwise it keeps accumulating for
            // the next report.
            MuyuDataProvider.setCurrentClickCount(MuyuDataProvider.getCurrentClickCount() - reportedCount)
            answered?.invoke()
        }, { answered?.invoke() })

    }

    // Resets expired paid skin/voice trials and re-checks every 15 seconds while resumed
    private fun checkCurrUsagePaidResInvalidity() {
        if (!SkinEffectHelper.getInstance().getCurrSkinWrapper(false).free) {
            if (!SkinEffectHelper.getInstance().checkCurrPaidSkinResInvalidity(false)) {
                // postDelayed returning false means the post failed, so the reset runs directly.
                // If getCurrentHandler() is null, the comparison is false and no reset happens on
                // this pass.
                if (getCurrentHandler()?.postDelayed({
                        resetRes(this, true)
                    }, 1000) == false) {
                    resetRes(this, true)
                }
            }
        }

        if (!WoodenFishHelper.getInstance().getCurrVoiceEffect().free) {
            if (!WoodenFishHelper.getInstance().checkCurrUsagePaidVoiceInvalidity()) {
                if (getCurrentHandler()?.postDelayed({
                        resetRes(this, false)
                    }, 1000) == false) {
                    resetRes(this, false)
                }
            }
        }

        if (isResume && mCheckResInvalidityRunnable != null) {
            // Removing before posting keeps at most one pending copy of the runnable.
            getCurrentHandler()?.removeCallbacks(mCheckResInvalidityRunnable!!)
            getCurrentHandler()?.postDelayed(mCheckResInvalidityRunnable!!, 15 * 1000)
        }
    }

    fun resetTodayClickCount() {
        // Pending clicks are reported first. The reset is sent once that report is answered, or at
        // once when nothing is pending.
        reportClickCount(1, WoodenFishHelper.getInstance().isAutoBeatTurnOn()) {
            // The check is repeated because answered also runs when the report was skipped for
            // lack of network.
            if (isNoNetwork()) {
                showToastText(getStringById(R.string.net_error_tip))
                return@reportClickCount
            }

            MeritDataFetcher.resetTodayMeritNum(1, {
                // Zeroing the target makes getAnimRes choose a new one relative to the reset
                // count.
                nextCount = 0

                view?.resetClickCount(true)
            }, {
                view?.resetClickCount(false)
            })
        }
    }

    fun reportClickCount(isAutoBeat: Boolean) {
        // Both overloads report with type 1.
        reportClickCount(1, isAutoBeat)

    }

    fun reportClickCount() {
        reportClickCount(1, WoodenFishHelper.getInstance().isAutoBeatTurnOn())
    }
}
