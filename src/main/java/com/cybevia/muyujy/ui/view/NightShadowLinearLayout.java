package com.cybevia.muyujy.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout root of dialog panels. setShadow gives it a drop shadow of the given offset, drawn
 * by the platform through elevation around its background's outline.
 */
public class NightShadowLinearLayout extends LinearLayout {

    public float shadowX;
    public float shadowY;

    public NightShadowLinearLayout(Context context) {
        super(context);
    }

    public NightShadowLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NightShadowLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Offsets in px; 0 and 0 mean no shadow.
     */
    public void setShadow(float x, float y) {
        shadowX = x;
        shadowY = y;
        setElevation(Math.max(Math.abs(x), Math.abs(y)));
    }
}
