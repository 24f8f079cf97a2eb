package com.cybevia.muyujy.ui.view.window;

/**
 * 윈도창 상태 변화를 감지하는 리스너
 */

public interface WindowStateListener {
    /**
     * i is the window's view id. An animated close reports hide twice.
     */
    void onWindowShow(int i, AbsWindow window);

    void onWindowHide(int i, AbsWindow window);
}
