/*
 * Draws a wooden fish image over an optional centred background, with text that rises and fades
 * each time the fish is struck. A strike comes either from a touch inside the fish's hit box or
 * from a Handler runnable that repeats while auto mode is on. Each strike can play a sound and
 * vibrate, and it starts a shrink-and-return scale animation and a text fade, then notifies the
 * listener. Auto mode pairs that runnable with a CountDownTimer that ends it after a set number of
 * minutes. Attaching to a window restarts both, and detaching stops them. onDraw reads scaleFactor
 * and mTextInfoList, which the animators change on each frame.
 */
package com.cybevia.muyujy.ui.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.media.MediaPlayer
import android.os.Build
import android.os.CountDownTimer
import android.os.Handler
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.cybevia.muyujy.R
import com.cybevia.muyujy.app.AppState
import com.cybevia.muyujy.tools.Logger
import com.cybevia.muyujy.tools.WoodenFishHelper

/**
 * 木鱼 View
 */
class MuyuView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val TAG = "MuyuView"
    /**
     * While true, click() returns at once, so touches and auto strikes do nothing, but the auto
     * countdown keeps running.
     */
    private var mPauseState = false
    private var mText = "功德+1"
    private var mShock = true
    /**
     * Touches are handled only while this is true; disableClick(false) passes every touch to the
     * default View handling.
     */
    private var mDisableClick = true
    /**
     * Sound plays only while this is false.
     */
    private var mVoiceState = false
    /**
     * A Handler built with no Looper posts to the thread that constructs the view, so auto strikes
     * run on that thread.
     */
    private val mHandler = Handler()
    private var mAutoClickState = false
    /**
     * In seconds; the auto runnable multiplies it by 1000 before posting.
     */
    private var mClickInterval: Float = WoodenFishHelper.getInstance().currentBeatInterval
    /**
     * In minutes; initCountDown converts it to milliseconds.
     */
    private var mAutoClickTime = WoodenFishHelper.getInstance().currentBeatLength

    private lateinit var mMuyuBitmap: Bitmap
    private lateinit var mMuyuPaint: Paint
    private lateinit var mTextPaint: Paint
    /**
     * drawMuYuView applies this to the fish; bitmapAnim moves it from 1.0 to 0.9 and back.
     */
    private var scaleFactor = 1.0f // 缩放比例

    private var mBacPaint: Paint
    private var mBacColorPaint: Paint
    private var mBacBitmap: Bitmap? = null
    private var mBacColor: Int? = null

    /**
     * Strikes closer together than the one-second fade leave several entries here at once.
     */
    private val mTextInfoList = ArrayList<TextInfo>() //弹出文字集合

    /**
     * Each strike gets its own MediaPlayer, so sounds can overlap; a player removes itself when it
     * completes.
     */
    private val mMediaList = ArrayList<MediaPlayer>() //点击音效集合，重复点击同时播放音效

    private var mCountDownTimer: CountDownTimer? = null

    private var mClickListener: ClickListener? = null

    init {
        mMuyuPaint = Paint()
        mTextPaint = Paint()
        mBacPaint = Paint()
        mBacColorPaint = Paint()
        mTextPaint.color = Color.WHITE
        mTextPaint.textSize = 60f
        mTextPaint.isAntiAlias = true
        mMuyuBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_main_log)
            .copy(Bitmap.Config.ARGB_8888, true)
    }

    fun setClickInterval(interval: Float) {
        mClickInterval = interval
    }

    //设置自动敲击时间
    fun setAutoClickTime(clickTime: Int) {
        // While auto mode is on, the countdown restarts with the full new length and any time
        // already counted is dropped.
        mAutoClickTime = clickTime
        if (mAutoClickState) {
            // 重启计时
            initCountDown()
        }
    }

    /**
     * 设置自动点击的状态
     */
    fun setAutoClick(state: Boolean) {
        Logger.log("MuYuFragment","setAutoClick - mAutoClickCallback state:${state}  mAutoClickState:${mAutoClickState}")
        // Skipping a repeat call with the same state stops a second runnable being posted, which
        // would double the strike rate.
        if (state == mAutoClickState) return
        mAutoClickState = state
        if (state) {
            // post runs the first strike on the next loop pass; the runnable then schedules every
            // later strike itself.
            mHandler.post(mAutoClickCallback)
            Logger.log("MuYuFragment","mAutoClickCallback")
            initCountDown()
        } else {
            Logger.log("MuYuFragment","setAutoClick-removeCallbacks")
            mHandler.removeCallbacks(mAutoClickCallback)
            mCountDownTimer?.cancel()
        }
    }

    fun addClickListener(clickListener: ClickListener) {
        mClickListener = clickListener
    }


    private fun initCountDown() {
        mCountDownTimer?.cancel()
        mCountDownTimer =
            object : CountDownTimer(mAutoClickTime * 60 * 1000L, 10 * 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    Logger.log(TAG, "onTick: 自动敲击计时： ${millisUntilFinished / 1000}")
                }

                override fun onFinish() {
                    Logger.log(TAG, "onFinish: 自动敲击计时结束")
                    Logger.log("MuYuFragment","onFinish-removeCallbacks-mAutoClickCallback")
                    // Clearing the flag lets setAutoClick(true) start again and lets touches
                    // through, since onTouchEvent ignores them during auto mode.
                    mAutoClickState = false
                    mHandler.removeCallbacks(mAutoClickCallback)
                    mClickListener?.autoClickFinish()
                }
            }
        mCountDownTimer?.start()
    }

    private val mAutoClickCallback = object : Runnable {
        override fun run() {
            // Because mClickInterval is read on every run, setClickInterval takes effect from the
            // next strike; for example, 1.5 gives a 1500 ms delay.
            click()
            mHandler.postDelayed(this, (mClickInterval * 1000).toLong())
        }
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (mAutoClickState) {
            // Removing first stops a callback that is still queued from running twice as often;
            // the countdown also starts over at its full length.
            mHandler.removeCallbacks(mAutoClickCallback)
            mHandler.post(mAutoClickCallback)
            initCountDown()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // mAutoClickState is left as it is, so onAttachedToWindow resumes auto mode after the view
        // is reattached.
        mHandler.removeCallbacks(mAutoClickCallback)
        mCountDownTimer?.cancel()
        mMediaList.forEach {
            it.release()
        }
    }

    /**
     * 设置木鱼上文字的大小
     */
    fun setTextSize(size: Float) {
        mTextPaint.textSize = size
    }

    /**
     * 设置木鱼上文字的颜色
     */
    fun setTextColor(@ColorInt color: Int) {
        mTextPaint.color = color
    }


    /**
     * 设置木鱼图片及背景
     */
    fun setMuYuBitmapRes(
        @DrawableRes resId: Int,
        @DrawableRes bacResId: Int? = null,
        @ColorInt bacColor: Int? = null
    ) {
        mBacColor = bacColor
        mMuyuBitmap = BitmapFactory.decodeResource(resources, resId)
            .copy(Bitmap.Config.ARGB_8888, true)
        // Only the default image is reduced to 80%, with filtering; for example, 500×500 becomes
        // 400×400.
        if (resId == R.drawable.ic_main_log) {
            //缩放大小
            val matrix = Matrix()
            matrix.postScale(0.8f, 0.8f) // 缩小到原来的80%

            //进行缩小处理
            mMuyuBitmap = Bitmap.createBitmap(
                mMuyuBitmap,
                0,
                0,
                mMuyuBitmap.width,
                mMuyuBitmap.height,
                matrix,
                true
            )
        }
        // A null bacResId clears any earlier background bitmap.
        mBacBitmap = bacResId?.let {
            BitmapFactory.decodeResource(resources, bacResId)
                .copy(Bitmap.Config.ARGB_8888, true)
        }

        invalidate()
    }

    // 在View中绘制木鱼和弹出的数字
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The order sets the layers: the background is drawn first, the fish on it and the
        // floating text on top.
        drawBackground(canvas)
        drawMuYuView(canvas)
        drawTextView(canvas)
    }

    // 处理点击事件
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Touches go to default handling when touch handling is turned off or auto mode is
        // running.
        if (mDisableClick.not() || mAutoClickState) return super.onTouchEvent(event)
        if (event.action == MotionEvent.ACTION_DOWN) {
            // The hit box is the unscaled bitmap centred horizontally and placed 100 px below the
            // vertical centre, as drawn, with 2 px extra on the right and bottom. For example, a
            // view 1000 wide with a 400-wide bitmap accepts x from 300 to 702.
            val startX = (width - mMuyuBitmap.width) / 2
            val endX = startX + mMuyuBitmap.width + 2
            val startY = ((height - mMuyuBitmap.height) / 2) + 100
            val endY = startY + mMuyuBitmap.height + 2
            if (event.x >= startX && event.x <= endX && event.y >= startY && event.y <= endY) {
                click()
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    //进行敲木鱼动作
    private fun click() {
        Logger.log("MuYuFragment","click --- mPauseState:${mPauseState}  mVoiceState:${mVoiceState}  mAutoClickState:${mAutoClickState}")
        // A paused strike plays no sound, runs no animation and does not call the listener.
        if (mPauseState) return
        if (!mVoiceState)
            addMediaPlayer()
        //添加弹出的数字
        addTextInfo(mText)
        //缩放动画
        bitmapAnim()
        invalidate()
        //震动
        shock()
        mClickListener?.onMuYuClicked()
    }


    //缩放动画
    private fun bitmapAnim() {
        // Over 300 ms the scale falls to 0.9 and returns to 1.0, easing in and out.
        val animator = ValueAnimator.ofFloat(1.0f, 0.9f, 1.0f)
        animator.duration = 300
        animator.interpolator = AccelerateDecelerateInterpolator() // 创建缩放动画，使用 AccelerateDecelerateInterpolator 插值器
        animator.addUpdateListener { animation ->
            scaleFactor = animation.animatedValue as Float // 更新当前的缩放比例
            invalidate() // 更新 View
        }
        animator.start()
    }

    //绘制背景
    private fun drawBackground(canvas: Canvas) {
        mBacBitmap?.let { bitmap: Bitmap ->
            val startX = (width - bitmap.width) / 2
            val startY = (height - bitmap.height) / 2
            canvas.save()
            // 绘制背景到画布
            canvas.drawBitmap(bitmap, startX.toFloat(), startY.toFloat(), mBacPaint)
            canvas.restore()
        }
    }

    //绘制小木鱼
    private fun drawMuYuView(canvas: Canvas) {
        // At rest (scaleFactor 1.0) this offset matches the hit box in onTouchEvent. During the
        // animation the canvas also scales about the view centre, while the hit box keeps the
        // unscaled size.
        val startX = (width - (mMuyuBitmap.width * scaleFactor).toInt()) / 2
        val startY = ((height - (mMuyuBitmap.height * scaleFactor).toInt()) / 2) + 100
        canvas.save()
        //进行整体缩放
        canvas.scale(scaleFactor, scaleFactor, (width / 2).toFloat(), (height / 2).toFloat())
        canvas.drawBitmap(mMuyuBitmap, startX.toFloat(), startY.toFloat(), mMuyuPaint)
        canvas.restore()
    }

    //绘制文字
    private fun drawTextView(canvas: Canvas) {
        for (info in mTextInfoList) { // 绘制弹出的数字
            // Maps the 0..1 fade to 0..255; for example, 0.5 gives 127. The x coordinate is the
            // view's horizontal centre and is used with the paint's alignment.
            mTextPaint.alpha = (info.alpha * 255).toInt()
            canvas.drawText(info.text, (width / 2).toFloat(), info.y, mTextPaint)
        }
    }

    //添加弹出文字
    private fun addTextInfo(text: String) {
        val startAlpha = 1.0f
        // Each text starts at the view's vertical centre.
        val textInfo = TextInfo(text, (height / 2).toFloat(), startAlpha)
        mTextInfoList.add(textInfo)
        val animator = ValueAnimator.ofFloat(1.0f, 0f)
        animator.duration = 1000
        animator.addUpdateListener { animation ->
            textInfo.alpha = animation.animatedValue as Float
            // The rise is 8 px per animation frame, so the distance depends on the frame count;
            // for example, 60 updates move the text 480 px upward.
            textInfo.y -= 8f
            invalidate()
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {
            }

            override fun onAnimationEnd(animator: Animator) {
                // Removing the entry when its fade ends keeps the list from growing with every
                // strike.
                mTextInfoList.remove(textInfo)
            }

            override fun onAnimationCancel(animator: Animator) {
            }

            override fun onAnimationRepeat(animator: Animator) {
            }

        })
        animator.start()
    }

    //播放点击音效
    private fun addMediaPlayer() {
        val create = MediaPlayer.create(
            context,
            WoodenFishHelper.getInstance().getCurrVoiceEffect().shortEffectId ?: R.raw.muyu_sound
        )
        mMediaList.add(create)
        // Each player releases itself and leaves the list once its sound ends, so finished players
        // are not kept.
        create.setOnCompletionListener {
            it.release()
            mMediaList.remove(create)
        }
        create.start()
    }


    //震动
    private fun shock() {
        if (mShock) {
            // The Vibrator comes from AppState's current activity, not from this view's context.
            val vibrator =
                AppState.getCurrentActivity()
                    .getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(
                    VibrationEffect.createOneShot(
                        100,
                        1
                    )
                )
            } else {
                vibrator.vibrate(100)
            }
        }
    }


    fun setVoice(state: Boolean) {
        mVoiceState = state
    }

    fun setShock(shock: Boolean) {
        mShock = shock
    }

    /*载入点击文字*/
    fun setText(@StringRes res: Int) {
        // Resolves the string resource, then stores it through the String overload.
        mText = resources.getText(res).toString()
        setText(mText)
    }

    /*载入点击文字*/
    fun setText(text: String) {
        mText = text
    }

    //点击文字信息类
    inner class TextInfo(var text: String, var y: Float, var alpha: Float)

    //设置点击状态
    fun disableClick(enable: Boolean) {
        /**
         * Passing true turns touch handling on, despite the parameter name.
         */
        mDisableClick = enable
    }

    //暂停或恢复状态
    fun pauseOrResumeState(pause: Boolean) {
        Logger.log("MuyuFragment"," muYuView pauseOrResumeState: pause: $pause")
        mPauseState = pause
    }

    /**
     * onMuYuClicked follows every strike that is not paused, by touch or by auto mode;
     * autoClickFinish fires only when the countdown completes, not on setAutoClick(false).
     */
    interface ClickListener {
        fun onMuYuClicked()
        fun autoClickFinish()
    }
}
