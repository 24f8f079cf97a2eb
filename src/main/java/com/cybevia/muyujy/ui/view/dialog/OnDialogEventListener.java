package com.cybevia.muyujy.ui.view.dialog;

import android.content.DialogInterface;

public interface OnDialogEventListener {
    /**
     * dialog事件回调
     * @param dialog 对应的dialog
     * @param payload 附加数据
     */
    void onDialogEvent(DialogInterface dialog, Object payload);
}
