package com.cybevia.muyujy.base.theme.listener;

/**
 * Told when the theme changes; refresh is true when cached theme values must be read again.
 */
public interface ThemeChangeListener {

    void onThemeChanged(boolean refresh);
}
