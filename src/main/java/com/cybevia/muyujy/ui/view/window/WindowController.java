/*
 * Lets callers show, hide, dismiss and look up overlay windows by resource id, ask about the main
 * window and the window stack, and route back presses to windows.
 */
package com.cybevia.muyujy.ui.view.window;

import android.view.KeyEvent;

public interface WindowController {
    void registerWindow(int resId, AbsWindow window);

    boolean contains(int resId);

    void showWindow(int resId, AbsWindow window);

    void hideWindow(int resId);

    void dismissWindow(int resId);

    boolean hasWindows();

    AbsWindow getWindow(int resId);

    boolean hasMainWindow();

    AbsWindow getMainWindow();

    boolean isWindowStackIdle();

    boolean isMainWindowTop();

    boolean isMainWindowAbsent();

    boolean onBackPressed(KeyEvent event);
}
