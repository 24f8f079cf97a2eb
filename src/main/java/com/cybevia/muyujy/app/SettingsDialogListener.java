/*
 * Routes the button pressed in the settings dialog, which PermissionResultHandler shows on denial,
 * to that handler's onPositive or onNegitive callback.
 */
package com.cybevia.muyujy.app;

import com.cybevia.muyujy.ui.view.dialog.OnDialogButtonListener;

/**
 * 设置对话框事件监听器类，实现了对话框按钮点击的相应处理逻辑
 */
public class SettingsDialogListener implements OnDialogButtonListener {
    public final PermissionResultHandler handler; // 保存对PermissionResultHandler的引用

    /**
     * 构造函数，初始化handler
     * @param handler 权限结果处理器实例
     */
    public SettingsDialogListener(PermissionResultHandler handler) {
        this.handler = handler;
    }

    /**
     * 实现对话框按钮点击的逻辑
     * @param button 点击的按钮标识
     * @param extra 额外的参数
     */
    @Override
    public void onButtonAction(int button, Object extra) {
        // Button 11 counts as agree and runs onPositive. Button 1 returns with no callback, and
        // any other value runs onNegitive.
        boolean agreeEnable = button == 11;

        if (button == 1) {
            return;
        }

        if (agreeEnable) {
            if (handler.onPositive != null) {
                handler.onPositive.run();
            }
        } else {
            if (handler.onNegitive != null) {
                handler.onNegitive.run();
            }
        }
    }
}
