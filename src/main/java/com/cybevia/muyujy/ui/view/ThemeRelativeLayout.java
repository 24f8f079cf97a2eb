package com.cybevia.muyujy.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.cybevia.muyujy.base.theme.listener.ThemeChangeListener;

/**
 * RelativeLayout that re-applies its themed look when the theme changes. Subclasses override
 * applyTheme.
 */
public class ThemeRelativeLayout extends RelativeLayout implements ThemeChangeListener {

    public ThemeRelativeLayout(Context context) {
        super(context);
    }

    public ThemeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThemeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Redraws with the current theme state.
     */
    public void applyTheme() {
        refreshDrawableState();
        invalidate();
    }

    @Override
    public void onThemeChanged(boolean isDefault) {
        applyTheme();
    }
}
