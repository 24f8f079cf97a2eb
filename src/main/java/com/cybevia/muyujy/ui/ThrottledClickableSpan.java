/*
 * A clickable text span that passes clicks on to a subclass's onSpanClick at most once per
 * CLICK_INTERVAL_MS, and draws its text in a pressed or normal colour with no underline or
 * background.
 */
package com.cybevia.muyujy.ui;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 可点击文字, 带去除点击抖动
 * 多个容器点击不抖
 */
public abstract class ThrottledClickableSpan extends ClickableSpan {
    public static final int CLICK_INTERVAL_MS = 1000;
    /**
     * Static, so the one-second window is shared by every instance: a click on any span blocks
     * clicks on all spans until it passes.
     */
    public static long lastClickTime = 0;

    public int normalColor;
    public int pressedColor;
    public boolean pressed;

    public ThrottledClickableSpan(int normalColor, int pressedColor) {
        this.normalColor = normalColor;
        this.pressedColor = pressedColor;
    }

    public void setPressed(boolean isSelected) {
        this.pressed = isSelected;
    }

    @Override
    public void onClick(View widget) {
        long now = System.currentTimeMillis();
        // Example: a click at 5000 ms is handled; a click at 5600 ms is ignored because 600 <
        // 1000; a click at 6000 ms is handled.
        if (now - lastClickTime >= CLICK_INTERVAL_MS) {
            lastClickTime = now;
            onSpanClick(widget);
        }
    }

    public abstract void onSpanClick(View widget);

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // The colour follows the flag set through setPressed.
        ds.setColor(pressed ? pressedColor : normalColor);
        ds.bgColor = 0;
        ds.setUnderlineText(false);
    }
}
