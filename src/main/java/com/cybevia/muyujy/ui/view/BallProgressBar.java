/*
 * Draws a looping loading indicator of two coloured balls that swap sides across the view's
 * centre, growing and shrinking as they pass. BallAnimator computes each ball's x position and
 * radius from the cycle's progress and posts a redraw. onDraw hands the view to the animator and
 * then paints both circles on the shared centerY. Visibility changes, window visibility changes
 * and detaching start or stop the animator. Distance, colour and radius setters apply only while
 * the animator exists and is not initialized, so they must be called before the animation starts.
 */
package com.cybevia.muyujy.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.core.view.ViewCompat;

import com.cybevia.muyujy.app.AppState;
import com.cybevia.muyujy.tools.CommonUtils;
import com.cybevia.muyujy.ui.animation.TimedAnimation;

public class BallProgressBar extends View {
	/**
	 * Mutable per-ball state; the vertical position is not stored here because both balls use the
	 * bar's centerY.
	 */
	public class Ball {
		public float radius;

        public float centerX;
		public int color;

		public float getCenterX() {
			return this.centerX;
		}

		public int getColor() {
			return this.color;
		}

		public float getRadius() {
			return this.radius;
		}

		public void setCenterX(float centerX) {
			this.centerX = centerX;
		}

		public void setColor(int color) {
			this.color = color;
		}

		public void setRadius(float radius) {
			this.radius = radius;
		}
	}

	public class BallAnimator extends TimedAnimation {
		public BallAnimator() {
		}

		@Override
		public void initialize() {
			this.setRepeatMode(-1);
			this.setRepeatCount(-1);
			// The decelerating curve is applied to the whole cycle, so the later quarters advance
			// more slowly than the first.
			this.setInterpolator(new DecelerateInterpolator());
			super.initialize();
		}

		// Each quarter of the cycle moves the balls between the centre and their outer positions
		@Override
		public void onUpdate(float progress) {
			double fraction = progress;
			float radius1;
			float radius2;
			float offset1;
			float offset2;
			// Worked example with maxRadius 7, minRadius 3 and averageRadius 5: progress 0.1 gives
			// step 0.4, radius1 = 5.8, radius2 = 4.2, offset1 = -0.6 and offset2 = 0.6.
			if(fraction < 0.25) {
				float step = progress * 4f;
				radius1 = interpolate(step, BallProgressBar.getAverageRadius(BallProgressBar.this), BallProgressBar.getMaxRadius(BallProgressBar.this));
				radius2 = interpolate(step, BallProgressBar.getAverageRadius(BallProgressBar.this), BallProgressBar.getMinRadius(BallProgressBar.this));
				offset1 = interpolate(step, -1f, 0f);
				offset2 = interpolate(step, 1f, 0f);
			}
			else {
				// These defaults remain only when progress is outside 0..1, giving zero radii;
				// every other progress value is overwritten by one of the quarter branches below.
				offset2 = 1f;
				radius1 = 0f;
				radius2 = 0f;
				offset1 = -1f;
			}

			if(fraction >= 0.25 && fraction < 0.5) {
				float step = (progress - 0.25f) * 4f;
				radius1 = interpolate(step, BallProgressBar.getMaxRadius(BallProgressBar.this), BallProgressBar.getAverageRadius(BallProgressBar.this));
				radius2 = interpolate(step, BallProgressBar.getMinRadius(BallProgressBar.this), BallProgressBar.getAverageRadius(BallProgressBar.this));
				offset1 = interpolate(step, 0f, 1f);
				offset2 = interpolate(step, 0f, -1f);
			}

			if(fraction >= 0.5 && fraction < 0.75) {
				float step = (progress - 0.5f) * 4f;
				radius1 = interpolate(step, BallProgressBar.getAverageRadius(BallProgressBar.this), BallProgressBar.getMinRadius(BallProgressBar.this));
				radius2 = interpolate(step, BallProgressBar.getAverageRadius(BallProgressBar.this), BallProgressBar.getMaxRadius(BallProgressBar.this));
				offset1 = interpolate(step, 1f, 0f);
				offset2 = interpolate(step, -1f, 0f);
			}

			// Each quarter ends where the next begins, so the cycle closes back at offsets -1 and
			// +1 with both radii at average, and repeating it shows no jump.
			if(fraction >= 0.75 && fraction <= 1.0) {
				float step = (progress - 0.75f) * 4f;
				radius1 = interpolate(step, BallProgressBar.getMinRadius(BallProgressBar.this), BallProgressBar.getAverageRadius(BallProgressBar.this));
				radius2 = interpolate(step, BallProgressBar.getMaxRadius(BallProgressBar.this), BallProgressBar.getAverageRadius(BallProgressBar.this));
				offset1 = interpolate(step, 0f, -1f);
				offset2 = interpolate(step, 0f, 1f);
			}

			// Offsets are in units of distance: with centerX 100, distance 30 and offset1 -0.6,
			// the first ball sits at x = 82.
			float firstCenterX = BallProgressBar.getCenterXOf(BallProgressBar.this) + BallProgressBar.getDistance(BallProgressBar.this) * offset1;
			float secondCenterX = BallProgressBar.getCenterXOf(BallProgressBar.this) + BallProgressBar.getDistance(BallProgressBar.this) * offset2;
			BallProgressBar.getFirstBall(BallProgressBar.this).setCenterX(firstCenterX);
			BallProgressBar.getFirstBall(BallProgressBar.this).setRadius(radius1);
			BallProgressBar.getSecondBall(BallProgressBar.this).setCenterX(secondCenterX);
			BallProgressBar.getSecondBall(BallProgressBar.this).setRadius(radius2);
			// Schedules the next draw on the following animation frame, which lets onDraw pick up
			// the new positions.
			ViewCompat.postInvalidateOnAnimation(BallProgressBar.this);
		}
	}
	/**
	 * Constructors assign these values first, but init then replaces the max radius, min radius
	 * and distance with dp conversions, so only DEFAULT_DURATION survives construction.
	 */
	public static final int DEFAULT_DISTANCE = 30;
	public static final int DEFAULT_DURATION = 1000;
	public static final int DEFAULT_MAX_RADIUS = 20;
	public static final int DEFAULT_MIN_RADIUS = 10;

	/**
	 * Both colours are parsed once, when the class loads.
	 */
	public static final int FIRST_COLOR = Color.parseColor("#F4C13A");

	public static final int SECOND_COLOR = Color.parseColor("#E1716A");
	public BallAnimator animator;
	public float averageRadius;
	public float centerX;
	public float centerY;
	public int distance;
	public long duration;
	public Ball firstBall;
	public float maxRadius;
	public float minRadius;
	public Paint paint;
	public Ball secondBall;

	public BallProgressBar(Context context) {
		super(context);
		this.maxRadius = DEFAULT_MAX_RADIUS;
		this.minRadius = DEFAULT_MIN_RADIUS;
		this.distance = DEFAULT_DISTANCE;
		this.duration = DEFAULT_DURATION;
		this.init(context);
	}

	public BallProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.maxRadius = DEFAULT_MAX_RADIUS;
		this.minRadius = DEFAULT_MIN_RADIUS;
		this.distance = DEFAULT_DISTANCE;
		this.duration = DEFAULT_DURATION;
		this.init(context);
	}

	public BallProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.maxRadius = DEFAULT_MAX_RADIUS;
		this.minRadius = DEFAULT_MIN_RADIUS;
		this.distance = DEFAULT_DISTANCE;
		this.duration = DEFAULT_DURATION;
		this.init(context);
	}

	public static float getAverageRadius(BallProgressBar bar) {
		return bar.averageRadius;
	}

	public static float getCenterXOf(BallProgressBar bar) {
		return bar.centerX;
	}

	public static int getDistance(BallProgressBar bar) {
		return bar.distance;
	}

	public static Ball getFirstBall(BallProgressBar bar) {
		return bar.firstBall;
	}

	public static float getMaxRadius(BallProgressBar bar) {
		return bar.maxRadius;
	}

	public static float getMinRadius(BallProgressBar bar) {
		return bar.minRadius;
	}

	public static Ball getSecondBall(BallProgressBar bar) {
		return bar.secondBall;
	}

	private void init(Context context) {
		// Converts 7, 3 and 10 dp to pixels using the application's resources rather than the
		// context passed in.
		this.maxRadius = CommonUtils.resDpToPx(AppState.getAppContext().getResources(), 7);
		this.minRadius = CommonUtils.resDpToPx(AppState.getAppContext().getResources(), 3);
		this.distance = CommonUtils.resDpToPx(AppState.getAppContext().getResources(), 10);
		this.firstBall = new Ball();
		this.secondBall = new Ball();
		this.firstBall.setColor(FIRST_COLOR);
		this.secondBall.setColor(SECOND_COLOR);
		// Paint.ANTI_ALIAS_FLAG smooths the circle edges.
		this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.animator = new BallAnimator();
		// Midpoint of the two radii, used as each ball's starting and crossing size; for example 7
		// px and 3 px give 5 px. The radius setters recompute it whenever either bound changes.
		this.averageRadius = (this.maxRadius + this.minRadius) * 0.5f;
	}

	/**
	 * Linear blend: fraction 0 yields start and 1 yields end; for example (0.5, -1, 0) gives -0.5.
	 */
	public float interpolate(float fraction, float start, float end) {
		return start + fraction * (end - start);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the loop as soon as the view leaves its window.
		this.stopAnimation();
	}

	@Override
	public void onDraw(Canvas canvas) {
		if(this.animator != null) {
			// Lets the animator update the ball state before the circles are painted.
			this.animator.animateView(this);
		}

		// The ball with the larger radius is painted last so it overlaps the smaller one. On equal
		// radii, the second ball ends up on top.
		if(this.firstBall.getRadius() > this.secondBall.getRadius()) {
			this.paint.setColor(this.secondBall.getColor());
			canvas.drawCircle(this.secondBall.getCenterX(), this.centerY, this.secondBall.getRadius(), this.paint);
			this.paint.setColor(this.firstBall.getColor());
			canvas.drawCircle(this.firstBall.getCenterX(), this.centerY, this.firstBall.getRadius(), this.paint);
		} else {
			this.paint.setColor(this.firstBall.getColor());
			canvas.drawCircle(this.firstBall.getCenterX(), this.centerY, this.firstBall.getRadius(), this.paint);
			this.paint.setColor(this.secondBall.getColor());
			canvas.drawCircle(this.secondBall.getCenterX(), this.centerY, this.secondBall.getRadius(), this.paint);
		}

	}

	@Override
	public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		super.onSizeChanged(width, height, oldWidth, oldHeight);
		// Integer division happens before the value is widened to float, so a width of 101 gives
		// centerX 50. Both balls are reset to this centre.
		this.centerX = width / 2;
		this.centerY = height / 2;
		this.firstBall.setCenterX(this.centerX);
		this.secondBall.setCenterX(this.centerX);
	}

	@Override
	public void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// Anything other than GONE or INVISIBLE tries to start the animation, but startAnimation
		// still returns early unless this view itself is VISIBLE.
		if(visibility != View.GONE && visibility != View.INVISIBLE) {
			this.startAnimation();
		}
		else {
			this.stopAnimation();
		}
	}

	@Override
	public void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if(visibility != View.GONE && visibility != View.INVISIBLE) {
			this.startAnimation();
		}
		else {
			this.stopAnimation();
		}
	}

	public void setDistance(int distance) {
		// Ignored while the animation is running, and also ignored if the animator is null.
		if(this.animator != null && !this.animator.isInitialized()) {
			this.distance = distance;
		}
	}

	/**
	 * Unlike the other setters, this one reaches the animator even while it is running.
	 * startAnimation applies the stored value again on every start.
	 */
	public void setDuration(long duration) {
		this.duration = duration;
		if(this.animator != null) {
			this.animator.setDuration(duration);
		}
	}

	public void setFirstColor(int color) {
		if(this.animator != null && !this.animator.isInitialized()) {
			this.firstBall.setColor(color);
		}
	}

	public void setMaxRadius(float maxRadius) {
		if(this.animator != null && !this.animator.isInitialized()) {
			this.maxRadius = maxRadius;
			this.averageRadius = (this.maxRadius + this.minRadius) * 0.5f;
		}
	}

	public void setMinRadius(float minRadius) {
		if(this.animator != null && !this.animator.isInitialized()) {
			this.minRadius = minRadius;
			this.averageRadius = (this.maxRadius + this.minRadius) * 0.5f;
		}
	}

	public void setSecondColor(int color) {
		if(this.animator != null && !this.animator.isInitialized()) {
			this.secondBall.setColor(color);
		}
	}

	@Override
	public void setVisibility(int visibility) {
		// Acts only on a real change, so setting the same visibility twice does not restart the
		// animation.
		if(this.getVisibility() != visibility) {
			super.setVisibility(visibility);
			if(visibility != View.GONE && visibility != View.INVISIBLE) {
				this.startAnimation();
			}
			else {
				this.stopAnimation();
			}
		}
	}

	public void startAnimation() {
		// Guards run in order: the view must be VISIBLE, a missing animator is recreated, and an
		// already initialized animator is left alone to avoid a double start.
		if(this.getVisibility() != View.VISIBLE) {
			return;
		}

		if(this.animator == null) {
			this.animator = new BallAnimator();
		}

		if(this.animator.isInitialized()) {
			return;
		}

		this.animator.setDuration(this.duration);
		this.animator.startOnNextFrame();
		// Forces a draw so that onDraw begins driving the animator.
		this.invalidate();
	}

	public void stopAnimation() {
		if(this.animator != null) {
			// Both the cancel and the reset run on every stop; a null animator is skipped.
			this.animator.cancel();
			this.animator.reset();
		}
	}
}
