/*
 * Picks, on first use, which mechanism controls dark status bar content and keeps it in the static
 * mode, then routes later calls to the matching impl class. applyDarkMode and applyDarkModeToView
 * probe the impl classes in a fixed order, and the first branch that matches applies the requested
 * state before mode is set. setWindowDarkMode and updateDarkMode probe only ColorOsImpl and the
 * API 23 flag. Because every method shares mode, whichever detecting method runs first decides it
 * for the rest. getStatusBarColor, isAdvancedMode, isLightStatusBar and setTranslucentStatusBar
 * only read it.
 */
package com.cybevia.muyujy.tools.statubar;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cybevia.muyujy.R;
import com.cybevia.muyujy.base.theme.ThemeUtils;
import com.cybevia.muyujy.base.theme.loader.ThemeManager;
import com.cybevia.muyujy.tools.Logger;
import com.cybevia.muyujy.tools.statubar.impl.ColorOsImpl;
import com.cybevia.muyujy.tools.statubar.impl.FlymeImpl;
import com.cybevia.muyujy.tools.statubar.impl.MiuiImpl;
import com.cybevia.muyujy.tools.statubar.impl.SystemUiDarkImpl;
import com.cybevia.muyujy.tools.statubar.impl.VivoUtils;
import com.cybevia.muyujy.tools.statubar.impl.YunosImpl;

public class StatusBarHelper {
    /**
     * Shared detected mechanism, holding one of the MODE_ constants. It starts at MODE_UNSET (0,
     * the Java default) and is written by the detecting methods. The constants are ordered: 0-3
     * lie below MODE_M_FLAG, and 4 and above count as advanced in isAdvancedMode and
     * getStatusBarColor.
     */
    public static int mode;

    public static final int MODE_UNSET = 0;
    public static final int MODE_UNSUPPORTED = 1;
    public static final int MODE_LEGACY = 2;
    public static final int MODE_NUBIA = 3;
    public static final int MODE_M_FLAG = 4;
    public static final int MODE_MIUI_LEGACY = 5;
    public static final int MODE_MIUI_M = 6;
    public static final int MODE_FLYME = 7;
    public static final int MODE_YUNOS = 8;
    public static final int MODE_VIVO = 9;
    public static final int MODE_COLOR_OS = 10;

    /**
     * The cover color is used only when mode is below MODE_M_FLAG and
     * ThemeUtils.needsStatusCover() is true. For example, MODE_LEGACY (2) with a cover needed
     * gives theme_statusbar_cover_color, while MODE_FLYME (7) always gives
     * theme_bookshelf_statusbar_color.
     */
    public static int getStatusBarColor() {
        if (mode < MODE_M_FLAG && ThemeUtils.needsStatusCover()) {
            return ThemeManager.getInstance().getColor(R.color.theme_statusbar_cover_color);
        }
        return ThemeManager.getInstance().getColor(R.color.theme_bookshelf_statusbar_color);
    }

    /**
     * set dark mode based on window.
     *
     * @return return status bar mode. see more {@link StatusBarHelper}
     */
    public static int setDarkMode(Activity activity, boolean arg) {
        // Shares the window variant's once-only behaviour: after mode is set, this changes nothing
        // on screen.
        return setWindowDarkMode(activity.getWindow(), arg);
    }

    /**
     * set dark mode based on window, only detecting ColorOS or the standard API 23+ flag.
     *
     * @return  return status bar mode. see more {@link StatusBarHelper}
     */
    public static int setWindowDarkMode(Window window, boolean arg) {
        // The dark state is applied only while mode is unset. Once any detecting method has set
        // mode, this just returns it.
        if (mode == MODE_UNSET) {
            if (ColorOsImpl.setColorOsWindowDarkMode(window, arg)) {
                mode = MODE_COLOR_OS;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                SystemUiDarkImpl.setWindowLightStatusBar(window, arg);
                mode = MODE_M_FLAG;
            } else {
                mode = MODE_LEGACY;
            }
        }
        return mode;
    }

    /**
     * makes statusbar translucent and moves the content view down by {@code statusBarHeight}.
     */
    public static void setTranslucentStatusBar(Activity activity, int statusBarHeight, int mod) {
        // Nothing happens below API 19 or for a null activity. Any exception from the window calls
        // is logged and swallowed.
        if (Build.VERSION.SDK_INT >= 19 && null != activity) {
            Window window = activity.getWindow();
            try {
                View decorView = window.getDecorView();
                final View vg = decorView.findViewById(android.R.id.content);
                if (null != vg) {
                    // Adds to the existing top padding and zeroes the other sides, so calls stack.
                    // For example, top padding 10 with a height of 60 becomes 70, and a second
                    // call makes it 130.
                    vg.setPadding(0, vg.getPaddingTop() + statusBarHeight, 0, 0);
                }
                // miui flyme yunos 沉浸色状态栏透明
                if (mode == MODE_MIUI_LEGACY || mode == MODE_FLYME || mode == MODE_YUNOS) {
                    // Because this check runs before the API level branches, these three modes
                    // keep FLAG_TRANSLUCENT_STATUS on every API level.
                    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // On API 23+ the translucent flags are dropped and a transparent status bar
                    // color is drawn behind a full-screen layout. The layout flags are OR-ed into
                    // the current visibility, so earlier bits stay set.
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    window.setStatusBarColor(Color.TRANSPARENT);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // On API 21-22, translucency is kept only for MODE_VIVO with a non-zero mod.
                    // In this branch the visibility below is replaced outright, not OR-ed.
                    if (mode == MODE_VIVO && (mod != 0)) {
                        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    } else {
                        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    }
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.TRANSPARENT);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }

    /**
     * Whether the mode is {@link #MODE_LEGACY} or {@link #MODE_NUBIA}.
     */
    public static boolean isLightStatusBar() {
        return MODE_LEGACY == mode || MODE_NUBIA == mode;
    }

    /**
     * Toggles the light status bar flag on {@code view}, API 23+ only.
     */
    public static void setViewDarkMode(View view, boolean arg) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Read-modify-write: only LIGHT_STATUS_BAR changes, unlike SystemUiDarkImpl, which
            // overwrites the whole value. For example, LAYOUT_STABLE with arg true becomes
            // LAYOUT_STABLE | LIGHT_STATUS_BAR.
            int vis = view.getSystemUiVisibility();
            if (arg) {
                vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            view.setSystemUiVisibility(vis);
        }
    }

    /**
     * The decor view counterpart of setViewDarkMode. It neither reads nor changes mode.
     */
    public static void setWindowDarkModeFlag(Window window, boolean arg) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int vis = window.getDecorView().getSystemUiVisibility();
            int flag = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            if (arg) {
                vis |= flag;
            } else {
                vis &= ~flag;
            }
            window.getDecorView().setSystemUiVisibility(vis);
        }
    }

    /***
     * Detects the status bar mode on first use, afterwards applies dark mode with the detected implementation.
     *
     * @param arg whether the status bar content should be dark
     * @return return status bar mode. see more {@link StatusBarHelper}
     */
    public static int applyDarkMode(Activity activity, boolean arg) {
        Window window = activity.getWindow();
        switch (mode) {
            // Probes run in this order and stop at the first match, so the order decides the mode
            // wherever several could succeed. Below API 19 nothing is applied, and the same holds
            // for MODE_LEGACY.
            case MODE_UNSET:
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    mode = MODE_UNSUPPORTED;
                } else if (FlymeImpl.setFlymeWindowDarkMode(window, arg)) {
                    mode = MODE_FLYME;
                } else if (MiuiImpl.setMiuiWindowDarkMode(window, arg)) {
                    // The mode is split by API level; setTranslucentStatusBar treats only
                    // MODE_MIUI_LEGACY as translucent.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        mode = MODE_MIUI_M;
                    } else {
                        mode = MODE_MIUI_LEGACY;
                    }
                } else if (YunosImpl.setYunosWindowDarkMode(activity, arg)) {
                    mode = MODE_YUNOS;
                } else if (VivoUtils.isVivoDarkModeSupported()) {
                    SystemUiDarkImpl.setWindowLightStatusBar(window, arg);
                    mode = MODE_VIVO;
                } else if (ColorOsImpl.setColorOsWindowDarkMode(window, arg)) {
                    mode = MODE_COLOR_OS;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    SystemUiDarkImpl.setWindowLightStatusBar(window, arg);
                    // A "nubia" brand, matched case-insensitively, becomes MODE_NUBIA, which
                    // isLightStatusBar reports and isAdvancedMode does not.
                    if ("nubia".equalsIgnoreCase(Build.BRAND)) {
                        mode = MODE_NUBIA;
                    } else {
                        mode = MODE_M_FLAG;
                    }
                } else {
                    mode = MODE_LEGACY;
                }
                break;
            // Later calls skip probing and reapply arg through the detected impl, ignoring its
            // return value.
            case MODE_YUNOS:
                YunosImpl.setYunosWindowDarkMode(activity, arg);
                break;
            case MODE_FLYME:
                FlymeImpl.setFlymeWindowDarkMode(window, arg);
                break;
            case MODE_MIUI_LEGACY:
            case MODE_MIUI_M:
                MiuiImpl.setMiuiWindowDarkMode(window, arg);
                break;
            case MODE_VIVO:
                SystemUiDarkImpl.setWindowLightStatusBar(window, arg);
                break;
            case MODE_COLOR_OS:
                ColorOsImpl.setColorOsWindowDarkMode(window, arg);
                break;
            case MODE_NUBIA:
            case MODE_M_FLAG:
                SystemUiDarkImpl.setWindowLightStatusBar(window, arg);
                break;
            case MODE_LEGACY:
                break;
            case MODE_UNSUPPORTED:
                break;
        }
        return mode;
    }

    /**
     * Updates dark mode only for ColorOS and the standard API 23+ flag, detecting the mode if still unset.
     */
    public static int updateDarkMode(Window window, boolean darkMode) {
        // Acts only for MODE_COLOR_OS, MODE_UNSET and MODE_M_FLAG. Every other mode is returned
        // untouched.
        if (mode == MODE_COLOR_OS) {
            ColorOsImpl.setColorOsWindowDarkMode(window, darkMode);
        } else if (mode == MODE_UNSET) {
            mode = setWindowDarkMode(window, darkMode);
        } else if (mode == MODE_M_FLAG) {
            SystemUiDarkImpl.setWindowLightStatusBar(window, darkMode);
        }
        return mode;
    }

    /**
     * View based variant, see details in {@link StatusBarHelper#applyDarkMode(Activity, boolean)}
     */
    public static int applyDarkModeToView(WindowManager wm, WindowManager.LayoutParams layoutParams, View view, boolean arg) {
        // Uses the same probe order and modes as applyDarkMode, but works on the view (and wm and
        // layoutParams for FlymeImpl and MiuiImpl). Since mode is shared, a mode found by either
        // method is reused by the other.
        switch (mode) {
            case MODE_UNSET:
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    mode = MODE_UNSUPPORTED;
                } else if (FlymeImpl.setFlymeViewDarkMode(wm, layoutParams, view, arg)) {
                    mode = MODE_FLYME;
                } else if (MiuiImpl.setMiuiViewDarkMode(wm, layoutParams, view, arg)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        mode = MODE_MIUI_M;
                    } else {
                        mode = MODE_MIUI_LEGACY;
                    }
                } else if (YunosImpl.setYunosViewDarkMode(view, arg)) {
                    mode = MODE_YUNOS;
                } else if (VivoUtils.isVivoDarkModeSupported()) {
                    SystemUiDarkImpl.setViewLightStatusBar(view, arg);
                    mode = MODE_VIVO;
                } else if (ColorOsImpl.setColorOsViewDarkMode(view, arg)) {
                    mode = MODE_COLOR_OS;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    SystemUiDarkImpl.setViewLightStatusBar(view, arg);
                    if ("nubia".equalsIgnoreCase(Build.BRAND)) {
                        mode = MODE_NUBIA;
                    } else {
                        mode = MODE_M_FLAG;
                    }
                } else {
                    mode = MODE_LEGACY;
                }
                break;
            case MODE_YUNOS:
                YunosImpl.setYunosViewDarkMode(view, arg);
                break;
            case MODE_FLYME:
                FlymeImpl.setFlymeViewDarkMode(wm, layoutParams, view, arg);
                break;
            case MODE_MIUI_LEGACY:
            case MODE_MIUI_M:
                MiuiImpl.setMiuiViewDarkMode(wm, layoutParams, view, arg);
                break;
            case MODE_VIVO:
                SystemUiDarkImpl.setViewLightStatusBar(view, arg);
                break;
            case MODE_COLOR_OS:
                ColorOsImpl.setColorOsViewDarkMode(view, arg);
                break;
            case MODE_NUBIA:
            case MODE_M_FLAG:
                SystemUiDarkImpl.setViewLightStatusBar(view, arg);
                break;
            case MODE_LEGACY:
                break;
            case MODE_UNSUPPORTED:
                break;
        }
        return mode;
    }

    /**
     * Does not touch mode. On API 21+ it sets color and returns true. On API 19-20 it only turns
     * on translucency, ignoring color, and still returns true. Lower levels return false, and any
     * exception, including one from a null window, is logged and gives false.
     */
    public static boolean setDialogStatusBarColor(Dialog dialog, int color) {
        boolean result;
        try {
            Window window = dialog.getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(color);
                result = true;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
            Logger.logException(e);
            result = false;
        }
        return result;
    }

    /**
     * True for MODE_M_FLAG (4) and every higher constant; false for unset, unsupported, legacy and
     * MODE_NUBIA (3).
     */
    public static boolean isAdvancedMode() {
        return MODE_M_FLAG <= mode;
    }
}
