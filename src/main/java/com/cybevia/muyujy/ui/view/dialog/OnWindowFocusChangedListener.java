package com.cybevia.muyujy.ui.view.dialog;

/**
 * @Description dialog窗口焦点变化监听
 *
 */
public interface OnWindowFocusChangedListener {

    /**
     * dialog窗口焦点变化
     * @param hasFocus 是否获得焦点
     */
    void onWindowFocusChanged(boolean hasFocus);

}
