package com.cybevia.muyujy.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Switch;

/**
 * Switch that ignores taps and touches, so the row around it gets them and sets the state.
 */
public class NonClickableSwitch extends Switch {

    public NonClickableSwitch(Context context) {
        super(context);
    }

    public NonClickableSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonClickableSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean performClick() {
        return false;
    }
}
