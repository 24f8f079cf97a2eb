/*
 * Builds and shows two dialogs for a PK match: a guide dialog with the user's record and a start
 * button, and a match dialog that is redrawn for each match or result state. showMatchDialog
 * inflates a fresh layout on every call, reuses or rebuilds the Dialog, and wires buttons that
 * dismiss it and notify the shared dismissCallback with a TYPE_ constant. It then hands off to
 * updateDialog, which fills the views for the given state. State shared across calls is the two
 * lateinit dialogs, the single dismissCallback and one MediaPlayer, which is released on dismiss
 * or on the next update. Popup and click events go through report to SensorsTracker.
 */
package com.cybevia.muyujy.ui.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface.OnDismissListener
import android.graphics.Color
import android.media.MediaPlayer
import android.text.TextUtils
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.cybevia.muyujy.R
import com.cybevia.muyujy.account.AccountManager
import com.cybevia.muyujy.app.AppState
import com.cybevia.muyujy.app.MApplication
import com.cybevia.muyujy.databinding.LayoutPkDialogStartBinding
import com.cybevia.muyujy.databinding.LayoutPkMatchDialogBinding
import com.cybevia.muyujy.model.bean.PKInfoBody
import com.cybevia.muyujy.monitor.sensor.SensorsTracker
import com.cybevia.muyujy.tools.CommonUtils
import com.cybevia.muyujy.tools.NetworkUtils
import com.cybevia.muyujy.ui.widget.CircleBorderTransformation

import org.json.JSONObject

/**
 * Holds one match dialog and one guide dialog; each is built with the Context of the first call
 * that needs it and reused after that, until a call comes from another activity.
 */
object PKDialogManager {

    const val TAG = "PKDialogManager"

    /**
     * Passed as the state argument of showMatchDialog; they choose cancelability, vertical offset,
     * settlement reporting, auto-dismiss and which views updateDialog shows.
     */
    const val STATE_MATCHING = 1 // 匹配中
    const val STATE_MATCH_SUCCESS = 2 // 匹配成功
    const val STATE_MATCH_FAILED = 3 // 匹配失败
    const val STATE_PK_DRAW = 4 // 平局
    const val STATE_PK_WIN = 5 //  胜利
    const val STATE_PK_FAILED = 6 // 失败

    /**
     * Sent to DismissCallback.onDismiss to say what closed the match dialog: START_COUNT_DOWN from
     * the timed close after STATE_MATCH_SUCCESS, TRY_AGAIN from the try-again button, BACK from
     * either back button.
     */
    const val TYPE_START_COUNT_DOWN = 1
    const val TYPE_TRY_AGAIN = 2
    const val TYPE_BACK = 3

    private lateinit var mPKMatchDialog: Dialog
    /**
     * Only one callback is held; addDismissCallback replaces the previous one, and every later
     * match dialog reports to it.
     */
    private var dismissCallback: DismissCallback? = null

    fun addDismissCallback(callback: DismissCallback) {
        dismissCallback = callback
    }

    /**
     * Shows the match dialog for one state; left holds the user's side and right the opponent's,
     * as the "我" and "对手" fallbacks in updateDialog show. onDismiss runs when the dialog is later
     * closed.
     */
    fun showMatchDialog(
        context: Context,
        state: Int = STATE_MATCHING,
        left: MatchInfo? = null,
        right: MatchInfo? = null,
        onDismiss: (() -> Unit)? = null
    ) {
        // A new binding is inflated each time, so the buttons wired below and the views
        // updateDialog finds belong to this call's layout.
        val binding = LayoutPkMatchDialogBinding.inflate(LayoutInflater.from(context))
        // A Dialog built with a theme wraps its Context in a ContextThemeWrapper, so its base
        // context is compared by identity with the caller's; a call from another Context gets a
        // new Dialog.
        if (!this::mPKMatchDialog.isInitialized || (mPKMatchDialog.context as ContextThemeWrapper).baseContext !== context) {
            mPKMatchDialog =
                Dialog(context, R.style.PkMatchDialogTheme)
            // Cancelability is set only when the Dialog is built. A dialog first built with
            // STATE_MATCHING stays non-cancelable when the same Context later shows STATE_PK_WIN.
            mPKMatchDialog.setCancelable(state != STATE_MATCHING && state != STATE_MATCH_SUCCESS)
            mPKMatchDialog.setCanceledOnTouchOutside(false)
        }
        mPKMatchDialog.setContentView(binding.root)
        val window = mPKMatchDialog.getWindow()
        if (window != null) {
            val layoutParams = mPKMatchDialog.window?.attributes
            layoutParams?.width = WindowManager.LayoutParams.MATCH_PARENT
            // The window is offset by -80 dp for the matching and match-success states and by -20
            // dp for the rest, converted to pixels with dpToPxApp.
            layoutParams?.y =
                -CommonUtils.dpToPxApp(if (state == STATE_MATCHING || state == STATE_MATCH_SUCCESS) 80 else 20)
            window.attributes = layoutParams //设置属性
        }
        // The dialog already has this call's new content view. It is closed here before the
        // listener for this call is installed.
        if (mPKMatchDialog.isShowing) {
            mPKMatchDialog.dismiss()
        }
        // The listener is replaced after the dismiss above, so closing an already showing dialog
        // runs the previous call's onDismiss, and this call's onDismiss waits for a later dismiss.
        mPKMatchDialog.setOnDismissListener(OnDismissListener {
            mediaPlayer?.release()
            mediaPlayer = null
            onDismiss?.invoke()
        })
        // Both back buttons behave the same: close, then report TYPE_BACK. The dismiss listener
        // runs before the callback.
        binding.singleBackButton.setOnClickListener {
            mPKMatchDialog.dismiss()
            dismissCallback?.onDismiss(TYPE_BACK)
        }
        binding.backButton.setOnClickListener {
            mPKMatchDialog.dismiss()
            dismissCallback?.onDismiss(TYPE_BACK)
        }
        binding.tryAgainButton.setOnClickListener {
            mPKMatchDialog.dismiss()
            dismissCallback?.onDismiss(TYPE_TRY_AGAIN)
        }
        mPKMatchDialog.show()

        // The settlement popup is reported only for a win or a loss, not for a draw, and only when
        // left is given; pk_result comes from left.result.
        if (state == STATE_PK_WIN || state == STATE_PK_FAILED) {
            if (left != null) {
                val param = JSONObject()
                param.put("pk_result", if(left.result) "胜利" else "失败")
                param.put("merits_num", left.meritCount)
                param.put("window_name", "pk结算弹窗")
                report(param, "pop_window")
            }
        }
        updateDialog(context, state, left, right)
        // 这里自动消失
        if (state == STATE_MATCH_SUCCESS) {
            // After 2000 ms this closes whatever mPKMatchDialog holds at that moment and reports
            // TYPE_START_COUNT_DOWN. The report is sent even if the dialog was already closed.
            MApplication.getInstance().getMainHandler().postDelayed({
                mPKMatchDialog.dismiss()
                dismissCallback?.onDismiss(TYPE_START_COUNT_DOWN)
            }, 2000)
        }
    }

    /**
     * Built with the Context of the first call and rebuilt when a call comes from another Context,
     * in the same way as mPKMatchDialog.
     */
    private lateinit var mPkGuideDialog: Dialog
    fun showPkDialog(
        context: Context,
        body: PKInfoBody,
        block: () -> Unit
    ) {
        val binding = LayoutPkDialogStartBinding.inflate(LayoutInflater.from(context))
        if (!this::mPkGuideDialog.isInitialized || (mPkGuideDialog.context as ContextThemeWrapper).baseContext !== context) {
            mPkGuideDialog =
                Dialog(context, R.style.PkStartDialogTheme)
        }
        // While the guide dialog is open, a repeat call returns here. The layout inflated above is
        // then dropped and the new body is not shown.
        if (mPkGuideDialog.isShowing) return
        mPkGuideDialog.setContentView(binding.root)
        // The avatar is loaded, with a 5-pixel circular border, only when a URL is present;
        // otherwise the layout's own image stays.
        if (!TextUtils.isEmpty(body.avatar)) {
            val requestOptions: RequestOptions =
                RequestOptions().transform(
                    CircleBorderTransformation(
                        5f,
                        Color.parseColor("#FFCC6B")
                    )
                )
            Glide.with(context)
                .load(body.avatar)
                .apply(requestOptions)
                .into(binding.avatarView)
        }
        // An empty nick falls back to the signed-in account's nickname.
        binding.nickView.text = if (TextUtils.isEmpty(body.nick)) AccountManager.getInstance().getNickname() else body.nick
        binding.countView.text = "场次：" + body.pk_num + "场"
        binding.winRateView.text = "胜率：" + body.pk_victory_rate
        binding.historyView.text = "历史最快手速：" + body.history_must_quick_num + "次"
        // The dialog closes first. With no network, only a toast is shown, and neither the click
        // report nor block runs.
        binding.startButton.setOnClickListener {
            mPkGuideDialog.dismiss()
            if (NetworkUtils.isNoNetwork()) {
                AppState.showToastText(AppState.getStringById(R.string.net_error_tip))
                return@setOnClickListener
            }
            val param = JSONObject()
            param.put("window_name", "pk弹窗")
            param.put("pk_session", body.pk_num.toString())
            param.put("win_rate", body.pk_victory_rate)
            param.put("history_fast_num", body.history_must_quick_num.toString())
            param.put("content", "立即开始")
            report(param, "click_window")
            block.invoke()
        }
        // Closing reports the click with content "关闭" and never invokes block.
        binding.closeButton.setOnClickListener {
            mPkGuideDialog.dismiss()
            val param = JSONObject()
            param.put("window_name", "pk弹窗")
            param.put("pk_session", body.pk_num.toString())
            param.put("win_rate", body.pk_victory_rate)
            param.put("history_fast_num", body.history_must_quick_num.toString())
            param.put("content", "关闭")
            report(param, "click_window")
        }
        mPkGuideDialog.show()
        // A popup event is reported each time the guide dialog is actually shown, after show().
        val param = JSONObject()
        param.put("window_name", "pk弹窗")
        param.put("pk_session", body.pk_num.toString())
        param.put("win_rate", body.pk_victory_rate)
        param.put("history_fast_num", body.history_must_quick_num.toString())
        report(param, "pop_window")
    }


    /**
     * One player's side of the match dialog. rate is shown while matching, meritCount once there
     * is a result, and result is used only in the settlement report.
     */
    data class MatchInfo(
        val result: Boolean = false,
        val avatar: String,
        val nickname: String = "用户",
        val rate: String = "?",
        val meritCount: String = "0",
    )


    /**
     * Holds the result sound. It is released at the start of each updateDialog and in the match
     * dialog's dismiss listener.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Fills the match dialog's current content view for dialogType. The IDs below are looked up
     * with !!, so the layout must contain all of them.
     */
    private fun updateDialog(
        context: Context,
        dialogType: Int,
        leftInfo: MatchInfo? = null,
        rightInfo: MatchInfo? = null
    ) {
        // Returns without changes if showMatchDialog has never built the dialog.
        if (!this::mPKMatchDialog.isInitialized) return
        mediaPlayer?.release()
        // For STATE_PK_FAILED, winLayout is pointed at the failed layout, so every lookup below
        // reads from whichever of the two layouts is visible; both must share the same child IDs.
        var winLayout = mPKMatchDialog.findViewById<RelativeLayout>(R.id.layout_win)!!
        val failedLayout = mPKMatchDialog.findViewById<RelativeLayout>(R.id.layout_failed)!!
        if (dialogType == STATE_PK_FAILED) {
            winLayout.visibility = View.GONE
            failedLayout.visibility = View.VISIBLE
            winLayout = failedLayout
        } else {
            winLayout.visibility = View.VISIBLE
            failedLayout.visibility = View.GONE
        }
        val ivTop = mPKMatchDialog.findViewById<ImageView>(R.id.iv_matching)!!
        val ivBgLeft = winLayout.findViewById<ImageView>(R.id.iv_bg_left)!!
        val ivBgRight = winLayout.findViewById<ImageView>(R.id.iv_bg_right)!!
        val ivHeadLeft = winLayout.findViewById<ImageView>(R.id.iv_head_left)!!
        val tvNameLeft = winLayout.findViewById<TextView>(R.id.tv_name_left)!!
        val tvWinLeft = winLayout.findViewById<TextView>(R.id.tv_win_left)!!
        val tvWinRateLeft = winLayout.findViewById<TextView>(R.id.tv_win_rate_left)!!
        val ivHeadRight = winLayout.findViewById<ImageView>(R.id.iv_head_right)!!
        val tvNameRight = winLayout.findViewById<TextView>(R.id.tv_name_right)!!
        val tvWinRight = winLayout.findViewById<TextView>(R.id.tv_win_right)!!
        val tvWinRateRight = winLayout.findViewById<TextView>(R.id.tv_win_rate_right)!!
        val llButtonRoot = mPKMatchDialog.findViewById<RelativeLayout>(R.id.ll_button_root)!!
        val tvBackSingle = mPKMatchDialog.findViewById<TextView>(R.id.tv_back_single)!!
        var requestOptions: RequestOptions =
            RequestOptions().transform(
                CircleBorderTransformation(
                    5f,
                    Color.parseColor("#FFCC6B")
                )
            )
        if (!TextUtils.isEmpty(leftInfo?.avatar)) {
            Glide.with(ivHeadLeft.context)
                .load(leftInfo?.avatar)
                .apply(requestOptions)
                .into(ivHeadLeft)
        }
        tvNameLeft.text = leftInfo?.nickname ?: "我"
        // The opponent's avatar and name are filled for every state except STATE_MATCHING, which
        // gets placeholders in the when block below.
        if (dialogType != STATE_MATCHING) {
            if (!TextUtils.isEmpty(rightInfo?.avatar)) {
                Glide.with(ivHeadRight.context)
                    .load(rightInfo?.avatar)
                    .apply(requestOptions)
                    .into(ivHeadRight)
            }
            tvNameRight.text = rightInfo?.nickname ?: "对手"
        }
        when (dialogType) {
            // Matching and failed matching share placeholder texts for the opponent, with "?" as
            // the win rate. The single back button is made visible only for the failed case.
            STATE_MATCHING, STATE_MATCH_FAILED -> {
                tvWinLeft.text = "胜率"
                tvWinRateLeft.text = leftInfo?.rate
                tvNameRight.text = "对手"
                tvWinRight.text = "胜率"
                tvWinRateRight.text = "?"

                llButtonRoot.visibility = View.GONE
                ivBgLeft.setImageResource(R.drawable.icon_pk_bg_left_s)
                ivBgRight.setImageResource(R.drawable.icon_pk_bg_right_s)
                if (dialogType == STATE_MATCH_FAILED) {
                    tvBackSingle.visibility = View.VISIBLE
                    ivTop.setImageResource(R.drawable.icon_pk_match_failed)
                } else {
                    ivTop.setImageResource(R.drawable.icon_pk_matching)
                }
            }

            STATE_MATCH_SUCCESS -> {
                ivTop.setImageResource(R.drawable.icon_pk_match_success)
                tvWinLeft.text = "胜率"
                tvWinRateLeft.text = leftInfo?.rate
                tvWinRight.text = "胜率"
                tvWinRateRight.text = rightInfo?.rate
                llButtonRoot.visibility = View.GONE
                tvBackSingle.visibility = View.GONE
                ivBgLeft.setImageResource(R.drawable.icon_pk_bg_left_s)
                ivBgRight.setImageResource(R.drawable.icon_pk_bg_right_s)
            }

            // A draw plays the win sound and shows merit counts but sets neither crown, so both
            // keep whatever visibility the layout gives them.
            STATE_PK_DRAW -> {
                mediaPlayer = MediaPlayer.create(context, R.raw.pk_voice_win)
                mediaPlayer?.start()
                ivTop.setImageResource(R.drawable.icon_pk_result_m)
                tvWinLeft.text = "功德"
                tvWinRight.text = "功德"
                tvWinRateLeft.text = leftInfo?.meritCount
                tvWinRateRight.text = rightInfo?.meritCount
                llButtonRoot.visibility = View.VISIBLE
                tvBackSingle.visibility = View.GONE
                ivBgLeft.setImageResource(R.drawable.icon_pk_bg_left_s)
                ivBgRight.setImageResource(R.drawable.icon_pk_bg_right_s)
            }

            // On a win the left crown is visible and the right one is invisible. Only the right
            // background uses the _f image.
            STATE_PK_WIN -> {
                mediaPlayer = MediaPlayer.create(context, R.raw.pk_voice_win)
                mediaPlayer?.start()
                ivTop.setImageResource(R.drawable.icon_pk_result_s)
                tvWinLeft.text = "功德"
                tvWinRight.text = "功德"
                tvWinRateLeft.text = leftInfo?.meritCount
                tvWinRateRight.text = rightInfo?.meritCount
                winLayout.findViewById<ImageView>(R.id.iv_crown_left)!!.visibility = View.VISIBLE
                winLayout.findViewById<ImageView>(R.id.iv_crown_right)!!.visibility = View.INVISIBLE
                llButtonRoot.visibility = View.VISIBLE
                tvBackSingle.visibility = View.GONE
                ivBgLeft.setImageResource(R.drawable.icon_pk_bg_left_s)
                ivBgRight.setImageResource(R.drawable.icon_pk_bg_right_f)
            }

            // This uses the failed layout: the crown goes to the right side, and the left
            // background uses the _f image.
            STATE_PK_FAILED -> {
                mediaPlayer = MediaPlayer.create(context, R.raw.pk_voice_fail)
                mediaPlayer?.start()
                ivTop.setImageResource(R.drawable.icon_pk_result_f)
                tvWinLeft.text = "功德"
                tvWinRight.text = "功德"
                tvWinRateLeft.text = leftInfo?.meritCount
                tvWinRateRight.text = rightInfo?.meritCount
                winLayout.findViewById<ImageView>(R.id.iv_crown_left)!!.visibility = View.INVISIBLE
                winLayout.findViewById<ImageView>(R.id.iv_crown_right)!!.visibility = View.VISIBLE
                llButtonRoot.visibility = View.VISIBLE
                tvBackSingle.visibility = View.GONE
                ivBgLeft.setImageResource(R.drawable.icon_pk_bg_left_f)
                ivBgRight.setImageResource(R.drawable.icon_pk_bg_right_s)
            }
        }
    }

    /**
     * Builds the same four fields that showPkDialog writes inline for the guide dialog events and
     * passes the object to block instead of reporting it.
     */
    private fun reportCommonParam(body: PKInfoBody, block: (JSONObject) -> Unit) {
        var param = JSONObject()
        param.put("window_name", "pk弹窗")
        param.put("pk_session", body.pk_num.toString())
        param.put("win_rate", body.pk_victory_rate)
        param.put("history_fast_num", body.history_must_quick_num.toString())
        block.invoke(param)
    }

    /**
     * Builds the same settlement fields that showMatchDialog writes for a win or loss and passes
     * the object to block.
     */
    private fun reportParam(info: MatchInfo, block: (JSONObject) -> Unit) {
        var param = JSONObject()
        param.put("pk_result", if(info.result) "胜利" else "失败")
        param.put("merits_num", info.meritCount)
        param.put("window_name", "pk结算弹窗")
        block.invoke(param)
    }

    /**
     * Every event in this object is sent through this method to SensorsTracker.trackEvent, with
     * the given name.
     */
    private fun report(param: JSONObject, event: String) {
        SensorsTracker.trackEvent(event, param)
    }
}
