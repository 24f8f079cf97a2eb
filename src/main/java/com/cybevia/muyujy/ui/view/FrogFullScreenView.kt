/*
 * Draws a skin bitmap full screen, finds drags across six slanted segments laid along a cubic
 * curve over it, and turns them into debounced callbacks. Touches go through onTouchEvent into a
 * VelocityTracker and LocalGestureDetector. Its listener posts hit tests to a background
 * HandlerThread, where LocalHandler delays, merges and drops messages before
 * innerScrollEventCallback runs the floating text animation and the registered callback. The
 * curve, segment and rectangle fields are set by initBesir after layout on the main thread and
 * read on the handler thread. While inBootAnimMode is set by the guide overlay, callbacks and the
 * club image are suppressed; release is the only place that quits the thread.
 */
package com.cybevia.muyujy.ui.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout

import com.cybevia.muyujy.R
import com.cybevia.muyujy.databinding.LayoutFrogBootAnimBinding
import com.cybevia.muyujy.tools.CommonUtils
import com.cybevia.muyujy.tools.Logger
import com.cybevia.muyujy.tools.MathUtil
import com.cybevia.muyujy.tools.SkinEffectHelper

import java.util.LinkedList

import kotlin.math.abs
import kotlin.math.absoluteValue
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Children are added in init in this order: Frog, then PrayCanvas, then the club ImageView, so the
 * club draws on top and floating text draws over the bitmap; the boot overlay is added later,
 * above all three.
 */
class FrogFullScreenView : RelativeLayout {
    /**
     * Its width and height place the drawn bitmap and every point of the hit geometry, but the
     * geometry is only recomputed by initBesir, which runs from init and onSizeChanged.
     */
    private lateinit var srcBitmap: Bitmap
    lateinit var mFrogView: Frog
    lateinit var mPrayCanvasView: PrayCanvas

    /**
     * Replaced by the current skin's resource in init and by setFrogRes; setFrogRes decodes again
     * only when the id differs from this value.
     */
    @DrawableRes
    private var mMainResId = R.drawable.bac_frog_red_lucky

    /**
     * The four points of the cubic curve, in this view's absolute pixels; set in initBesir and
     * read by cubicTo and by the segment loop.
     */
    private val beginPoint = PointF()
    private var controlPoint1 = PointF()
    private var controlPoint2 = PointF()
    private val endPoint = PointF()

    private val mBesirPath = Path()
    private val mBesirPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mBesirRect = RectF()
    private val mCPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mEdgePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)


    /**
     * Combined with integer division in initBesir: mEdgeLength / 2 is 150 and mEdgeWidth / 2 is
     * 10; mEdgeWidth also sets the 120 px hit tolerance in computeEventInEdge.
     */
    private val mEdgeLength = 300
    private val mEdgeWidth = 20

    /**
     * 贝塞尔曲线上各锯齿点对应的参数 t
     */
    private val mEdgePointWeights = floatArrayOf(0.05f, 0.19f, 0.36f, 0.56f, 0.75f, 0.91f)
    /**
     * Left and right ends of each segment. Both arrays must match mEdgePointWeights in size,
     * because computeSawtoothIndex reads mEdgeRightPoints with the index of mEdgeLeftPoints.
     */
    private val mEdgeLeftPoints = arrayOf(PointF(), PointF(), PointF(), PointF(), PointF(), PointF())
    private val mEdgeRightPoints = arrayOf(PointF(), PointF(), PointF(), PointF(), PointF(), PointF())
    /**
     * When true, Frog also draws the curve, control points, segments and hit rectangle over the
     * bitmap.
     */
    private var drawExperimentalContent = false

    /**
     * Arguments are the segment index, whether it came from a fast swipe, and whether it is a
     * final merged event. It is invoked on the handler thread, not the main thread.
     */
    private var onScrollCall: ((Int, Boolean, Boolean) -> Unit)? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Property initializers run in declaration order, so the listener must be declared before the
     * detector that takes it.
     */
    private val gestureListener: GestureListener = GestureListener()
    private val gestureDetector: GestureDetector = LocalGestureDetector(context, gestureListener)

    /**
     * Obtained on the first event of a gesture and recycled on up or cancel, so it only holds the
     * current gesture's movement.
     */
    private var mVelocityTracker: VelocityTracker? = null

    /**
     * -1 means no segment has been hit in this gesture. A callback fires only when the hit index
     * changes. Fling handling and the final-event check reset it, and it is written on the handler
     * thread.
     */
    private var lastScrollToothIndex = -1

    private var prayText = "功德+1"

    /**
     * Floating texts currently on screen. They are added, moved and removed only from main-thread
     * code in launchPrayAnim and read in PrayCanvas.onDraw.
     */
    private val mPrayLinkedList = LinkedList<TextInfo>()
    /**
     * True from initBuildAnim until the guide's exit view is clicked. LocalHandler drops every
     * message and the club image is neither shown nor moved while it holds.
     */
    private var inBootAnimMode = false


    var mWoodenClubView: ImageView? = null
    private var mAnimDirector: AnimDirector? = AnimDirector()
    /**
     * Added both in drawSrc and in initBesir, so the hit curve stays aligned with the drawn
     * bitmap; changing it in only one place would shift the two apart.
     */
    private var mFrogTopMargin: Int = CommonUtils.dpToPxApp(50)

    @DrawableRes
    private var mWoodenClubRes = R.drawable.ic_wooden_club
    /**
     * Every message and posted hit test runs on this thread's looper, through mHandler.
     */
    var handlerThread: HandlerThread? = null
    var mHandler: LocalHandler? = null


    /**
     * Runs after all property initializers above. The thread and handler exist before any touch
     * can post, and srcBitmap is decoded before initBesir's posted block reads its size.
     */
    init {
        handlerThread = HandlerThread("FrogFullScreenView-Thread")
        handlerThread?.let {
            it.start()
            mHandler = LocalHandler(it.looper)
        }

        mMainResId = SkinEffectHelper.getInstance().getCurrSkinWrapper(true).mainResId
        // Decodes a mutable ARGB_8888 copy of the skin resource.
        srcBitmap = BitmapFactory.decodeResource(resources, mMainResId).copy(Bitmap.Config.ARGB_8888, true)

        mFrogView = Frog(getContext())
        mFrogView.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        mFrogView.id = R.id.frog_main_view
        addView(mFrogView)

        mPrayCanvasView = PrayCanvas(getContext())
        mPrayCanvasView.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        addView(mPrayCanvasView)

        initPaint()
        initBesir()
        initWoodenClub()
    }

    /**
     * Centering depends on width and height, so a size change must recompute every point and the
     * hit rectangle.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        initBesir()
    }

    /**
     * Always returns true, so this view keeps receiving the whole gesture after ACTION_DOWN. The
     * tracker is fed before the detector, so the velocity read inside onScroll already includes
     * the current event.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain()
        }
        mVelocityTracker?.addMovement(event)

        gestureDetector.onTouchEvent(event)

        // On lift or cancel, MSG_FINAL_EVENT_DELAY is queued 150 ms out. Scroll messages queued
        // earlier with the same delay come due before it, so their callbacks run first.
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            mVelocityTracker?.apply {
                clear()
                recycle()
            }
            mVelocityTracker = null
            mHandler?.also {
                var msg = Message.obtain(it, MSG_FINAL_EVENT_DELAY)
                it.sendMessageDelayed(msg, MSG_DELAY_FINAL_EVENT)
            }
            Logger.log(TAG, "抬手或取消事件 --------- lastScrollToothIndex:$lastScrollToothIndex")
        }

        return true
    }

    /**
     * Clears every pending message, quits the looper after work already due, removes all children
     * and drops the handler and callback; later touches then post nothing. runCatching swallows
     * any exception from these steps.
     */
    fun release() {
        runCatching {
            mHandler?.removeCallbacksAndMessages(null)
            handlerThread?.quitSafely()
            removeAllViews()
            mHandler = null
            onScrollCall = null
        }
    }

    /**
     * Returns true when the touch lies inside the box spanned by the two endpoints and within 120
     * px of the line through them. Inside that box the absolute offsets keep their true
     * directions, so p is the projection factor and distance is the perpendicular distance.
     * Example: segment (0,0)-(100,100), touch (60,40): p = (6000+4000)/20000 = 0.5, distance =
     * sqrt(10²+10²) ≈ 14.1, so it is true. If both endpoints coincide, p is NaN and the result is
     * false.
     */
    private fun computeEventInEdge(evet: MotionEvent, x1: Float, y1: Float, x2: Float, y2: Float): Boolean {
        val crossX = evet.x
        val crossY = evet.y

        var xOrder = x1 >= x2
        var yOrder = y1 >= y2

        if (xOrder && (crossX > x1 || crossX < x2)) {
            return false
        }

        if (!xOrder && (crossX > x2 || crossX < x1)) {
            return false
        }

        if (yOrder && (crossY > y1 || crossY < y2)) {
            return false
        }


        if (!yOrder && (crossY > y2 || crossY < y1)) {
            return false
        }

        val a = abs(x2 - x1)
        val b = abs(y2 - y1)
        val a1 = abs(crossX - x1)
        val b1 = abs(crossY - y1)

        val p = (a1 * a + b1 * b) / (a.toDouble().pow(2.0) + b.toDouble().pow(2.0))

        val distance = sqrt((a1 - a * p).pow(2.0) + (b1 - b * p).pow(2.0))

        Logger.log("FrogFullScreenView", "距离：$distance 坐标 x:$crossX y:$crossY")

        return distance <= mEdgeWidth * 6.0
    }

    /**
     * Tests segments in order 0 to 5 and returns the first hit, so where boxes overlap the lower
     * index wins; -1 when none matches. Runs on the handler thread with a copied event.
     */
    private fun computeSawtoothIndex(etv: MotionEvent): Int {
        mEdgeLeftPoints.forEachIndexed { index: Int, p: PointF ->
            val point = mEdgeRightPoints[index]
            val x1 = p.x
            val y1 = p.y
            val x2 = point.x
            val y2 = point.y
            val inEdge = computeEventInEdge(etv, x1, y1, x2, y2)
            if (inEdge) {
                return index
            }
        }
        return -1
    }

    /**
     * Posted so width and height are measured. The centered start uses integer division; for
     * example, a 1080 px view and a 600 px bitmap give startX 240 and beginX 240 + 276 = 516.
     * Curve points are fixed fractions of the bitmap size, shifted down by mFrogTopMargin.
     */
    private fun initBesir() {
        post {
            //计算布局的居中起始坐标
            val startX = (width - srcBitmap.width) / 2
            val startY = (height - srcBitmap.height) / 2

            //计算贝塞尔曲线各起始点
            val beginX = startX + srcBitmap.width * 0.46f
            val beginY = startY + srcBitmap.height * 0.169f + mFrogTopMargin
            val endX = startX + srcBitmap.width * 0.82f
            val endY = startY + srcBitmap.height * 0.7f + mFrogTopMargin
            beginPoint.set(beginX, beginY)
            endPoint.set(endX, endY)

            val c1x = beginX + srcBitmap.width * 0.27f
            val c1y = beginY + srcBitmap.height * 0.15f
            val c2x = endX + srcBitmap.width * 0.028f
            val c2y = endY - srcBitmap.width * 0.2f
            controlPoint1.set(c1x, c1y)
            controlPoint2.set(c2x, c2y)


            //计算锯齿的坐标
            var begin1X = 0.0f
            // The hit rectangle's left and top come from the first segment and its right from the
            // last segment.
            var begin1Y = 0.0f
            var begin2X = 0.0f

            mEdgePointWeights.forEachIndexed { index: Int, weight ->
                val x1 = MathUtil.bezierLevel3(beginPoint.x, endPoint.x, controlPoint1.x, controlPoint2.x, weight)
                val y1 = MathUtil.bezierLevel3(beginPoint.y, endPoint.y, controlPoint1.y, controlPoint2.y, weight)

                val rx = x1 + mEdgeLength / 2 + 10
                val ry = y1 - mEdgeWidth / 2 - 36
                val lx = x1 - mEdgeLength / 2 - 115
                val ly = y1 + mEdgeWidth / 2 + 36

                if (index == 0) {
                    begin1X = lx
                    begin1Y = ry
                }

                if (index == mEdgePointWeights.size - 1) {
                    begin2X = rx
                }

                mEdgeLeftPoints[index].set(lx, ly)
                mEdgeRightPoints[index].set(rx, ry)
            }

            //填充贝塞尔曲线
            mBesirPath.reset()
            // Rebuilt from scratch each time, so repeated size changes do not stack paths.
            mBesirPath.moveTo(beginPoint.x, beginPoint.y)
            mBesirPath.cubicTo(controlPoint1.x, controlPoint1.y, controlPoint2.x, controlPoint2.y, endPoint.x, endPoint.y)


            //填充底部的包裹矩形
            mBesirPath.computeBounds(mBesirRect, true)
            //复用 mBesirRect，将左、上、右边界设为锯齿上的点，方便后续 move event 坐标的拦截

            mBesirRect.set(begin1X, begin1Y, begin2X, mBesirRect.bottom)
            invalidate()
        }

    }

    /**
     * The cyan, blue and magenta paints are used only by the debug drawing. mTextPaint's alpha is
     * overwritten for each floating text.
     */
    private fun initPaint() {
        mBesirPaint.run {
            color = Color.CYAN
            strokeWidth = 2F
            style = Paint.Style.STROKE
        }
        mCPaint.run {
            color = Color.BLUE
            strokeWidth = 10F
            mBesirPaint.style = Paint.Style.STROKE
        }

        mEdgePaint.run {
            color = Color.MAGENTA
            strokeWidth = 2F
            style = Paint.Style.STROKE
        }

        mTextPaint.run {
            color = Color.WHITE
            textSize = 60F
        }
    }

    /**
     * inJustDecodeBounds fills only outWidth and outHeight, so no bitmap is kept. The club is
     * sized to half of ic_wooden_club even after setFrogRes swaps in another background. It starts
     * INVISIBLE and is shown on touch down.
     */
    private fun initWoodenClub() {
        mWoodenClubView = ImageView(context)
        // 只解码图片尺寸，木鱼棒按原图一半大小显示
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeResource(resources, R.drawable.ic_wooden_club, options)
        mWoodenClubView?.also {
            it.setBackgroundResource(mWoodenClubRes)
            it.layoutParams = LayoutParams(options.outWidth / 2, options.outHeight / 2)
            it.visibility = View.INVISIBLE
            addView(it)
        }
    }

    /**
     * Draws srcBitmap centered horizontally and shifted down by mFrogTopMargin. Being inner lets
     * it read the outer bitmap and geometry fields.
     */
    inner class Frog : View {

        constructor(context: Context) : super(context)
        constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

        var frogPaint = Paint()

        /**
         * Draws the curve, both control points, all six segments and the hit rectangle, to check
         * alignment against the bitmap.
         */
        private fun drawBesirPath(canvas: Canvas?) {
            canvas?.drawPath(mBesirPath, mBesirPaint)
            canvas?.drawPoint(controlPoint1.x, controlPoint1.y, mCPaint)
            canvas?.drawPoint(controlPoint2.x, controlPoint2.y, mCPaint)

            mEdgeLeftPoints.forEachIndexed { index: Int, p: PointF ->
                canvas?.apply {
                    drawLine(p.x, p.y, mEdgeRightPoints[index].x, mEdgeRightPoints[index].y, mBesirPaint)
                }
            }
            canvas?.drawRect(mBesirRect, mBesirPaint)
        }

        private fun drawSrc(canvas: Canvas?) {
            canvas?.save()
            // When the bitmap is larger than the view these offsets go negative and the edges are
            // clipped.
            val beginX = (width - srcBitmap.width) / 2
            val beginY = (height - srcBitmap.height) / 2 + mFrogTopMargin
            canvas?.drawBitmap(srcBitmap, beginX.toFloat(), beginY.toFloat(), frogPaint)
            canvas?.restore()
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)

            drawSrc(canvas)
            if (drawExperimentalContent) {
                //画出锯齿对应的贝塞尔方程 相关的内容
                drawBesirPath(canvas)
            }
        }
    }

    /**
     * Draws every entry of mPrayLinkedList. Redraws are triggered by the animator in
     * launchPrayAnim.
     */
    inner class PrayCanvas : View {

        constructor(context: Context) : super(context)

        constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

        /**
         * The shared paint's alpha maps each entry's 0..1 alpha to 0..255. With the paint's
         * default alignment, text starts at the horizontal center rather than being centered on
         * it.
         */
        private fun drawPrayText(canvas: Canvas?) {
            mPrayLinkedList.forEach {
                mTextPaint.alpha = (it.alpha * 255).toInt()
                canvas?.drawText(it.text, (width / 2).toFloat(), it.y, mTextPaint)
            }
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            drawPrayText(canvas)
        }
    }

    /**
     * 手势监听的监听代理
     */
    inner class GestureListener : GestureDetector.SimpleOnGestureListener() {

        /**
         * Only the hit rectangle is checked. Before initBesir's post runs, the rectangle is empty
         * and every event is rejected.
         */
        private fun checkEventInRange(evet: MotionEvent): Boolean {
            if (!mBesirRect.contains(evet.x, evet.y)) {
                return false
            }
            return true
        }

        override fun onDown(e: MotionEvent): Boolean {
            return true
        }

        /**
         * Only the end event's position is checked. The velocity test and queue clearing happen
         * later on the handler thread.
         */
        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            if (!checkEventInRange(e2)) {
                return false
            }
            mHandler?.post {
                Logger.log(TAG, "onFling --------- ")
                onFlingCallback(velocityX, velocityY)
            }
            return true
        }

        /**
         * Copies e2 because the detector may reuse or recycle it after returning, while the hit
         * test runs later on the handler thread, which recycles the copy. speedily uses pixels per
         * second (units of 1000): for example, an x velocity of -2500 exceeds 2000.
         */
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            if (!checkEventInRange(e2)) {
                return false
            }
            val ev = MotionEvent.obtain(e2)
            var speedily = false
            mVelocityTracker?.let {
                it.computeCurrentVelocity(1000)
                val xVeloctiy = it.xVelocity
                val yVeloctiy = it.yVelocity
                Logger.log(TAG, "滑动速度 --- x:$xVeloctiy  y:$yVeloctiy")
                speedily = xVeloctiy.absoluteValue >= FLIP_DISTANCE_THRESHOLD || yVeloctiy.absoluteValue >= FLIP_DISTANCE_THRESHOLD
            }
            mHandler?.post {
                var index = computeSawtoothIndex(ev)

                Logger.log(TAG, " -------- index:$index x1:${e1?.x} x2:${ev.x} y1:${e1?.y} y2:${ev.y}")
                ev.recycle()
                // A segment fires once while the finger stays on it. Crossing 0,0,1,1,2 gives
                // callbacks for 0, 1 and 2, and returning to an earlier segment fires again.
                if (index >= 0 && index != lastScrollToothIndex) {
                    onScrollCallback(index, speedily, distanceX, distanceY)
                    lastScrollToothIndex = index
                }

            }
            return true
        }
    }


    /**
     * Runs on the handler thread. After the reset, the later final-event check sends nothing.
     * Clearing the queue also drops pending scroll hit tests, so the fast-swipe callback is the
     * only one left for this gesture.
     */
    private fun onFlingCallback(velocityX: Float, velocityY: Float) {
        if ((velocityX.absoluteValue >= FLIP_DISTANCE_THRESHOLD || velocityY.absoluteValue >= FLIP_DISTANCE_THRESHOLD)) {
            //只有命中敲击木鱼的点，然后滑动速度达到了一定值才会触发回调
            Logger.log(TAG, " onFling --------- 删除消息，然后 onFling lastScrollToothIndex 被置位 -1")
            lastScrollToothIndex = -1
            mHandler?.also {
                //如果遇到快速滑动，立马移除所有MSG事件 做出响应
                it.removeCallbacksAndMessages(null)
                // Sent with no delay, unlike the scroll path's 150 ms.
                var msg = Message.obtain(it, MSG_SPEEDILY_SCROLL)
                it.sendMessage(msg)
            }
        }
    }

    /**
     * A fast scroll needs more than 50 px since the previous scroll event. Otherwise it sends
     * nothing, though the caller still records the index. Each qualifying fast scroll clears the
     * queue and restarts the 150 ms wait, so a run of them yields one callback.
     */
    private fun onScrollCallback(index: Int, speedily: Boolean, distanceX: Float, distanceY: Float) {
        if (speedily) {
            if (distanceX.absoluteValue > 50 || distanceY.absoluteValue > 50) {
                mHandler?.also {
                    Logger.log(TAG, "onScroll ----- 删除消息然后发送 快速滑动事件")
                    it.removeCallbacksAndMessages(null)
                    var msg = Message.obtain(it, MSG_SPEEDILY_SCROLL)
                    it.sendMessageDelayed(msg, MSG_DELAY)
                }
            }
        } else {
            mHandler?.also {
                Logger.log(TAG, "onScroll ----- 发送 普通滑动事件")
                // arg1 carries the index and arg2 0 marks an ordinary event; LocalHandler relays
                // it as MSG_EXECUTE_CALL.
                var msg = Message.obtain(it, MGS_SCROLL, index, 0)
                it.sendMessageDelayed(msg, MSG_DELAY)
            }
        }
    }

    /**
     * Each axis updates only when the touch is more than 100 px (x) or 200 px (y) from the view's
     * edges; otherwise the club keeps its last position there. Example: a club 200 px wide and a
     * touch at x 540 gives x = 540 - 150 = 390.
     */
    private fun refreshWoodenClubSite(x: Float, y: Float) {
        if (inBootAnimMode) {
            return
        }
        mWoodenClubView?.run {
            if (x > 100 && x < (this@FrogFullScreenView.width - 100)) {
                this.x = (x - (this.width / 2 + 50))
            }
            if (y > 200 && y < (this@FrogFullScreenView.height - 200)) {
                this.y = (y - (this.height / 3))
            }
        }
    }

    /**
     * Called on the handler thread. A merged event starts the floating text, which launchPrayAnim
     * moves onto the main thread, then invokes the callback on this thread. Fast swipes pass index
     * 0, true, true.
     */
    private fun innerScrollEventCallback(index: Int, isFlingEvent: Boolean, merge: Boolean) {
        Logger.log(TAG, "执行回调 ------ isFinalEvent:$merge")
        if (merge) {
            mAnimDirector?.launchPrayAnim()
        }

        onScrollCall?.invoke(index, isFlingEvent, merge)
    }

    /**
     * Lets the detector process the event first, then shows the club on down, moves it on move and
     * hides it on up or cancel, outside boot mode only.
     */
    inner class LocalGestureDetector(context: Context, listener: OnGestureListener) : GestureDetector(context, listener) {

        override fun onTouchEvent(ev: MotionEvent): Boolean {
            val res = super.onTouchEvent(ev)
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> {
                    Logger.log(TAG, "LocalGestureDetector onTouchEvent --------- ACTION_DOWN:${ev.action}")
                    ev.also {
                        if (mWoodenClubView?.visibility == View.INVISIBLE && !inBootAnimMode) {
                            refreshWoodenClubSite(it.x, it.y)
                            mWoodenClubView?.visibility = View.VISIBLE
                        }
                    }
                }

                MotionEvent.ACTION_MOVE -> {
                    Logger.log(TAG, "LocalGestureDetector onTouchEvent --------- ACTION_MOVE:${ev.action}")
                    ev.also {
                        refreshWoodenClubSite(it.x, it.y)
                    }
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    if (ev.action == MotionEvent.ACTION_UP) {
                        Logger.log(TAG, "LocalGestureDetector onTouchEvent --------- ACTION_UP :${ev.action}")
                    } else {
                        Logger.log(TAG, "LocalGestureDetector onTouchEvent --------- ACTION_UP :${ev.action}")
                    }
                    if (mWoodenClubView?.visibility == View.VISIBLE && !inBootAnimMode) {
                        mWoodenClubView?.visibility = View.INVISIBLE
                    }
                }
            }
            return res
        }
    }


    fun isInBootAnimMode(): Boolean {
        return inBootAnimMode
    }

    /**
     * The bitmap is decoded again only for a new id. A null woodRes keeps the current club
     * drawable, which is reapplied either way. Hit geometry is not recomputed here.
     */
    fun setFrogRes(@DrawableRes resId: Int, @DrawableRes woodRes: Int?) {
        if (resId != mMainResId) {
            mMainResId = resId
            srcBitmap = BitmapFactory.decodeResource(resources, mMainResId).copy(Bitmap.Config.ARGB_8888, true)
            mFrogView.invalidate()
        }

        woodRes?.run {
            mWoodenClubRes = this
        }
        mWoodenClubView?.setBackgroundResource(mWoodenClubRes)
    }

    /**
     * Read when each floating text starts; texts already on screen keep their old string.
     */
    fun setPrayText(prayText: String) {
        this.prayText = prayText
    }

    /**
     * The callback runs on the handler thread.
     */
    fun setScrollCallBack(callback: ((Int, Boolean, Boolean) -> Unit)) {
        this.onScrollCall = callback
    }

    /**
     * y is the text baseline and alpha ranges from 0 to 1; both are changed on every animator
     * frame.
     */
    inner class TextInfo(var text: String, var y: Float, var alpha: Float)

    inner class AnimDirector {

        var mBootAnimLayoutBinding: LayoutFrogBootAnimBinding? = null

        /**
         * Removes any earlier overlay by id so repeated calls do not stack. Inflates without
         * attaching, then adds it full size and centered. Boot mode starts here, and only the exit
         * view's click ends it. The bitmap and overlay stay hidden until the posted margin change
         * shows the overlay.
         */
        fun initBootAnim(onEventCall: (() -> Unit)? = null) {
            findViewById<View?>(R.id.cl_boot_anim_root)?.also {
                it.visibility = View.GONE
                removeView(it)
            }

            //加载引导动画布局
            mBootAnimLayoutBinding = LayoutFrogBootAnimBinding.inflate(LayoutInflater.from(getContext()), this@FrogFullScreenView, false)
            val layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            layoutParams.addRule(CENTER_IN_PARENT)
            inBootAnimMode = true
            mBootAnimLayoutBinding?.also { binding ->
                binding.root.layoutParams = layoutParams
                // Added last, so it draws above the bitmap, text and club.
                addView(binding.root)
                binding.root.visibility = View.INVISIBLE
                mFrogView.visibility = View.INVISIBLE

                binding.bootAnimExitView.setOnClickListener {
                    onEventCall?.invoke()
                    mFrogView.visibility = View.VISIBLE
                    binding.root.visibility = View.GONE
                    inBootAnimMode = false
                    removeView(binding.root)
                }
                binding.bootAnimExitTrigger.setOnClickListener {
                    // Forwards to the exit view, so both controls share one exit path.
                    binding.bootAnimExitView.performClick()
                }
            }

            post {
                val guideImgView = mBootAnimLayoutBinding?.root?.findViewById<ImageView>(R.id.iv_boot_anim_frog)
                // Sets the guide image's top margin to 99 dp once the overlay exists, then reveals
                // it.
                val rlp = guideImgView?.layoutParams as ConstraintLayout.LayoutParams
                val topMargin = CommonUtils.dpToPxApp(99)
                rlp.setMargins(rlp.leftMargin, topMargin, rlp.rightMargin, rlp.bottomMargin)
                guideImgView?.layoutParams = rlp
                mBootAnimLayoutBinding?.root?.visibility = View.VISIBLE
            }
        }

        /**
         * Reads the hand image's laid-out bounds, so it must run after layout; supportBootAnim
         * waits 1000 ms for this. Example: a 120×80 hand moves to x 110 and y 80, then back.
         */
        fun launchBootAnim() {
            mBootAnimLayoutBinding?.also {
                // 引导手势的移动动画
                val handEndMarginX: Float = it.ivBootAnimHand.right.toFloat() - it.ivBootAnimHand.left // 手势图片的宽度
                val hadnEndMarginY: Float = it.ivBootAnimHand.bottom.toFloat() - it.ivBootAnimHand.top // 手势指头 y 方向的移动距离
                // x 方向移动手势图片宽度的一半再加 50
                var animSet = createBootAnimSet(it.ivBootAnimHand, 0f, handEndMarginX / 2 + 50, 0f, hadnEndMarginY, 3, ValueAnimator.REVERSE)
                animSet.addListener(object : Animator.AnimatorListener {

                    override fun onAnimationStart(animation: Animator) {
                        it.root.visibility = View.VISIBLE
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        animSet.removeAllListeners()
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }
                })
                animSet.start()
            }
        }

        /**
         * The set's duration is applied to both child animators, so each pass takes 1000 ms
         * whatever their own durations were.
         */
        private fun createBootAnimSet(target: View, startX: Float, endX: Float, startY: Float, endY: Float, repeatCount: Int, repeatMode: Int): AnimatorSet {
            var translataX = ObjectAnimator.ofFloat(target, "translationX", startX, endX)
            var translataY = ObjectAnimator.ofFloat(target, "translationY", startY, endY)
            translataX.repeatMode = repeatMode
            translataX.repeatCount = repeatCount
            translataY.repeatMode = repeatMode
            translataY.repeatCount = repeatCount
            return AnimatorSet().also {
                it.duration = 1000L
                it.playTogether(translataX, translataY)
            }
        }


        /**
         * Posted to PrayCanvas so the animator starts and updates on the main thread even when
         * called from the handler thread. The text starts 200 px above the middle of this layout
         * and rises 8 px per frame, so its total rise depends on the frame count. It is removed on
         * end.
         */
        fun launchPrayAnim() {
            mPrayCanvasView.post {
                var textInfo = TextInfo(prayText, height / 2 - 200f, 1f)
                mPrayLinkedList.add(textInfo)
                var anim = ValueAnimator.ofFloat(1f, 0f)
                anim.duration = 1000
                anim.addUpdateListener {
                    textInfo.alpha = it.animatedValue as Float
                    textInfo.y -= 8f
                    mPrayCanvasView.invalidate()
                }
                anim.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {

                    }

                    override fun onAnimationEnd(animation: Animator) {
                        mPrayLinkedList.remove(textInfo)
                    }

                    override fun onAnimationCancel(animation: Animator) {

                    }

                    override fun onAnimationRepeat(animation: Animator) {

                    }

                })
                anim.start()
            }
        }


    }

    /**
     * Runs only on the handler thread. Scroll messages become MSG_EXECUTE_CALL, fast swipes clear
     * the queue, and the lift event schedules a final merged call.
     */
    inner class LocalHandler(looper: Looper) : Handler(looper) {

        var lastMsgWhat = -1
        override fun handleMessage(msg: Message) {

            // Dropped messages do not update lastMsgWhat.
            if (inBootAnimMode) {
                //如果是引导动画模式的话，不需要处理任何事件回调
                return
            }

            when (msg.what) {
                MGS_SCROLL -> {
                    // Relayed at once with the same arguments, so it runs behind any messages
                    // already due.
                    var msg1 = Message.obtain(this, MSG_EXECUTE_CALL)
                    msg1.arg1 = msg.arg1
                    msg1.arg2 = msg.arg2
                    sendMessage(msg1)
                }

                MSG_EXECUTE_CALL -> {
                    Logger.log(TAG, "执行普通事件回调接口")
                    // A final event is marked only by MSG_ARG_FINAL_SCROLL in arg2; ordinary
                    // scrolls carry 0.
                    var merge = msg.arg2 == MSG_ARG_FINAL_SCROLL
                    innerScrollEventCallback(msg.arg1, false, merge)

                }

                MSG_SPEEDILY_SCROLL -> {
                    // Clears everything queued, including a pending final event, before the
                    // callback runs; runCatching swallows any exception it throws.
                    removeCallbacksAndMessages(null)
                    //触发快速滑动回调接口
                    runCatching {
                        innerScrollEventCallback(0, true, true)
                    }
                }

                MSG_FINAL_EVENT_DELAY -> {
                    // If the last handled message was a fast scroll,
                    // the final event from lifting the finger is skipped once, so one swipe never
                    // fires the merge callback and pray animation twice.
                    if (lastMsgWhat == MSG_SPEEDILY_SCROLL) {
                        // lastMsgWhat is set only at the end of handleMessage, so here it holds
                        // the previously handled message.
                        lastMsgWhat = -1
                        return
                    }
                    Logger.log(TAG, "收到取消或抬手事件，时间戳：" + System.currentTimeMillis())
                    checkAndSendFinalScrollEvent()
                }
            }
            lastMsgWhat = msg.what
        }


        /**
         * Timeline after lift at T: this check runs at T+150, queues an MGS_SCROLL for T+300, and
         * that relays straight to a callback with index 0, false, true plus the floating text.
         * With no segment hit in the gesture, nothing is sent. The index is always reset so the
         * next gesture starts fresh.
         */
        private fun checkAndSendFinalScrollEvent() {

            if (lastScrollToothIndex >= 0) {
                mHandler?.also {
                    var msg = Message.obtain(it, MGS_SCROLL, 0, MSG_ARG_FINAL_SCROLL)
                    it.sendMessageDelayed(msg, MSG_DELAY)
                }
                Logger.log(TAG, "checkAndSendFinalScrollEvent --------- 发送最终事件")
            }

            Logger.log(TAG, "checkAndSendFinalScrollEvent --------- lastScrollToothIndex 被置位 -1")
            lastScrollToothIndex = -1
        }
    }


    /**
     * Both steps are posted to the main thread. The overlay is built first, and launchBootAnim
     * waits 1000 ms for it to be laid out and shown.
     */
    fun supportBootAnim(onEventCall: (() -> Unit)? = null) {
        post {
            mAnimDirector?.initBootAnim(onEventCall)
        }
        postDelayed({
            mAnimDirector?.launchBootAnim()
        }, 1000L)
    }

    companion object {

        const val TAG = "FrogFullScreenView"
        const val MGS_SCROLL = 100
        /**
         * Delays are in milliseconds; MSG_DELAY also gives the quiet period after which queued
         * scroll messages come due.
         */
        const val MSG_DELAY = 150L
        const val MSG_EXECUTE_CALL = 102
        const val MSG_SPEEDILY_SCROLL = 101
        const val MSG_FINAL_EVENT_DELAY = 103
        const val MSG_ARG_FINAL_SCROLL = 26
        const val MSG_DELAY_FINAL_EVENT = 150L

        /**
         * Pixels per second, compared with VelocityTracker readings in units of 1000 and with
         * fling velocities on either axis.
         */
        const val FLIP_DISTANCE_THRESHOLD = 2000

    }
}
