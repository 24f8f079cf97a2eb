package com.cybevia.muyujy.base.theme.listener;

/**
 * Progress of a theme load.
 */
public interface ThemeLoadListener {

    void onStart();

    void onSuccess();

    void onFailed();
}
