/*
 * Replaces the whole system UI visibility of a view or decor view with LAYOUT_FULLSCREEN, adding
 * LIGHT_STATUS_BAR when darkMode is true.
 */
package com.cybevia.muyujy.tools.statubar.impl;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.Window;

/**
 * Standard light status bar flag handling.
 */
@SuppressLint("InlinedApi")
public class SystemUiDarkImpl {
    /**
     * Bits set earlier, such as LAYOUT_STABLE, are dropped. There is no API level check here, and
     * the result is always true.
     */
    public static boolean setViewLightStatusBar(View view, boolean darkMode) {
        if (darkMode) {
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        return true;
    }

    public static boolean setWindowLightStatusBar(Window window, boolean darkMode) {
        if (darkMode) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        return true;
    }


}
