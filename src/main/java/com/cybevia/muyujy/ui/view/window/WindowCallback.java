package com.cybevia.muyujy.ui.view.window;

// 윈도창 상태(열기/닫기 등)에 대한 리스너
public interface WindowCallback {
    /**
     * i is the window view id. onClosed fires when removal is posted.
     */
    public void onOpened(int i);

    public void onClosed(int i);
}
