/*
 * Drives a frame-by-frame animation and passes its progress to subclasses through onUpdate. A
 * caller arms it with start, startAt or startOnNextFrame, then calls advance on each frame, either
 * directly or through animateDrawable or animateView. advance turns the clock time into a
 * normalized fraction, applies reversal and the interpolator, and reports start, repeat and end to
 * the listener. The boolean fields are shared by advance, the start methods, cancel, end and
 * reset, so those calls decide what the next advance does.
 */
package com.cybevia.muyujy.ui.animation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import androidx.core.view.ViewCompat;

public abstract class TimedAnimation {
    /**
     * START_ON_FIRST_FRAME makes the next advance take its own timestamp as the start time;
     * NO_START_TIME makes advance return false without doing anything.
     */
    public static final int START_ON_FIRST_FRAME = -1;
    public static final int NO_START_TIME = -2;
    public static final int REPEAT_INFINITE = -1;
    public static final int REPEAT_RESTART = 1;
    public static final int REPEAT_REVERSE = 2;

    /**
     * An animation listener receives notifications from an animation. Notifications indicate animation related
     * events, such as the end or the repetition of the animation.
     */
    public interface AnimationListener {
        /**
         * start Notifies the start of the original animation.
         *
         * @param animation The started animation.
         */
        void onAnimationStart( TimedAnimation animation);

        /**
         * end Notifies the end of the original animation.
         *
         * @param animation The animation which reached its end.
         */
        void onAnimationEnd( TimedAnimation animation);

        /**
         * repeat Notifies the repetition of the original animation.
         *
         * @param animation The animation which was repeated.
         */
        void onAnimationRepeat( TimedAnimation animation);

        /**
         * cancel Notifies the  end of the animation by cancellation
         *
         * @param animation The animation which was cancelled.
         */
        void onAnimationCancel( TimedAnimation animation);
    }

    public long duration;
    public long startOffset;
    public long startTime;
    public boolean ended = false;
    public boolean started = false;
    public boolean startPending = false;
    public boolean reversing = false;
    public boolean initialized = false;
    /**
     * True while advance still wants frames; it is cleared on expiry with no repeat left, and by
     * cancel.
     */
    public boolean active;
    /**
     * Grants one extra true from advance after active drops, so the caller draws the final frame;
     * reset restores it and cancel clears it.
     */
    public boolean endPending;

    /**
     * REPEAT_INFINITE never equals repeatedCount, which only counts up for positive values, so
     * that setting repeats without end.
     */
    public int repeatCount = 0;
    public int repeatedCount = 0;
    public int repeatMode = REPEAT_RESTART;
    public Interpolator interpolator;
    public AnimationListener listener;

    public void initDefaults() {
        if (interpolator == null) {
            interpolator = new AccelerateDecelerateInterpolator();
        }
    }

    public TimedAnimation() {
        startTime = NO_START_TIME;
        active = true;
        endPending = true;
        initDefaults();
    }

    public long getDuration() {
        return duration;
    }

    public Interpolator getInterpolator() {
        return interpolator;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public long getStartOffset() {
        return startOffset;
    }

    public long getStartTime() {
        return startTime;
    }

    public void onUpdate(float interpolatedTime) {
        // default implementation is empty
    }

    /**
     * Returns whether another frame should be requested. With duration 300, startOffset 100 and
     * startTime 1000, timeNow 1250 gives (1250 - 1100) / 300 = 0.5. timeNow 1050 gives about
     * -0.17, which skips onUpdate and the start callback until the offset has passed.
     */
    public boolean advance(long timeNow) {
        if (startTime == NO_START_TIME) {
            return false;
        }
        if (startTime == START_ON_FIRST_FRAME) {
            startTime = timeNow;
        }
        // initialize calls reset, so the first advance after construction or reset clears the
        // repeat counter and the direction.
        if (!isInitialized()) {
            initialize();
        }
        long offset = getStartOffset();
        float normalizedTime;
        if (duration != 0) {
            normalizedTime = ((float) (timeNow - (startTime + offset))) / duration;
        } else {
            // time is a step-change with a zero duration.
            normalizedTime = timeNow < startTime ? 0.0f : 1.0f;
        }
        final boolean expired = normalizedTime >= 1.0f;
        active = !expired;
        // Clamping only before the end lets the frame that crosses the end still render at exactly
        // 1.0. Once ended, later fractions stay above 1 and onUpdate is no longer called.
        if (!ended && normalizedTime > 1.0f) {
            normalizedTime = 1.0f;
        }
        if (normalizedTime >= 0.0f && normalizedTime <= 1.0f) {

            if (!started) {
                if (listener != null) {
                    listener.onAnimationStart(this);
                }
                started = true;
            }
            // In a reverse pass a fraction of 0.25 becomes 0.75, so the motion runs backward
            // before interpolation.
            if (reversing) {
                normalizedTime = 1.0f - normalizedTime;
            }
            float interpolatedTime  = interpolator.getInterpolation(normalizedTime);
            onUpdate(interpolatedTime);
        }
        if (expired) {
            // With repeatCount 2, the first two expiries raise repeatedCount to 1 and then 2 and
            // restart; the third expiry ends, so the animation plays three passes in all.
            if (repeatCount == repeatedCount) {
                if (!ended) {
                    ended = true;
                    if (listener != null) {
                        listener.onAnimationEnd(this);
                    }
                }
            } else {
                if (repeatCount > 0) {
                    repeatedCount++;
                }

                if (repeatMode == REPEAT_REVERSE) {
                    reversing = !reversing;
                }

                // Restarting from START_ON_FIRST_FRAME bases the next pass on the next frame's
                // time, so startOffset is waited out again on each repeat.
                startTime = START_ON_FIRST_FRAME;
                active = true;    // Reset to active

                if (listener != null) {
                    listener.onAnimationRepeat(this);
                }
            }
        }

        // Once the animation has expired with no repeat left, the first such call still returns
        // true because endPending is set; later calls return false.
        boolean more = active;
        if (!more && endPending) {
            endPending = false;
            return true;
        }
        return more;
    }

    public boolean isEnded() {
        return ended;
    }

    public boolean isStarted() {
        return started;
    }

    public void initialize() {
        reset();
        initialized = true;
    }

    /**
     * A run that has not started counts as done. Otherwise uptime elapsed since startTime is
     * compared with one duration, without startOffset or repeats.
     */
    public boolean isDone() {
        if (!isStarted()) {
            return true;
        } else if (isEnded()) {
            return true;
        } else {
            long entireTime = SystemClock.uptimeMillis() - startTime;
            return entireTime >= duration;
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Invalidates the drawable only while advance wants more frames, so the next draw calls this
     * again.
     */
    public void animateDrawable(Drawable drawable) {
        if (advance(SystemClock.uptimeMillis())) {
            drawable.invalidateSelf();
        }
    }

    public void animateView(View view) {
        if (advance(SystemClock.uptimeMillis())) {
            ViewCompat.postInvalidateOnAnimation(view);
        }
    }

    /**
     * Clears only per-run progress; ended, started and startTime are left as they are.
     */
    public void reset() {
        initialized = false;
        reversing = false;
        repeatedCount = 0;
        active = true;

        endPending = true;
    }

    public void startOnNextFrame() {
        startAt(START_ON_FIRST_FRAME);
    }

    /**
     * Clears the start and end flags so the listener sees a fresh start. initialized and
     * endPending are left as they are.
     */
    public void startAt(long startTimeMillis) {
        startTime = startTimeMillis;
        ended = false;
        started = false;
        reversing = false;
        repeatedCount = 0;
        active = true;
        startPending = true;
    }

    public void start() {
        startAt(AnimationUtils.currentAnimationTimeMillis());
    }

    /**
     * Sends the cancel notice only for a run that started and has not ended, then disarms the
     * animation so advance returns false from then on.
     */
    public void cancel() {
        if (started && !ended) {
            if (listener != null) {
                listener.onAnimationCancel(this);
            }
            ended = true;
        }
        startTime = NO_START_TIME;
        startPending = false;
        endPending = false;
        active = false;
    }

    /**
     * advance also checks ended, so onAnimationEnd fires at most once per run.
     */
    public void end() {
        if (started && !ended) {
            ended = true;
            if (listener != null) {
                listener.onAnimationEnd(this);
            }
        }
    }

    public void setListener(AnimationListener l) {
        listener = l;
    }

    /**
     * Sets the duration of the animation.
     *
     * @param durationMillis The length of the animation, in milliseconds.
     */
    public void setDuration(long durationMillis) {
        if (durationMillis < 0) {
            throw new IllegalArgumentException("Animation duration cannot be negative");
        } else {
            duration = durationMillis;
        }
    }

    public void setInterpolatorRes(Context context, int resID) {
        final Interpolator interpolator = AnimationUtils.loadInterpolator(context, resID);
        setInterpolator(interpolator);
    }

    public void setInterpolator(Interpolator i) {
        interpolator = i;
    }

    /**
     * Any negative count is stored as REPEAT_INFINITE.
     */
    public void setRepeatCount(int repeatCount) {
        if (repeatCount < 0) {
            this.repeatCount = REPEAT_INFINITE;
        } else {
            this.repeatCount = repeatCount;
        }
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public void setStartOffset(long startOffset) {
        this.startOffset = startOffset;
    }
}
