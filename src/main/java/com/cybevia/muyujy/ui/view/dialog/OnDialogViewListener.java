package com.cybevia.muyujy.ui.view.dialog;

import android.view.View;

/**
 * @Description dialog的View回调
 *
 */
public interface OnDialogViewListener {
    /**
     * @param zyDialog 对应的dialog
     * @param layer dialog的View
     */
    void onDialogView(ZyDialog zyDialog, View layer);
}
