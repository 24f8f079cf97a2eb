/*
 * Counts frog slides for the current user and keeps them in step with the merit server and the
 * fragment's counters. FrogEffectHelper reports each finished slide through the callback set in
 * config, and onSlideUp then raises today's count, the total and the not-yet-reported count,
 * stores them in the per-user SPHelper2 and posts the display update. The unreported count is sent
 * at each gear multiple of today's count, on pause and before a reset, and is reduced by the sent
 * amount only when the server accepts it. While resumed, a main-thread runnable rechecks every 15
 * seconds whether a paid skin or voice in use has expired and resets it.
 */
package com.cybevia.muyujy.presenter

import android.os.Handler
import android.os.Looper
import com.cybevia.muyujy.account.AccountManager
import com.cybevia.muyujy.app.AppState
import com.cybevia.muyujy.app.PrefKeys
import com.cybevia.muyujy.base.BasePresenter2
import com.cybevia.muyujy.model.fetcher.MeritDataFetcher
import com.cybevia.muyujy.provider.MuyuDataProvider
import com.cybevia.muyujy.sp.AppPrefs
import com.cybevia.muyujy.sp.SPHelper2
import com.cybevia.muyujy.tools.BeatMode
import com.cybevia.muyujy.tools.FrogEffectHelper
import com.cybevia.muyujy.tools.Logger
import com.cybevia.muyujy.tools.NetworkUtils
import com.cybevia.muyujy.tools.SensorEventHelper
import com.cybevia.muyujy.tools.SkinEffectHelper
import com.cybevia.muyujy.tools.TapSource
import com.cybevia.muyujy.ui.fragment.FrogFragment

const val TAG = "FrogPresenter"
class FrogPresenter(fragment: FrogFragment) : BasePresenter2<FrogFragment>(fragment) {
    private var slideNumToday = 0
    private var meritTotal = 0
    private var bootAnimHasShowed = false
    private var slideNumThisTime = 0
    /**
     * Loaded from storage in config, defaulting to the current time when nothing was stored.
     */
    private var mLastBeatDateTime = 0L
    /**
     * Main-looper handler for the delayed resets and the periodic check; onDestroy sets it to
     * null, so every later mHandler?. call does nothing.
     */
    private var mHandler: Handler? = Handler(Looper.getMainLooper())
    /**
     * Nulled in onDestroy, so the apply blocks that repost it are skipped after that.
     */
    private var mCheckResInvalidityRunnable: Runnable? = Runnable { checkCurrUsagePaidResInvalidity() }
    /**
     * True between onResume and onPause; only while true does the expiry check reschedule itself.
     */
    private var isResume = false

    init {
        FrogEffectHelper.getInstance().init()
    }

    private fun callbackSlideNum(todayNum: Int, total: Int) {
        // Totals below 10000 are shown as they are, e.g. 9999 gives "9999"; larger ones are shown
        // in units of 万 with two decimals, e.g. 12345 gives "1.23万".
        val mTotalConverter = if (total < 10000) {
            "$total"
        } else {
            String.format("%.2f万", total / 10000.0)
        }
        MuyuDataProvider.setTodayFrogCount(todayNum)
        view.setFrogTexts(todayNum.toString(), mTotalConverter)
    }

    /**
     * A resource is reset only when it is paid and its check returns false, and the reset runs one
     * second after the check.
     */
    private fun checkCurrUsagePaidResInvalidity() {
        if (!SkinEffectHelper.getInstance().getCurrSkinWrapper(true).free && !SkinEffectHelper.getInstance().checkCurrPaidSkinResInvalidity(true)) {
            // Reset right away only when the handler exists but refused the delayed post
            if (mHandler?.postDelayed({ resetRes(true) }, 1000) == false) {
                resetRes(true)
            }
        }
        if (!FrogEffectHelper.getInstance().getCurrEffect().free && !FrogEffectHelper.getInstance().checkCurrUsagePaidVoiceInvalidity()) {
            if (mHandler?.postDelayed({ resetRes(false) }, 1000) == false) {
                resetRes(false)
            }
        }
        // removeCallbacks first, so at most one check stays queued; the check then runs every
        // 15000 ms until onPause clears isResume.
        if(isResume){
            mCheckResInvalidityRunnable?.apply {
                mHandler?.removeCallbacks(this)
                mHandler?.postDelayed(this, 15000)
            }
        }
    }

    private fun resetRes(isSkin: Boolean) {
        if (isSkin) {
            AppState.showToastText("皮肤体验已到期")
            SkinEffectHelper.getInstance().resetSkinResIfCurrLocked(true)
            view.refreshFrogView()
        } else {
            AppState.showToastText("音效体验已到期")
            FrogEffectHelper.getInstance().resetVoiceResIfCurrLocked()

        }
    }

    private fun getSP(): SPHelper2 {
        return SPHelper2.getInstance(AccountManager.getInstance().getUserId())
    }

    private fun onSlideUp() {
        // 增加1次
        slideNumToday++
        meritTotal++
        slideNumThisTime++
        Logger.log(TAG,"FrogPresenter 当前线程：${Thread.currentThread().name}")
        // The UI update is posted to the fragment's root view; when that view is null, the counts
        // still change but the texts are not refreshed.
        view.view?.post {
            callbackSlideNum(slideNumToday, meritTotal)
        }

        // With the default gear of 1500, today's counts 1500, 3000, … trigger a report; a stored
        // gear of 0 or less turns this off.
        if (slideNumToday > 0 && AppPrefs.getInstance().getInt(PrefKeys.KEY_AI_BASE_MERIT_GEAR, 1500).let { it > 0 && slideNumToday % it == 0 }) {
            // 敲击1500次上报一下
            val tempCount = slideNumThisTime
            Logger.log(TAG,"敲击达到 1500次，上报")
            reportMerit(tempCount) {
                Logger.log(TAG,"敲击达到 1500次，上报成功")
                // Only the captured amount is subtracted: if 1500 were sent and 20 more slides
                // came in while waiting, 20 stay pending.
                slideNumThisTime -= tempCount
                getSP().setInt("frog_beat_num_now", slideNumThisTime)
            }
        }

        getSP().setInt("frog_slide_times_today", slideNumToday)
        getSP().setInt("merit_num_in_total", meritTotal)
        getSP().setLong("last_beat_frog_date", System.currentTimeMillis())
    }

    /**
     * answered runs after every outcome (no network, nothing to send, success or failure);
     * onSuccess runs only when the server accepts the report, so callers clear pending counts
     * there.
     */
    private fun reportMerit(num: Int, answered: (() -> Unit)? = null, onSuccess: (() -> Unit)? = null) {
        // The tracked event takes slideNumThisTime, not num.
        SensorEventHelper.trackMeritTimes(
            BeatMode.Handle,
            FrogEffectHelper.getInstance().getCurrEffect().name,
            SkinEffectHelper.getInstance().getCurrSkinWrapper(true).name, TapSource.Frog, slideNumThisTime
        )
        // With no network or nothing to send, only answered runs, so the pending count is kept for
        // a later report.
        if (NetworkUtils.isNoNetwork() || num <= 0) {
            answered?.invoke()
            return
        }
        getSP().setInt("frog_beat_num_now", num)
        MeritDataFetcher.reportTotalClickCount(num, 2, {
            onSuccess?.invoke()
            answered?.invoke()
        }, { answered?.invoke() })
    }

    /**
     * On success with a body, the server's today and total counts replace the local ones and are
     * stored; any exception inside is swallowed by runCatching. On failure, the stored values are
     * used, falling back to the in-memory ones.
     */
    private fun reqMeritInfo() {
        MeritDataFetcher.getMeritInfo({
            runCatching {
                it.body?.let { body ->
                    slideNumToday = body.today_cicada_num
                    meritTotal = body.merit_num
                    getSP().setInt("frog_slide_times_today", slideNumToday)
                    getSP().setInt("merit_num_in_total", meritTotal)
                    callbackSlideNum(slideNumToday, meritTotal)
                }
            }
        }) {
            slideNumToday = getSP().getInt("frog_slide_times_today", slideNumToday)
            meritTotal = getSP().getInt("merit_num_in_total", meritTotal)
            callbackSlideNum(slideNumToday, meritTotal)
        }
    }

    /**
     * Clears today's and the pending count but leaves meritTotal unchanged.
     */
    private fun resetCacheRefreshUI() {
        slideNumToday = 0
        slideNumThisTime = 0
        getSP().setInt("frog_slide_times_today", slideNumToday)
        getSP().setLong("last_beat_frog_date", System.currentTimeMillis())
        callbackSlideNum(slideNumToday, meritTotal)
    }

    private fun resetTodaySlideCount() {
        MeritDataFetcher.resetTodayMeritNum(
            2, {
                resetCacheRefreshUI()
            }, {
                AppState.showToastText("重置失败，请稍后再试")
            }
        )
    }

    fun banBootAnim() {
        AppPrefs.getInstance().putBoolean("frog_boot_anim_has_showed", true)
        bootAnimHasShowed = true
    }

    fun config() {
        // Slides are counted only once this callback is set, so config must run before any slide
        // is counted.
        FrogEffectHelper.getInstance().setSlideFinishCallback(object : FrogEffectHelper.SlideFinishCallback {
            override fun onSlideFinish() {
                onSlideUp()
            }
        })
        view.binding.frogView.setScrollCallBack { _, isDown, isFullFinish ->
            FrogEffectHelper.getInstance().onScrollCallback(isDown, isFullFinish)
        }
        // The stored flag wins; the in-memory value is only the default.
        bootAnimHasShowed =
            AppPrefs.getInstance().getBoolean("frog_boot_anim_has_showed", bootAnimHasShowed)
        mLastBeatDateTime = getSP().getLong("last_beat_frog_date", System.currentTimeMillis())
        meritTotal = getSP().getInt("merit_num_in_total", 0)
        slideNumThisTime = getSP().getInt("frog_beat_num_now", 0)
        view.updateMuteIcon(FrogEffectHelper.getInstance().isMute())
        reqMeritInfo()
    }

    fun hasShowedBootAnim(): Boolean {
        return AppPrefs.getInstance().getBoolean("frog_boot_anim_has_showed", bootAnimHasShowed)
    }

    fun isMuteMode(): Boolean {
        return FrogEffectHelper.getInstance().isMute()
    }

    override fun onDestroy() {
        // Drops the queued expiry check and any pending delayed resets before the handler is
        // released.
        mHandler?.removeCallbacksAndMessages(null)
        mHandler = null
        mCheckResInvalidityRunnable = null
        FrogEffectHelper.getInstance().release()
    }

    override fun onPause() {
        super.onPause()
        isResume = false
        // Everything counted since the last report is sent. The sent amount is removed only on success.
        val sent = slideNumThisTime
        reportMerit(sent) {
            slideNumThisTime -= sent
            getSP().setInt("frog_beat_num_now", slideNumThisTime)
        }
        mCheckResInvalidityRunnable?.apply {
            mHandler?.removeCallbacks(this)
        }
    }

    override fun onResume() {
        isResume = true
        // isResume is set first so that this check reschedules itself.
        checkCurrUsagePaidResInvalidity()
        reqMeritInfo()
    }

    fun reset() {
        // The reset is sent once the pending report is answered, or at once when nothing is
        // pending. Local counts are cleared only after the server accepts the reset. On failure a
        // toast is shown and the counts stay.
        val sent = slideNumThisTime
        // The first lambda is answered, so resetTodaySlideCount runs after every outcome of the
        // report; the trailing lambda is onSuccess.
        reportMerit(sent, { resetTodaySlideCount() }) {
            slideNumThisTime -= sent
            getSP().setInt("frog_beat_num_now", slideNumThisTime)
        }
    }

    fun updateMuteConfig(): Boolean {
        // Toggles mute in FrogEffectHelper and returns the new state so the caller can update the
        // icon.
        val newIsMute = !FrogEffectHelper.getInstance().isMute()
        FrogEffectHelper.getInstance().resetConfig(newIsMute)
        return newIsMute
    }
}
