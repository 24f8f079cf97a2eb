/*
 * Draws a ring, and for any fraction above zero a filled disc scaled by fraction plus a tick whose
 * alpha follows fraction. setChecked stores the state, then either runs a ValueAnimator from the
 * current fraction to 0 or 1, redrawing on each frame, or jumps straight to the target. Each call
 * first cancels any running animation, so a reversal starts from wherever the last animation
 * stopped. onDetachedFromWindow cancels a running animation and snaps fraction to the stored
 * state.
 */
package com.cybevia.muyujy.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round check mark for list rows: an outlined ring when unchecked, a filled disc with a tick when
 * checked. setChecked(checked, true) grows or shrinks the disc.
 */
public class SmoothCheckBox extends View {

    /**
     * ARGB colours: the disc colour, the grey ring and the white tick.
     */
    public static final int COLOR_CHECKED = 0xFFB8913F;
    public static final int COLOR_RING = 0xFFCBCBCB;
    public static final int COLOR_TICK = 0xFFFFFFFF;
    /**
     * Length in ms of any animation, so a reversal halfway through still takes 200 ms over half
     * the distance.
     */
    public static final long ANIM_DURATION = 200L;

    public boolean checked;
    /** 0 = unchecked look, 1 = checked look. */
    public float fraction;
    /**
     * Set only while an animation was started and not yet cancelled; setChecked and
     * onDetachedFromWindow cancel it and reset it to null.
     */
    public ValueAnimator animator;
    public final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path tickPath = new Path();

    public SmoothCheckBox(Context context) {
        this(context, null);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        // Stroke widths scale with density; e.g. at density 3 the ring is 4.5 px and the tick 6
        // px.
        ringPaint.setStrokeWidth(1.5f * density);
        ringPaint.setColor(COLOR_RING);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(COLOR_CHECKED);
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeWidth(2f * density);
        tickPaint.setStrokeCap(Paint.Cap.ROUND);
        tickPaint.setStrokeJoin(Paint.Join.ROUND);
        tickPaint.setColor(COLOR_TICK);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked, boolean animate) {
        this.checked = checked;
        float target = checked ? 1f : 0f;
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // Animates only when asked to, while attached, and when the look actually changes; e.g.
        // setChecked(true, true) on a detached view just sets fraction to 1 and redraws.
        if (animate && isAttachedToWindow() && fraction != target) {
            animator = ValueAnimator.ofFloat(fraction, target);
            animator.setDuration(ANIM_DURATION);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    fraction = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        } else {
            fraction = target;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Prefers a 20 dp square; resolveSize lets an exact spec override it and an at-most spec
        // shrink it.
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Inset by a full stroke width so the ring stays inside the view; e.g. a 60 px view at
        // density 3 gives radius 30 - 4.5 = 25.5.
        float radius = Math.min(cx, cy) - ringPaint.getStrokeWidth();
        // A view too small for the stroke draws nothing.
        if (radius <= 0) {
            return;
        }
        canvas.drawCircle(cx, cy, radius, ringPaint);
        if (fraction > 0f) {
            canvas.drawCircle(cx, cy, radius * fraction, fillPaint);
            tickPath.reset();
            // Tick points are fixed fractions of the radius, so the tick does not grow with
            // fraction; only its alpha fades.
            tickPath.moveTo(cx - radius * 0.45f, cy);
            tickPath.lineTo(cx - radius * 0.1f, cy + radius * 0.35f);
            tickPath.lineTo(cx + radius * 0.5f, cy - radius * 0.3f);
            // Alpha follows fraction; e.g. fraction 0.5 gives alpha 127.
            tickPaint.setAlpha((int) (255 * fraction));
            canvas.drawPath(tickPath, tickPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
            animator = null;
            // Snaps to the final look so the view does not show a half-animated state when it is
            // attached again.
            fraction = checked ? 1f : 0f;
        }
        super.onDetachedFromWindow();
    }
}
