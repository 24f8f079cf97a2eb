/*
 * Key callback for ZyDialog, receiving the dialog, key code and event.
 */
package com.cybevia.muyujy.ui.view.dialog;

import android.view.KeyEvent;

/**
 * @Description dialog按键事件监听
 *
 */
public interface OnDialogKeyListener {
    boolean onKey(ZyDialog dialog, int keyCode, KeyEvent event);
}
