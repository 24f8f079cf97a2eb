/*
 * Static helpers that read theme values from the ThemeManager singleton and from the context's
 * theme. Background getters return a three-color gradient when the theme defines the gradient
 * flag, and otherwise the themed drawable for that surface. Other helpers report the status-cover
 * flag, resolve a theme color attribute, and build a checked or unchecked color list.
 */
package com.cybevia.muyujy.base.theme;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;

import com.cybevia.muyujy.R;
import com.cybevia.muyujy.base.theme.loader.ThemeManager;
import com.cybevia.muyujy.ui.view.GradientBackground;

/**
 * 主题相关工具方法
 */
public class ThemeUtils {

    public static Drawable getStatusBarBackground() {
        return ThemeManager.getInstance().getDrawable(R.drawable.theme_statusbar_background);
    }

    public static Drawable getWindowBackground() {
        // The gradient flag is checked first, so when a theme defines it the window background
        // drawable is never consulted.
        if (ThemeManager.getInstance().isColorDefined(R.bool.theme_window_background_gradient)) {
            return new GradientBackground(ThemeManager.getInstance().getColor(R.color.theme_window_gradient_start_color),
                    ThemeManager.getInstance().getColor(R.color.theme_window_gradient_center_color),
                    ThemeManager.getInstance().getColor(R.color.theme_window_gradient_end_color));
        } else {
            return ThemeManager.getInstance().getDrawable(R.drawable.theme_window_background);
        }
    }

    public static Drawable getContentBackground() {
        if (ThemeManager.getInstance().isColorDefined(R.bool.theme_window_background_gradient)) {
            return new GradientBackground(ThemeManager.getInstance().getColor(R.color.theme_window_gradient_start_color),
                    ThemeManager.getInstance().getColor(R.color.theme_window_gradient_center_color),
                    ThemeManager.getInstance().getColor(R.color.theme_window_gradient_end_color));
        } else {
            // Same gradient rule as the window background; only the non-gradient drawable differs.
            return ThemeManager.getInstance().getDrawable(R.drawable.theme_content_background);
        }
    }

    public static Drawable getMainBackground() {
        if (ThemeManager.getInstance().isColorDefined(R.bool.theme_window_background_gradient)) {
            return new GradientBackground(ThemeManager.getInstance().getColor(R.color.theme_window_gradient_start_color),
                    ThemeManager.getInstance().getColor(R.color.theme_window_gradient_center_color),
                    ThemeManager.getInstance().getColor(R.color.theme_window_gradient_end_color));
        } else {
            return ThemeManager.getInstance().getDrawable(R.drawable.theme_window_background);
        }
    }

    public static Drawable getButtonBackground() {
        return ThemeManager.getInstance().getDrawable(R.drawable.button_click_bg_1);
    }

    public static void applyWindowBackground(View container) {
        if (container == null) {
            return;
        }

        // A null container is ignored; the background is recomputed on each call from the current
        // theme.
        container.setBackgroundDrawable(getWindowBackground());
    }

    public static boolean needsStatusCover() {
        return ThemeManager.getInstance().isColorDefined(R.bool.theme_need_add_statuscover);
    }

    @ColorInt
    public static int getThemeColor(Context context, @AttrRes int resid) {
        // Resolves the single attribute against the context's theme; index 0 is that attribute,
        // and 0 is returned when it has no color.
        TypedArray a = context.obtainStyledAttributes(null,
                new int[]{resid});
        try {
            return a.getColor(0, 0);
        } finally {
            if (a != null) {
                // Recycling in finally returns the TypedArray even when reading the color throws.
                a.recycle();
            }
        }
    }

    public static ColorStateList createCheckedColors(Activity activity) {
        // The first spec, negated state_checked, matches unchecked views and uses the theme's
        // control color; checked views get the theme's font color.
        return new ColorStateList(new int[][] {
                new int[]{-android.R.attr.state_checked},
                new int[]{android.R.attr.state_checked}
        }, new int[] {
                ThemeUtils.getThemeColor(activity, R.attr.colorControlNormal),
                ThemeManager.getInstance().getColor(R.color.theme_color_font)
        });
    }

}
