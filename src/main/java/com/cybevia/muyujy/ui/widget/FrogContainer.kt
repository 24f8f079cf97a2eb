/*
 * Hosts a FrogFullScreenView as a square whose side is 86% of the screen's short side. It is
 * centred horizontally 30 dp from the top and given the id frog_main_view so other children can
 * align to it. addBootAnimView puts an optional guide overlay in the centre and hides the frog
 * view until the overlay's button is tapped. launchBootAnim then moves the hand image on that
 * overlay and does nothing before addBootAnimView has run. setFrogScrollCallback passes scroll
 * callbacks to the caller and, on a final move, floats a text label upward through
 * launchSlideLuckyAnim.
 */
package com.cybevia.muyujy.ui.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.cybevia.muyujy.R
import com.cybevia.muyujy.app.DeviceInfo
import com.cybevia.muyujy.databinding.LayoutFrogBootAnimBinding
import com.cybevia.muyujy.sp.AppPrefs
import com.cybevia.muyujy.tools.CommonUtils
import com.cybevia.muyujy.ui.view.FrogFullScreenView
import com.cybevia.muyujy.ui.view.listener.FrogScrollCallback

class FrogContainer : RelativeLayout  {
    /**
     * Set in both constructors before any other method can use it.
     */
    private lateinit var mFrogView: FrogFullScreenView
    
    /**
     * Null until addBootAnimView runs, and still referenced after the overlay has been removed.
     */
    private var mBootAnimLayoutBinding: LayoutFrogBootAnimBinding? = null
    
    
    constructor(context: Context) : super(context){
        mFrogView = FrogFullScreenView(context)
        // 计算帧布局容器centerInside视图后的最大宽度
        val size = (DeviceInfo.screenShortSide * 0.86F).toInt()
        val lp = LayoutParams(size, size)
        lp.addRule(CENTER_HORIZONTAL)
        lp.topMargin = CommonUtils.dpToPxSystem(30F)
        mFrogView.layoutParams = lp
        // The id lets addLuckyView align its label to the top of this view.
        mFrogView.id = R.id.frog_main_view
        addView(mFrogView)
    }
    
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs){
        mFrogView = FrogFullScreenView(context)
        // 计算帧布局容器centerInside视图后的最大宽度
        val size = (DeviceInfo.screenShortSide * 0.86F).toInt()
        val lp = LayoutParams(size, size)
        lp.addRule(CENTER_HORIZONTAL)
        lp.topMargin = CommonUtils.dpToPxSystem(30F)
        mFrogView.layoutParams = lp
        mFrogView.id = R.id.frog_main_view
        addView(mFrogView)    }
    
    
    /******************************************外部功能方法******************************************************/
    
    /**
     * 添加启动引导动画视图
     */
    fun addBootAnimView(onEventCall: (()-> Unit)? = null) {
        // Any earlier overlay is hidden and removed first, so repeated calls do not stack
        // overlays.
        findViewById<View>(R.id.cl_boot_anim_root)?.run {
            visibility = GONE
            removeView(this)
        }
        mBootAnimLayoutBinding = LayoutFrogBootAnimBinding.inflate(LayoutInflater.from(context), this, false)
        val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        lp.addRule(RelativeLayout.CENTER_IN_PARENT)
        mBootAnimLayoutBinding?.run {
            root.layoutParams = lp
            addView(root)
            // The frog stays hidden until the overlay's button is tapped.
            mFrogView.visibility = INVISIBLE
            // On tap, the caller's callback runs first, then the frog is shown and the overlay is
            // removed.
            btBootAnim.setOnClickListener {
                onEventCall?.invoke()
                mFrogView.visibility = VISIBLE
                root.visibility = GONE
                removeView(root)
            }
        }
    }
    
    /**
     * 启动引导动画
     */
    fun launchBootAnim() {
        mBootAnimLayoutBinding?.let {
            // Half the hand image's width plus 50 px. Before layout all edges are 0, which gives
            // 50 and 0.
            val offsetMaxX = (it.ivBootAnimHand.right.toFloat() - it.ivBootAnimHand.left) / 2+50
            val offsetMaxY = (it.ivBootAnimHand.bottom.toFloat() - it.ivBootAnimHand.top).toFloat()
            
            /**
             * 属性动画
             */
            fun anim(view: View, offsetX: Float, offsetEndX: Float, offsetY: Float, offsetEndY: Float, repeatCount: Int = 2, repeatMode: Int = ValueAnimator.REVERSE): AnimatorSet {
                // Both axes animate on the same view and share the settings for repeating.
                val animX = ObjectAnimator.ofFloat(view, "translationX", offsetX, offsetEndX)
                val animY = ObjectAnimator.ofFloat(view, "translationY", offsetY, offsetEndY)
                animX.repeatMode=repeatMode
                animX.repeatCount = repeatCount
                animY.repeatMode=repeatMode
                animY.repeatCount = repeatCount
                val animatorSet = AnimatorSet()
                animatorSet.duration = 1000L
                animatorSet.playTogether(animX, animY)
                return animatorSet
            }
            // repeatCount 3 in REVERSE mode gives four 1000 ms passes (out, back, out, back), so
            // the hand ends where it began.
            val set = anim(it.ivBootAnimHand, 0f, offsetMaxX,0f,offsetMaxY, repeatCount = 3)
            set.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animator: Animator) {
                }
                
                override fun onAnimationEnd(animator: Animator) {
                    // Clears the listeners when the run ends, so a later start of this set would
                    // not call them again.
                    set.removeAllListeners()
                }
                
                override fun onAnimationCancel(animator: Animator) {
                }
                
                override fun onAnimationStart(animator: Animator) {
                    // 动画开始时显示 root View
                    it.root.visibility = VISIBLE
                }
            })
            set.start()
        }
    }
    
    /**
     * 向上上升的加持动画
     */
    fun launchSlideLuckyAnim() {
        // Uses the stored text or the default. Only null or empty text skips the animation.
        val luckyText = AppPrefs.getInstance().getString("frog_pray_text", "好运+1")
        if(luckyText.isNullOrEmpty()){
            return
        }
        // Each call makes a new TextView, so calls that overlap animate separate labels.
        val luckyView = addLuckyView(luckyText)
        addView(luckyView)
        // Moves from 180 px below to 100 px above the label's aligned position while fading in,
        // both over 1000 ms.
        val upTransAnim: ObjectAnimator = ObjectAnimator.ofFloat(luckyView, "translationY", 180f, -100f)
        val fadeAnim: ObjectAnimator = ObjectAnimator.ofFloat(luckyView, "alpha", 0f, 1f)
        val animSet = AnimatorSet()
        animSet.playTogether(fadeAnim, upTransAnim)
        animSet.duration = 1000
        animSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                luckyView.visibility = View.VISIBLE
            }
    
            override fun onAnimationEnd(animation: Animator) {
                luckyView.visibility = View.INVISIBLE
                // Removing the label at the end stops labels from piling up in the container.
                removeView(luckyView)
                animSet.removeAllListeners()
            }
    
            override fun onAnimationCancel(animation: Animator) {
            }
    
            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        animSet.start()
    }
    
    /**
     * 设置自定义木鱼背景资源
     */
    fun setFrogRes(@DrawableRes res:Int){
        mFrogView.setFrogRes(res, null)
    }
    
    /**
     * 设置木鱼滑动状态监听器
     */
    fun setFrogScrollCallback(callback: FrogScrollCallback){
        /**
         * 在最终滑动后额外播放加持动画
         */
        val callbackInner = object :ScrollCallbackInner(callback){
            // Passes the event to the caller first, then starts the label animation only on a
            // final move.
            override fun onCallback(index: Int, isFling: Boolean, finalMove: Boolean) {
                super.onCallback(index, isFling, finalMove)
                if(finalMove){
                    launchSlideLuckyAnim()
                }
            }
        }
        // Only the wrapper's onCallback function is handed to the frog view.
        mFrogView.setScrollCallBack(callbackInner::onCallback)
    }
    
    /**
     * Passes every event unchanged to the wrapped callback, and subclasses add behaviour on top of
     * it.
     */
    abstract class ScrollCallbackInner(val callback: FrogScrollCallback) : FrogScrollCallback{
        override fun onCallback(index: Int, isFling: Boolean, finalMove: Boolean) {
            callback.onCallback(index,isFling,finalMove)
        }
        
    }
    
    /******************************************私有功能******************************************************/
    
    /**
     * 基准木鱼视图中心顶部加持文本视图
     */
    private fun addLuckyView(text: String): TextView {
        val add = TextView(context)
        add.text = text
        add.textSize = CommonUtils.dpToPx(context,6).toFloat()
        add.setTextColor(Color.parseColor("#e1cd9f"))
        val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        lp.addRule(CENTER_HORIZONTAL)
        // Relies on the id set in the constructor so the label can align to the frog view's top.
        lp.addRule(ALIGN_TOP,R.id.frog_main_view)
        add.layoutParams = lp
        // Stays hidden until the animation starts.
        add.visibility = View.INVISIBLE
        return add
    }
}
