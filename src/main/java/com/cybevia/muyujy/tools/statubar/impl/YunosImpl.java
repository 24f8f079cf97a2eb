/*
 * Tries the MODE_YUNOS path and returns false when the needed classes are missing, so
 * StatusBarHelper moves on to its next probe. The window variant calls into yunos.ui.util.a. The
 * view variant first loads SystemBarColorManager through the application's class loader and then
 * writes visibility flags.
 */
package com.cybevia.muyujy.tools.statubar.impl;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

import com.cybevia.muyujy.app.MApplication;
import com.cybevia.muyujy.tools.Logger;

public class YunosImpl {
    public static boolean setYunosWindowDarkMode(Activity activity, boolean darkMode) {
        boolean result = true;
        Window window = activity.getWindow();
        try {
            // A null result counts as unsupported. Catching Throwable turns a missing class into
            // false rather than a crash.
            Object uiUtil = yunos.ui.util.a.a_2.b(window);
            if (uiUtil != null) {
                yunos.ui.util.a.a_2.h(uiUtil, window, darkMode);
            } else {
                result = false;
            }
        } catch (Throwable e) {
            result = false;
            Logger.logException(e);
        }
        return result;
    }

    public static boolean setYunosViewDarkMode(View view, boolean darkMode) {
        Class<?> systemBarUtil;
        try {
            // Finding this class is the only check this method makes; if it is absent, the method
            // logs and returns false.
            systemBarUtil = MApplication.getInstance().getClassLoader().loadClass("com.aliyun.ams.systembar.SystemBarColorManager");
        } catch (ClassNotFoundException e) {
            Logger.logException(e);
            return false;
        }
        if (null == systemBarUtil) {
            return false;
        }
        // Dark content is applied only on API 23+, while the light case writes on any level.
        // Either way, true is returned once the class was found.
        if (darkMode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                view.setSystemUiVisibility(((yunos.ui.util.a.b) null).b | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        } else {
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        return true;
    }

}
