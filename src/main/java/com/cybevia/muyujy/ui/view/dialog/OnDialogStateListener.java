/*
 * Callbacks for when a ZyDialog is shown and when it is dismissed.
 */
package com.cybevia.muyujy.ui.view.dialog;

public interface OnDialogStateListener {
    void onShow(ZyDialog zyDialog);

    void onDismiss(ZyDialog zyDialog);
}
