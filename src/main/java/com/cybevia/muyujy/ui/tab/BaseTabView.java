/*
 * Abstract LinearLayout base for bottom-tab views that keeps the tab's type and Context and gives
 * empty defaults for the optional tab features (icons, title, badge, highlight, indicator, dot).
 * Subclasses override only what they display. With these defaults the dot is never visible and the
 * badge count is 0.
 */
package com.cybevia.muyujy.ui.tab;

import android.content.Context;
import android.widget.LinearLayout;

import com.cybevia.muyujy.base.theme.listener.ThemeChangeListener;

public abstract class BaseTabView extends LinearLayout implements ThemeChangeListener, TabItem {
    public int type;
    public Context context;

    public BaseTabView(Context context, int type) {
        super(context);
        this.type = type;
        this.context = context;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setIconResources(int iconRes, int selectedIconRes) {
    }


    public void setBadgeCount(int badgeCount) {
    }

    public void setTitle(String title) {
    }

    public void setBadgeStyle(int style) {
    }


    public void setHighlighted(boolean highlighted) {
    }

    public void setIndicatorColor(int indicatorColor) {
    }


    @Override
    public void setDotVisible(boolean visible) {
    }

    /**
     * Stays false because setDotVisible above keeps no state; a subclass that shows a dot must
     * override both.
     */
    @Override
    public boolean isDotVisible() {
        return false;
    }

    public int getBadgeCount() {
        return 0;
    }
}
