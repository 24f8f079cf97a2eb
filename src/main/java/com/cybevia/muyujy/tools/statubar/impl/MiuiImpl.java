/*
 * Applies dark status bar content through an extra flag whose value is read by reflection, either
 * by calling the window's setExtraFlags or by writing the extraFlags field of LayoutParams and
 * pushing it through the WindowManager. Both methods also set the standard visibility flags on API
 * 23+. If any reflective step throws, they log and return false, which StatusBarHelper takes as
 * this mechanism being absent.
 */
package com.cybevia.muyujy.tools.statubar.impl;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cybevia.muyujy.tools.CommonUtils;
import com.cybevia.muyujy.tools.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * MIUI dark status bar through the MIUI extra window flags, accessed by reflection.
 */
public class MiuiImpl {

    public static boolean setMiuiWindowDarkMode(Window window, boolean darkMode) {
        boolean result = true;
        // A null window gives false without logging.
        if (null != window) {
            Class<? extends Window> clazz = window.getClass();
            try {
                @SuppressLint("PrivateApi") Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                if (null == layoutParams) {
                    return false;
                }
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                int darkModeFlag = field.getInt(layoutParams);
                // setExtraFlags(flags, mask) is looked up on the runtime window class. Passing
                // (flag, flag) sets the bit, and (0, flag) clears only that bit, leaving other
                // extra flags alone.
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (darkMode) {
                    //添加黑色字体
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    //去掉黑色字体
                    extraFlagField.invoke(window, 0, darkModeFlag);
                }

                // also apply the standard light status bar flag on M+
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (darkMode) {
                        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    } else {
                        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    }
                }
            } catch (Throwable e) {
                // Catching Throwable means linkage errors from the lookups also yield false.
                result = false;
                Logger.logException(e);
            }
        } else{
            result =false;
        }
        return result;
    }

    public static boolean setMiuiViewDarkMode(WindowManager wm, WindowManager.LayoutParams layoutParams, View view, boolean darkMode) {
        try {
            @SuppressLint("PrivateApi") Class<?> clazz = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = clazz.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(clazz);
            if (darkMode) {
                // Unlike the window variant, the light case writes 0, which clears every extra
                // flag on these params.
                CommonUtils.setFieldValue(layoutParams, "extraFlags", darkModeFlag);
            } else {
                CommonUtils.setFieldValue(layoutParams, "extraFlags", 0);
            }
            // Applies the changed params to the view; anything thrown here makes the method return
            // false.
            wm.updateViewLayout(view, layoutParams);

            // also apply the standard light status bar flag on M+
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (darkMode) {
                    view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
            }
            return true;
        } catch (Throwable e) {
            Logger.logException(e);
            return false;
        }
    }
}
