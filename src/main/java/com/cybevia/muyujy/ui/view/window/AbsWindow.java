/*
 * Base for full-screen overlay windows that a manager attaches to an activity or fragment and
 * tracks by view id. show() and dismiss() register and unregister the window with the ThemeManager
 * and report to a WindowStateListener that the owner sets; subclasses supply onShow, onDismiss and
 * the hit test. Touches go through a gesture detector, so a press outside isTouchInside closes the
 * window, and the back key dismisses it. Navigation bar padding is computed in updatePadding,
 * which runs at most once per 500 ms, and is applied 100 ms later.
 */
package com.cybevia.muyujy.ui.view.window;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cybevia.muyujy.app.AppState;
import com.cybevia.muyujy.app.DeviceInfo;
import com.cybevia.muyujy.base.theme.listener.ThemeChangeListener;
import com.cybevia.muyujy.base.theme.listener.ThemeViewListener;
import com.cybevia.muyujy.base.theme.loader.ThemeLayoutInflater;
import com.cybevia.muyujy.base.theme.loader.ThemeManager;

public abstract class AbsWindow extends RelativeLayout implements ThemeChangeListener, ThemeViewListener {

    public boolean insetsEnabled = false;
    public boolean insetsDirty = false;
    /**
     * When true, updatePadding takes the reset branch and zeroes all three paddings even if insets
     * are enabled.
     */
    public boolean paddingLocked = false;
    public boolean dismissible = true;

    /**
     * Set true in init; decides whether show() calls onShow and whether dismiss() calls onDismiss
     * or reports the hide directly.
     */
    public boolean visible;
    /**
     * Set true in init; while false the touch listener returns false and the gesture detector sees
     * no events.
     */
    public boolean active;
    public LayoutInflater inflater;
    public ThemeLayoutInflater themeLoader;
    public TouchDetector gestureDetector;
    public WindowCallback callback;
    public WindowStateListener stateListener;
    public WindowDismissListener dismissListener;
    /**
     * Kept between runs of updatePadding: a branch that does not assign a value leaves the earlier
     * one in place, and paddingTop is only ever set to zero here.
     */
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;

    /**
     * Wall-clock time of the last updatePadding run that got past the 500 ms check; zero lets the
     * next run through.
     */
    public long lastInsetTime = 0L;
    /**
     * Cleared between the start and end of an animation started through
     * startAnimationWithListener; WindowManager2 reads it to choose between notifying the dismiss
     * listener and removing the window.
     */
    public boolean inputEnabled = true;

    /**
     * Each constructor runs init, so the inflater, theme loader and gesture detector exist before
     * any other call.
     */
    public AbsWindow(Context context) {
        super(context);
        init(context);
    }

    public AbsWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AbsWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Called by show() only while visible is true.
     */
    public abstract void onShow();

    /**
     * Called by dismiss() while visible is true, and dismiss() then sends no hide report of its
     * own, so the subclass reports it, for example through notifyHidden or
     * startAnimationWithListener.
     */
    public abstract void onDismiss();

    /**
     * Hook called by WindowManager2.suspendAll; empty by default.
     */
    public void onSuspendChanged(boolean suspended) {
    }

    /**
     * Hit test in view coordinates; a press for which it returns false closes the window.
     */
    public abstract boolean isTouchInside(float x, float y);

    public View getContentView() {
        return null;
    }

    public boolean isVisible() {
        return this.visible;
    }

    private void enableInput() {
        this.inputEnabled = true;
    }

    private void disableInput() {
        this.inputEnabled = false;
    }

    /**
     * Both callbacks report a hide, and the input flag is changed first because it selects the
     * branch in WindowManager2: at start input is off, so only the dismiss listener is told; at
     * end it is back on, so the window is removed and onClosed runs.
     */
    public Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            disableInput();

            if (stateListener != null) {
                stateListener.onWindowHide(getId(), AbsWindow.this);
            }
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            enableInput();

            if (stateListener != null) {
                stateListener.onWindowHide(getId(), AbsWindow.this);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    /**
     * A null view is ignored; otherwise the shared listener replaces any listener already set on
     * the animation.
     */
    public void startAnimationWithListener(View view, Animation animation) {
        if (view == null) {
            return;
        }
        animation.setAnimationListener(this.animationListener);
        view.startAnimation(animation);
    }

    /**
     * Registers for theme changes, reports the show (WindowManager2 turns this into
     * callback.onOpened), then runs onShow if visible.
     */
    public void show() {
        ThemeManager.getInstance().addListener(this);
        if (this.stateListener != null) {
            this.stateListener.onWindowShow(getId(), this);
        }
        if (visible) {
            onShow();
        }
    }

    /**
     * Unlike startAnimationWithListener, leaves the input flag and the state listener out of it.
     */
    public void startAnimation(View view, Animation animation) {
        if (view == null) {
            return;
        }
        view.startAnimation(animation);
    }

    public void notifyShown() {
        if (this.stateListener != null) {
            this.stateListener.onWindowShow(getId(), this);
        }
    }

    public void setInsetsEnabled(boolean enabled) {
        this.insetsEnabled = enabled;
        // A changed setting is always applied, however soon after the previous run.
        lastInsetTime = 0;
        updatePadding();
    }

    public void setBackground(int resourceId) {
        setBackgroundResource(resourceId);
    }

    public void setStateListener(WindowStateListener listener) {
        this.stateListener = listener;
    }

    public void setCallback(WindowCallback callback) {
        this.callback = callback;
    }

    public void setDismissListener(WindowDismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void addThemeView(View view, String key, int resId) {
        this.themeLoader.applyThemeAttr(getContext(), view, key, resId);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    public void addChildView(View view) {
        addView(view);
    }

    public void addChildViewWithParams(View view, LinearLayout.LayoutParams params) {
        addView(view, params);
    }

    /**
     * Calls within 500 ms of the previous run are ignored, except the one from setInsetsEnabled.
     */
    public void updatePadding() {
        if (System.currentTimeMillis() - lastInsetTime < 500L)
            return; // 중복 호출 방지
        // The timestamp is taken before any check, so a run that changes nothing still blocks the
        // next 500 ms: runs at 0 ms and 300 ms give one update, and a third at 600 ms proceeds.
        lastInsetTime = System.currentTimeMillis();
        // Padding is computed only when insets are enabled, the device has a navigation bar by
        // real screen size, an activity is current and padding is not locked; otherwise all three
        // values are zeroed.
        if (insetsEnabled && DeviceInfo.hasNavigationBarByRealSize(getContext()) && AppState.getCurrentActivity() != null
                && !paddingLocked) {
            // Portrait, reverse portrait and unspecified requested orientations set bottom
            // padding; any other orientation sets right padding to the bar height.
            if (AppState.getCurrentActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ||
                    AppState.getCurrentActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                    || AppState.getCurrentActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                View navigationBarBackground = AppState.getCurrentActivity().getWindow().getDecorView().findViewById(android.R.id.navigationBarBackground);
                // Bottom padding is set only below API 20 and when the decor view has no
                // navigationBarBackground view; otherwise paddingBottom keeps its earlier value.
                if (Build.VERSION.SDK_INT < 20 && navigationBarBackground == null)
                    paddingBottom = DeviceInfo.getNavigationBarHeight(AppState.getCurrentActivity());
            } else {
                paddingRight = DeviceInfo.getNavigationBarHeight(AppState.getCurrentActivity());
            }
        } else {
            paddingTop = 0;
            paddingRight = 0;
            paddingBottom = 0;
        }
        // The posted task reads the fields when it runs, so a later run within those 100 ms
        // changes what gets applied.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setPadding(0, paddingTop, paddingRight, paddingBottom);
            }
        }, 100L);
    }

    /**
     * Dismisses, then sends a fixed empty message to the current handler.
     */
    public void closeWindow() {
        dismiss();
        AppState.getCurrentHandler().sendEmptyMessage(91074);
    }

    /**
     * WindowManager2.showWindow calls this before attaching, so the window carries its id before
     * it is stored under it, and padding is computed once, subject to the 500 ms check.
     */
    public void assignId(int id) {
        setId(id);
        updatePadding();
    }

    /**
     * Unregisters from theme changes; a visible window defers to onDismiss, while a hidden one
     * reports the hide at once, which in WindowManager2 removes it if input is enabled.
     */
    public void dismiss() {
        ThemeManager.getInstance().removeListener(this);
        if (this.visible) {
            onDismiss();
        } else if (this.stateListener != null) {
            this.stateListener.onWindowHide(getId(), this);
        }
    }

    public void notifyHidden() {
        if (this.stateListener != null) {
            this.stateListener.onWindowHide(getId(), this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    /**
     * The back key dismisses the window and is consumed; other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        dismiss();
        return true;
    }

    @Override
    public void onThemeChanged(boolean cached) {
        this.themeLoader.applyThemeToViews(cached);
    }

    /**
     * Only changes what show and dismiss do next; it does not hide the view.
     */
    public void markHidden() {
        this.visible = false;
    }

    public void deactivate() {
        this.active = false;
    }

    public void markVisible() {
        this.visible = true;
    }

    public void activate() {
        this.active = true;
    }

    public LayoutInflater getInflater() {
        return this.inflater;
    }

    public WindowCallback getCallback() {
        return this.callback;
    }

    public WindowDismissListener getDismissListener() {
        return this.dismissListener;
    }

    /**
     * Order matters: the clone must exist before the theme loader takes its current factory, and
     * the loader is then installed as the clone's factory so views inflated through getInflater
     * pass through it.
     */
    public void init(Context context) {
        this.active = true;
        this.inflater = LayoutInflater.from(context).cloneInContext(context);
        this.themeLoader = new ThemeLayoutInflater(this.inflater, this.inflater.getFactory());
        this.inflater.setFactory(this.themeLoader);
        this.visible = true;
        this.gestureDetector = new TouchDetector(new TouchGestureListener());
        // While active, every touch is consumed, so it does not reach views beneath the window;
        // when inactive the listener returns false.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (AbsWindow.this.active) {
                    AbsWindow.this.gestureDetector.onTouchEvent(event);
                    return true;
                }
                return false;
            }
        });
    }

    public boolean isInputEnabled() {
        return this.inputEnabled;
    }

    @Override
    public void addThemeView(ThemeChangeListener listener) {
        this.themeLoader.addThemeListener(listener);
    }

    public class TouchGestureListener extends GestureDetector.SimpleOnGestureListener {

        public TouchGestureListener() {
        }

        /**
         * Returns true in every case so the detector keeps tracking the gesture; a press outside
         * isTouchInside, or a null event, first closes the window.
         */
        @Override
        public boolean onDown(MotionEvent event) {
            if (event != null) {
                if (!isTouchInside(event.getX(), event.getY())) {
                    closeWindow();
                }
                return true;
            }
            closeWindow();
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }
    }

    public class TouchDetector extends GestureDetector {
        public TouchDetector(OnGestureListener listener) {
            super(listener);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return super.onTouchEvent(ev);
        }
    }
}
