package com.cybevia.muyujy.tools.statubar.impl;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cybevia.muyujy.tools.Logger;

import java.lang.reflect.Field;

/**
 * Flyme dark status bar through the Meizu fields of WindowManager.LayoutParams, accessed by
 * reflection.
 */
public class FlymeImpl {

    /**
     * Returns false when the Meizu fields are absent (not Flyme) or the window is null, so
     * StatusBarHelper moves on to the next probe.
     */
    public static boolean setFlymeWindowDarkMode(Window window, boolean darkMode) {
        if (window == null) {
            return false;
        }
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            if (applyMeizuFlag(lp, darkMode)) {
                window.setAttributes(lp);
                return true;
            }
        } catch (Throwable e) {
            Logger.logException(e);
        }
        return false;
    }

    /**
     * The changed params reach the window only through updateViewLayout; a view not attached
     * through wm throws, and false is returned.
     */
    public static boolean setFlymeViewDarkMode(WindowManager wm, WindowManager.LayoutParams layoutParams, View view, boolean darkMode) {
        try {
            if (applyMeizuFlag(layoutParams, darkMode)) {
                wm.updateViewLayout(view, layoutParams);
                return true;
            }
        } catch (Throwable e) {
            Logger.logException(e);
        }
        return false;
    }

    private static boolean applyMeizuFlag(WindowManager.LayoutParams lp, boolean darkMode) throws Exception {
        if (lp == null) {
            return false;
        }
        Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
        Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
        darkFlag.setAccessible(true);
        meizuFlags.setAccessible(true);
        int bit = darkFlag.getInt(null);
        int value = meizuFlags.getInt(lp);
        meizuFlags.setInt(lp, darkMode ? (value | bit) : (value & ~bit));
        return true;
    }
}
