package com.cybevia.muyujy.base.theme.listener;

import android.view.View;

/**
 * Registers views and listeners that follow the theme.
 */
public interface ThemeViewListener {

    void addThemeView(ThemeChangeListener themeView);

    void addThemeView(View view, String resName, int type);
}
