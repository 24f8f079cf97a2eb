/*
 * Sets dark status bar content on a view or window when the com.color.os.ColorBuild class loads,
 * and returns false without changing anything when it does not. StatusBarHelper uses that result
 * both to detect MODE_COLOR_OS and to reapply it later.
 */
package com.cybevia.muyujy.tools.statubar.impl;

import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * ColorOS dark status bar; the methods return false when ColorOS is not detected.
 */
public class ColorOsImpl {
    public static final int DARK_FLAG = 0x10;

    public static boolean setColorOsViewDarkMode(View view, boolean darkMode) {
        try {
            Class.forName("com.color.os.ColorBuild");
        } catch (ClassNotFoundException e) {
            return false;
        }

        // Dark content is written only on API 16+, while the light case writes on any level.
        // Either way, the method returns true once the class was found.
        if (darkMode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | DARK_FLAG);
            }
        } else {
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        // On API 23+ this sets the visibility again, replacing the value written above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            SystemUiDarkImpl.setViewLightStatusBar(view, darkMode);
        }
        return true;
    }


    /**
     * Window based variant of {@link #setColorOsViewDarkMode(View, boolean)}.
     */
    public static boolean setColorOsWindowDarkMode(Window window, boolean darkMode) {
        try {
            Class.forName("com.color.os.ColorBuild");
        } catch (ClassNotFoundException e) {
            return false;
        }
        if (darkMode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | DARK_FLAG);
            }
        } else {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            SystemUiDarkImpl.setWindowLightStatusBar(window, darkMode);
        }
        return true;
    }
}
