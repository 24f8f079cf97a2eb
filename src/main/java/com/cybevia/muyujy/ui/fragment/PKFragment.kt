/*
 * Runs a timed tapping contest against a matched opponent on top of the wooden fish view. When the
 * view is created it requests a match and shows a waiting dialog. The match result reopens that
 * dialog with the opponent or with a no-match state. The dialog's dismiss type then starts a
 * countdown, resets the tap count and requests PK info again, or closes the page. The countdown
 * runs on a main-looper Handler that schedules each next step and then hands over to a 30-second
 * CountDownTimer. Taps counted meanwhile go to the presenter with reason 1 at timeout, or reason 2
 * when the user confirms leaving.
 */
package com.cybevia.muyujy.ui.fragment

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cybevia.muyujy.R
import com.cybevia.muyujy.account.AccountManager
import com.cybevia.muyujy.base.ActivityBase
import com.cybevia.muyujy.base.coverFragment.BaseFragment
import com.cybevia.muyujy.databinding.LayoutPkFragmentBinding
import com.cybevia.muyujy.model.bean.PKInfoBody
import com.cybevia.muyujy.model.bean.PkMatchBody
import com.cybevia.muyujy.model.bean.PkResultBody
import com.cybevia.muyujy.presenter.PKPresenter
import com.cybevia.muyujy.sp.SPHelper2
import com.cybevia.muyujy.tools.Logger
import com.cybevia.muyujy.tools.SkinEffectHelper
import com.cybevia.muyujy.tools.WoodenFishHelper
import com.cybevia.muyujy.ui.dialog.DismissCallback
import com.cybevia.muyujy.ui.dialog.PKDialogManager
import com.cybevia.muyujy.ui.dialog.PKDialogManager.MatchInfo
import com.cybevia.muyujy.ui.widget.MuyuView
import java.math.BigDecimal
import java.math.RoundingMode

class PKFragment : BaseFragment<PKPresenter>(), MuyuView.ClickListener {
    override fun getPage(): String {
        return "pk页"
    }

    override fun getBarTab(): String {
        return "pk页"
    }

    private val TAG = "PKFragment"

    /**
     * Steps down from 3 to -1; startCountDown treats 3 as the first step and sets the value back
     * to 3 after the last one.
     */
    private var mCountDowntime = 3
    private val MSG_COUNT_DOWN = 1010
    lateinit var bind: LayoutPkFragmentBinding
    /**
     * Taps since the last reset; it is cleared only on dismiss type 2 and is sent as the merit
     * number in both reports and in the result dialog.
     */
    private var mTotalClickCount = 0

    //PK结束倒计时
    private var mPkCountDownTimer: CountDownTimer? = null

    //是否在Pk中
    private var mPking = false

    /**
     * Assigned only from a non-null match result; the reports and the result dialog read it, so
     * they depend on a match having arrived first.
     */
    private lateinit var mPkUserInfo: PkMatchBody
    /**
     * A null result keeps the previous value; the dialogs fall back to the account nickname, an
     * empty avatar and "0%" when fields are missing.
     */
    var info: PKInfoBody? = null

    init {
        setPresenter(PKPresenter(this))
    }

    private var mScaleAnimSet: AnimatorSet? = null
    /**
     * Dismiss type 1 starts the pre-round countdown, 2 clears the tap count and asks for PK info
     * again, 3 closes the page, and any other value is ignored.
     */
    private val dismissCallback: DismissCallback = object : DismissCallback {
        override fun onDismiss(type: Int) {
            when (type) {
                1 -> {
                    bind.layoutCountDown.visibility = View.VISIBLE;
                    startCountDown()
                }
                2 -> {
                    mTotalClickCount = 0
                    bind.tvMerit.text = "功德：$mTotalClickCount"
                    mPresenter.getPkInfo()
                }
                3 -> {
                    finish()
                }
            }
        }
    }

    private fun countTime() {
        //计时器
        bind.tvPkTime.text = "30.000s"
        bind.muyuView.disableClick(true)

        mPkCountDownTimer = object : CountDownTimer(DateUtils.SECOND_IN_MILLIS * 30, 1) {
            override fun onFinish() {
                // Skips the report and the UI reset while the host is finishing.
                if (!isFinishing) {
                    mPking = false
                    bind.tvPkTime.text = "0.000s"
                    //结束
                    bind.muyuView.disableClick(false)
                    // Reason 1 marks a round that ran its full time; showConfirmDialog sends
                    // reason 2 for an early exit.
                    mPresenter.pkResultReport(mTotalClickCount, mPkUserInfo.pk_user_id, 1)
                }
            }

            override fun onTick(millisUntilFinished: Long) {
                // For example, 12345 ms divided by 1000 at scale 3 with HALF_UP gives "12.345s".
                val finished = BigDecimal(millisUntilFinished)
                bind.tvPkTime.text = "${finished.divide(BigDecimal(1000), 3, RoundingMode.HALF_UP)}s"
            }

        }.apply {
            this.start()
        }
    }

    /**
     * 倒计时缩放动画
     */
    private fun scaleAnimator() {
        // Built once and restarted on every countdown step; each run scales the digit to 1.5x and
        // back over 500 ms.
        if (mScaleAnimSet == null) {
            val objectAnimatorForX = ObjectAnimator.ofFloat(bind.tvCountDown, "scaleX", 1.0f, 1.5f, 1.0f);
            val objectAnimatorForY = ObjectAnimator.ofFloat(bind.tvCountDown, "scaleY", 1.0f, 1.5f, 1.0f);
            mScaleAnimSet = AnimatorSet().apply {
                this.duration = 500
                this.playTogether(objectAnimatorForX, objectAnimatorForY)
            }
        }
        mScaleAnimSet?.start()

    }

    override fun onBackPress(): Boolean {
        return showConfirmDialog()
    }

    /**
     * 显示离开pk
     */
    private fun showConfirmDialog(): Boolean {
        // mPking is true from the start of the countdown until the timer finishes, so the
        // countdown also asks for confirmation.
        if (mPking) {
            activity?.let {
                // Only an ActivityBase host provides the dialog; with any other host nothing is
                // shown, but the return value still reports mPking.
                val alertDialogController = if (it is ActivityBase) it.alertDialogController else null
                alertDialogController?.let {
                    //11 确认退出, 12 取消
                    it.setResultCallback { result, _ ->
                        if (result == 11) {
                            it.reset()
                            mPresenter.pkResultReport(mTotalClickCount, mPkUserInfo.pk_user_id, 2)
                            // Removing pending countdown messages and cancelling the timer stops
                            // either phase from starting the round or reporting after the exit.
                            mHandler.removeMessages(MSG_COUNT_DOWN)
                            mPkCountDownTimer?.cancel()
                            finish()
                        } else if (result == 12) {
                            it.reset()
                        }
                    }
                    it.showResourceMessageDialogEx(view!!.context, "", "是否确认退出", R.array.alert_btn_d, true)
                }

            }

        }
        // True consumes the back press; btnBack closes the page only when this is false.
        return mPking
    }

    /**
     * 匹配pk信息
     */
    private fun showPkMatchDialog() {

        // The match request is sent before the waiting dialog (type 1) is shown with the player's
        // own info.
        mPresenter.getPKMatchInfo()
        // An empty profile nickname is replaced by the account nickname.
        PKDialogManager.showMatchDialog(context!!, 1, MatchInfo(false, info?.avatar
                ?: "", if (TextUtils.isEmpty(info?.nick)) AccountManager.getInstance().nickName else info?.nick
                ?: "", info?.pk_victory_rate
                ?: "0%"))
        PKDialogManager.addDismissCallback(dismissCallback)

    }

    private val mHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Starting from 3: it shows 3 and drops to 2, with the next step 1 s later; it shows
            // 2, then 1. Showing 1 drops the count to 0, which still schedules a step and hides
            // the layout 1 s later. Showing 0 drops it to -1, so startCountDown starts the timer
            // and resets the count to 3.
            if (msg.what == MSG_COUNT_DOWN) {
                bind.tvCountDown.text = mCountDowntime.toString()
                Logger.log(TAG, "onTick: $mCountDowntime")
                scaleAnimator()
                mCountDowntime--
                startCountDown()
                // On the last step startCountDown has already reset the count to 3, so this hide
                // is posted only on the step that reaches 0.
                if (mCountDowntime <= 0) {
                    postDelayed({
                        bind.layoutCountDown.visibility = View.GONE
                    }, 1000L)

                }
            }
        }
    }

    private fun startCountDown() {
        // Marks the PK as active before the round timer starts, so back handling already asks for
        // confirmation.
        mPking = true
        bind.tvCountDown.visibility = View.VISIBLE
        // The first step is sent at once; every later step waits 1 s.
        if (mCountDowntime == 3) {
            mHandler.sendEmptyMessage(MSG_COUNT_DOWN)
        } else if (mCountDowntime >= 0) {
            mHandler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, 1000L)
        } else {
            Logger.log(TAG, "onFinish: ")
            bind.tvCountDown.visibility = View.GONE
            //开始倒计时
            countTime()
            // Reset so that a later countdown starts from 3 again.
            mCountDowntime = 3
        }
    }

    /**
     * 获取个人pk信息
     */
    fun getPkInfoResult(body: PKInfoBody?) {
        // A null body keeps the previous profile; the match dialog is shown either way.
        if (body != null) {
            info = body
        }

        showPkMatchDialog()
    }

    fun getPkMatchInfoResult(body: PkMatchBody?) {
        val meInfo = PKDialogManager.MatchInfo(false, info?.avatar
                ?: "", if (TextUtils.isEmpty(info?.nick)) AccountManager.getInstance().nickName else info?.nick
                ?: "", info?.pk_victory_rate
                ?: "0%")
        // A non-null body opens dialog 2 with the opponent, using the opponent's id when the
        // nickname is empty; null opens dialog 3 with only the player's own info.
        if (body != null) {
            mPkUserInfo = body
            PKDialogManager.showMatchDialog(context!!, 2, meInfo, MatchInfo(false, body.pk_user_avatar, if (TextUtils.isEmpty(body.pk_user_nick_name)) body.pk_user_id else body.pk_user_nick_name, body.pk_user_victory_rate))
        } else {
            PKDialogManager.showMatchDialog(context!!, 3, meInfo)
        }
    }

    override fun autoClickFinish() {

    }

    override fun enableGesture(): Boolean {
        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        bind = LayoutPkFragmentBinding.inflate(inflater)
        bind.muyuView.disableClick(false)
        bind.muyuView.addClickListener(this)
        // Vibration and the prayer text come from preferences scoped by userId, with vibration off
        // by default.
        bind.muyuView.setShock(SPHelper2.getInstance(AccountManager.getInstance().userId).getBoolean("wooden_fish_vibrate_feedback_switch", false));
        val wrapper = SkinEffectHelper.getInstance().getCurrSkinWrapper(false)
        bind.muyuView.setMuYuBitmapRes(wrapper.mainResId, wrapper.bacResId, wrapper.bacColor)
        var text = SPHelper2.getInstance(AccountManager.getInstance().userId).getString("last_beat_wooden_fish_pray_text", "功德+1")
        bind.muyuView.setText(text)
        // setVoice receives the mute state as is.
        if (WoodenFishHelper.getInstance().inMuteMode()) {
            bind.muyuView.setVoice(true)
        } else {
            bind.muyuView.setVoice(false)
        }
        SkinEffectHelper.getInstance().getCurrSkinWrapper(false).bacColor?.let {
            bind.root.setBackgroundColor(it)
        }
        // Matching starts as soon as the view is created.
        showPkMatchDialog()
        bind.btnBack.setOnClickListener {
            if (!showConfirmDialog()) {
                finish()
            }
        }
        return bind.root
    }

    override fun onDestroyView() {
        // A null token removes every pending message and posted runnable, including the delayed
        // layout hide, so none of them touch bind after the view is gone.
        mHandler.removeCallbacksAndMessages(null)
        mPkCountDownTimer?.cancel()
        super.onDestroyView()
    }

    /**
     * 点击木鱼
     */
    override fun onMuYuClicked() {
        // Every reported tap counts, even outside a round; the total is not reset here.
        mTotalClickCount++
        bind.tvMerit.text = "功德：$mTotalClickCount"
    }

    fun pkResultReport(body: PkResultBody) {
        var type = 4
        // pk_res 0, 1 and 2 map to dialog types 4, 5 and 6; any other value stays 4.
        when (body.pk_res) {
            0 -> {
                type = 4
            }
            1 -> {
                type = 5
            }
            2 -> {
                type = 6
            }
        }


        // The player's flag is true only for type 5 and the opponent's only for type 6, so type 4
        // sets neither; each side carries its own merit count.
        PKDialogManager.showMatchDialog(context!!, type, MatchInfo(type == 5, info?.avatar
                ?: "", if (TextUtils.isEmpty(info?.nick)) AccountManager.getInstance().nickName else info?.nick
                ?: "", info?.pk_victory_rate
                ?: "0%", mTotalClickCount.toString()), MatchInfo(type != 5 && type != 4, mPkUserInfo.pk_user_avatar,
                if (TextUtils.isEmpty(mPkUserInfo.pk_user_nick_name)) mPkUserInfo.pk_user_id else mPkUserInfo.pk_user_nick_name,
                mPkUserInfo.pk_user_victory_rate, body.pk_user_merit_num.toString()))
    }

    override fun getPageType(): String {
        return "pk"
    }

    override fun getEnterEvent(): String {
        return ""
    }

    companion object {
        fun newInstance(): PKFragment {
            return PKFragment()
        }
    }
}
