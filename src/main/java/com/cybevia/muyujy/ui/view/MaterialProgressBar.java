/*
 * Draws a spinner without an Animator. Each onDraw computes the arc's start angle and sweep from
 * the time since startTime, then posts the next frame while the view is visible and attached.
 * startTime is reset on attach, so the animation restarts from its first frame. arcPaint and oval
 * are reused across frames to avoid allocating during drawing.
 */
package com.cybevia.muyujy.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Indeterminate circular progress: an arc that turns and breathes while the view is shown.
 */
public class MaterialProgressBar extends View {

    /** One full turn takes this long. */
    public static final long TURN_MS = 1000L;

    /**
     * Stroke width is 3dp, set in the constructor. onDraw also uses it as the inset, so the round
     * stroke stays inside the view.
     */
    public final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF oval = new RectF();
    public long startTime = SystemClock.uptimeMillis();

    public MaterialProgressBar(Context context) {
        this(context, null);
    }

    public MaterialProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        arcPaint.setColor(0xFFE0CB9D);
    }

    public void setProgressColor(int color) {
        arcPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Prefers a 40dp square. resolveSize keeps an exact size from the parent and caps it at an
        // at-most limit.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startTime = SystemClock.uptimeMillis();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = arcPaint.getStrokeWidth();
        // Example: 40dp at density 2 is 80px with a 6px stroke; with no padding the oval spans 6
        // to 74 on both axes.
        oval.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        // Returns early for a view too small for its stroke, which also stops the frame loop until
        // something else redraws the view.
        if (oval.width() <= 0 || oval.height() <= 0) {
            return;
        }
        long elapsed = SystemClock.uptimeMillis() - startTime;
        // At elapsed 1250, turn = 250 / 1000 = 0.25, so the start angle is 0.25 * 360 - 90 = 0,
        // i.e. three o'clock, since -90 is twelve o'clock.
        float turn = (elapsed % TURN_MS) / (float) TURN_MS;
        // The sweep grows from 30 to 270 degrees and back every two turns.
        float phase = (elapsed % (2 * TURN_MS)) / (float) TURN_MS;
        // At elapsed 1500, phase is 1.5, so sweep = 30 + 240 * (2 - 1.5) = 150. At phase 1 it
        // reaches the full 270.
        float sweep = 30f + 240f * (phase <= 1f ? phase : 2f - phase);
        canvas.drawArc(oval, turn * 360f - 90f, sweep, false, arcPaint);
        // Stops requesting frames once the view is hidden or detached. The next onDraw, for
        // example after the view is shown again, restarts the loop.
        if (getVisibility() == VISIBLE && isAttachedToWindow()) {
            postInvalidateOnAnimation();
        }
    }
}
