package com.cybevia.muyujy.ui.view.toolbar;

import androidx.annotation.ColorInt;

/**
 * 声明该控件支持tint树染功能
 */

public interface Tintable {

    /**
     * 染色
     *
     * @param tintColor color
     */
    void tint(@ColorInt int tintColor);

}
