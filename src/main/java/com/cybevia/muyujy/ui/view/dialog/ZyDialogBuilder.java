/*
 * Collects dialog settings in public fields and chained setters; build hands the builder to the
 * ZyDialog constructor, which reads the settings back through the getters. Integer and float
 * settings start at UNSET, so the dialog can tell which ones to leave at the theme's value. Some
 * getters resolve defaults themselves: the theme, a transparent background when requested, and a
 * window animation derived from gravity. The custom view comes from either a preset view or a
 * layout resource, with the preset taking precedence.
 */
package com.cybevia.muyujy.ui.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cybevia.muyujy.R;

import java.util.Arrays;

public class ZyDialogBuilder {

    /**
     * When false, the dialog leaves the theme's window animation untouched.
     */
    public boolean animationEnabled = true;
    /**
     * UNSET means resolveAnimation picks a style from gravity instead.
     */
    public int animationRes = UNSET;
    /**
     * Ignored when transparentBackground is set; getBackgroundRes then returns the transparent
     * color.
     */
    public int backgroundRes = android.R.color.white;
    public boolean cancelableOutside = true;

    /**
     * Layout params for the custom view inside the container, created by setHeight; null leaves
     * the view's own params in place.
     */
    public FrameLayout.LayoutParams layoutParams = null;
    public OnDialogViewListener clickListener;
    public OnDialogStateListener lifecycleListener;
    public OnDialogKeyListener keyCallback;
    public OnWindowFocusChangedListener focusListener;

    public DialogInterface.OnDismissListener dismissListener;
    public DialogInterface.OnCancelListener cancelListener;
    public DialogInterface.OnKeyListener keyListener;
    public OnListItemClickListener itemClickListener;
    public int themeResId = UNSET;
    public int unusedFlags = UNSET;
    public int format = UNSET;
    /**
     * Float field holding UNSET as -9527.0f until setDimAmount is called.
     */
    public float dimAmount = UNSET;
    public int softInputMode = UNSET;
    /**
     * Window width in pixels or a LayoutParams constant; UNSET lets ZyDialog choose from gravity.
     */
    public int width = UNSET;
    public int height = UNSET;
    /**
     * Filled with UNSET by the constructor; ZyDialog applies margins only when hasMargins is true.
     */
    public final int[] margins = new int[4];
    public boolean hasMargins = false;
    /**
     * Left, top, right, bottom; applied only when hasPadding is true, which setPadding sets.
     */
    public final int[] padding = new int[4];
    public boolean hasPadding = false;
    /**
     * Default BOTTOM, which also gives a MATCH_PARENT window width and the bottom animation.
     */
    public int gravity = Gravity.BOTTOM;
    public int x = UNSET;
    public int y = UNSET;
    public float shadowX = 0;
    public float shadowY  = 0;
    public boolean extraFlags;
    public boolean cancelable = true;
    /**
     * When set, ZyDialog uses it directly and skips background, shadow, margins, padding and the
     * custom view.
     */
    public View contentView;
    public View customView;
    public boolean transparentBackground = false;
    public boolean translucentStatus;
    public boolean matchParentHeight;
    /**
     * Set by setTranslucentStatus and returned by isTranslucent, which ZyDialog uses as its
     * immersive flag.
     */
    public boolean translucentRequested;
    public int layoutRes = UNSET;
    public Object data;
    public Context context;

    /** Marker for values that were not set. */
    public static final int UNSET = -9527;
    public static final int TRANSPARENT_COLOR = android.R.color.transparent;

    /**
     * Rejects a null context up front, because inflation and the dialog itself need it.
     */
    public ZyDialogBuilder(Context ctx) {
        if (ctx == null) {
            throw new NullPointerException("Context may not be null");
        }
        context = ctx;
        Arrays.fill(margins, UNSET);
    }

    /**
     * A preset view wins. Otherwise the layout is inflated with a null parent, so its root's
     * layout_ attributes are not applied. With neither, it returns null.
     */
    private View inflateView(Context ctx, int layoutId, View preset) {
        if (preset != null) {
            return preset;
        }
        if (layoutId != UNSET) {
            return LayoutInflater.from(ctx).inflate(layoutId, null);
        }
        return preset;
    }

    public View getContentView() {
        return contentView;
    }

    public int getThemeResId() {
        // Falls back to R.style.dialog_default when no theme was set.
        return themeResId == UNSET ? R.style.dialog_default : themeResId;
    }

    public boolean isAnimationEnabled() {
        return animationEnabled;
    }

    public int getFormat() {
        return format;
    }

    public int getHeight() {
        return height;
    }

    public int getSoftInputMode() {
        return softInputMode;
    }

    public int getWidth() {
        return width;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public boolean isCancelableOutside() {
        return cancelableOutside;
    }

    public boolean isMatchParentHeight() {
        return matchParentHeight;
    }

    public boolean isTranslucentStatus(){
        return translucentStatus;
    }

    public boolean hasMargins() {
        return hasMargins;
    }

    public boolean hasPadding() {
        return hasPadding;
    }

    public boolean hasExtraFlags() {
        return extraFlags;
    }


    /**
     * Takes precedence over the gravity-based choice, but only while animationEnabled is true.
     */
    public ZyDialogBuilder setWindowAnimations(int resId) {
        animationRes = resId;
        return this;
    }

    public ZyDialogBuilder setBackgroundRes(int resId) {
        this.backgroundRes = resId;
        return this;
    }

    public ZyDialogBuilder setCancelable(boolean flag) {
        cancelable = flag;
        return this;
    }

    public ZyDialogBuilder setCancelableOutside(boolean flag) {
        cancelableOutside = flag;
        return this;
    }

    public ZyDialogBuilder setCustomView(View child) {
        customView = child;
        return this;
    }

    /**
     * Sets the custom view's height inside the container, not the window height that getHeight
     * returns. The first call creates params with MATCH_PARENT width and bottom gravity, and later
     * calls change only the height.
     */
    public ZyDialogBuilder setHeight(int h) {
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, h, Gravity.BOTTOM);
        } else {
            layoutParams.height = h;
        }
        return this;
    }

    /**
     * Consulted only when the window height is UNSET.
     */
    public ZyDialogBuilder setMatchParentHeight(boolean flag) {
        matchParentHeight = flag;
        return this;
    }

    public ZyDialogBuilder setDimAmount(float value) {
        dimAmount = value;
        return this;
    }

    public ZyDialogBuilder setData(Object value) {
        data = value;
        return this;
    }

    /**
     * Gravity also drives the default window width and, when no animation resource is set, the
     * animation.
     */
    public ZyDialogBuilder setGravity(int g) {
        gravity = g;
        return this;
    }

    public ZyDialogBuilder setTranslucentStatus(boolean flag){
        // Stores translucentRequested, which isTranslucent returns; isTranslucentStatus reads the
        // separate translucentStatus field.
        translucentRequested = flag;
        return this;
    }

    /**
     * The dialog copies or reads every setting inside its constructor, so setter calls after build
     * do not change it.
     */
    public ZyDialog build() {
        return new ZyDialog(this);
    }

    public ZyDialogBuilder setX(int px) {
        x = px;
        return this;
    }

    /**
     * For example, with no explicit style and gravity BOTTOM|CENTER_HORIZONTAL, this returns
     * R.style.Animation_ZYDialog_Bottom.
     */
    public int resolveAnimation() {
        if (animationRes != UNSET) {
            return animationRes;
        }
        return resolveGravityAnimation(gravity);
    }

    public ZyDialogBuilder setY(int py) {
        y = py;
        return this;
    }

    /**
     * Whole-mask tests check TOP first, then BOTTOM, then CENTER, which needs both center bits.
     * Gravity.LEFT alone matches none and yields 0, so no animation style is set on the window.
     */
    private int resolveGravityAnimation(int g) {
        if ((g & Gravity.TOP) == Gravity.TOP) {
            return R.style.Animation_ZYDialog_Top;
        }
        if ((g & Gravity.BOTTOM) == Gravity.BOTTOM) {
            return R.style.Animation_ZYDialog_Bottom;
        }
        if ((g & Gravity.CENTER) == Gravity.CENTER) {
            return R.style.Animation_ZYDialog_Center;
        }
        return 0;
    }

    public ZyDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
        cancelListener = listener;
        return this;
    }

    public int getBackgroundRes() {
        // Transparency overrides any resource given to setBackgroundRes.
        if (isTransparentBackground()) {
            return TRANSPARENT_COLOR;
        }
        return backgroundRes;
    }

    public ZyDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
        return this;
    }

    public FrameLayout.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public ZyDialogBuilder setClickListener(OnDialogViewListener onClickListener) {
        clickListener = onClickListener;
        return this;
    }

    /**
     * A preset custom view is returned as is; otherwise layoutRes is inflated anew on each call,
     * and the result is null when neither is set.
     */
    public View createView() {
        return inflateView(context, layoutRes, customView);
    }

    public ZyDialogBuilder setFocusListener(OnWindowFocusChangedListener onFocusChangeListener) {
        focusListener = onFocusChangeListener;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public ZyDialogBuilder setItemClickListener(OnListItemClickListener items) {
        itemClickListener = items;
        return this;
    }

    public float getDimAmount() {
        return dimAmount;
    }

    public ZyDialogBuilder setKeyCallback(OnDialogKeyListener listener) {
        keyCallback = listener;
        return this;
    }

    public Object getData() {
        return data;
    }

    /**
     * Marks padding as set, so even all-zero values are applied to the container.
     */
    public ZyDialogBuilder setPadding(int l, int t, int r, int b) {
        padding[0] = l;
        padding[1] = t;
        padding[2] = r;
        padding[3] = b;
        hasPadding = true;
        return this;
    }

    public int getGravity() {
        return gravity;
    }

    /**
     * One value drives both shadow offsets passed to NightShadowLinearLayout.setShadow.
     */
    public ZyDialogBuilder setShadow(float v) {
        shadowX = v;
        shadowY = v;
        return this;
    }

    public boolean isTranslucent() {
        return translucentRequested;
    }

    /**
     * Replaces the base container entirely; see contentView for what is then skipped.
     */
    public ZyDialogBuilder setContentView(View view) {
        contentView = view;
        return this;
    }

    public boolean isTransparentBackground() {
        return transparentBackground;
    }

    /**
     * When true, the window gets FLAG_LAYOUT_NO_LIMITS and FLAG_NOT_FOCUSABLE.
     */
    public ZyDialogBuilder setExtraFlags(boolean flag) {
        extraFlags = flag;
        return this;
    }

    /**
     * Returns the builder's own array, not a copy, so writes to it change what the dialog reads.
     */
    public int[] getMargins() {
        return margins;
    }

    public ZyDialogBuilder setThemeResId(int resId) {
        themeResId = resId;
        return this;
    }

    public int getX() {
        return x;
    }

    public ZyDialogBuilder setTransparentBackground(boolean flag) {
        transparentBackground = flag;
        return this;
    }

    public int getY() {
        return y;
    }

    public ZyDialogBuilder setAnimationEnabled(boolean flag) {
        animationEnabled = flag;
        return this;
    }

    public DialogInterface.OnCancelListener getOnCancelListener() {
        return cancelListener;
    }

    public ZyDialogBuilder setFormat(int f) {
        format = f;
        return this;
    }

    public DialogInterface.OnDismissListener getOnDismissListener() {
        return dismissListener;
    }

    /**
     * Pass a pixel size or a LayoutParams constant; leaving it UNSET lets gravity decide.
     */
    public ZyDialogBuilder setWidth(int w) {
        width = w;
        return this;
    }

    public DialogInterface.OnKeyListener getKeyListener() {
        return keyListener;
    }

    public OnDialogViewListener getClickListener() {
        return clickListener;
    }

    public OnWindowFocusChangedListener getFocusListener() {
        return focusListener;
    }

    public OnListItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public OnDialogKeyListener getKeyCallback() {
        return keyCallback;
    }

    public OnDialogStateListener getLifecycleListener() {
        return lifecycleListener;
    }

    public int[] getPadding() {
        return padding;
    }

    public float getShadowX() {
        return shadowX;
    }

    public float getShadowY() {
        return shadowY;
    }
}
