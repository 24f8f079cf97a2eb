package com.cybevia.muyujy.ui.view.dialog;

/**
 * 创建Dialog的确认窗口时的按钮点击事件
 *
 */
public interface OnDialogButtonListener {
    /**
     * 按钮类型
     * 说明是点击了哪个按钮，表现形式可以是这样{ACTION_LEFT,ACTION_RIGHT}
     */
    int ACTION_RIGHT = 11;
    int ACTION_LEFT = 12;
    int ACTION_SELECT = 13;
    int ACTION_DEFAULT = 1;

    /**
     * 按钮类型
     *
     * @param action 表示对应按钮的值
     * @param payload 附加数据
     */
    void onButtonAction(int action, Object payload);

}
