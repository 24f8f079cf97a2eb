/*
 * Callbacks a toolbar host implements: building its menu, handling menu item taps and handling
 * navigation taps.
 */
package com.cybevia.muyujy.ui.view.toolbar;

import android.view.MenuItem;
import android.view.View;

public interface ToolbarCallback {

    /**
     * 组装菜单
     */
    void assembleToolbar();

    /**
     * menu点击
     */
    boolean onToolMenuItemClick(MenuItem item);

    /**
     * title栏Navigation点击
     */
    void onNavigationClick(View view);
}
