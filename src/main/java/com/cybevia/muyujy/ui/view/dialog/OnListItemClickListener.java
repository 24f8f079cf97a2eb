package com.cybevia.muyujy.ui.view.dialog;

import android.view.View;
import android.widget.AdapterView;

/**
 * @Description dialog-list子项点击事件
 *
 */
public interface OnListItemClickListener {
    /**
     * dialog-list子项被点击时触发
     * @param dialog 如果为自定义dialog,返回对应dialog,否则为null
     */
    void onItemClick(
        ZyDialog dialog, AdapterView<?> parent, View view, int position, long id);
}
