/*
 * Turns a one-shot permission result into the caller's callbacks. It first clears the shared
 * pending flag and the explanation popup in PermissionUtils. It then runs onGranted, or, on
 * denial, shows a settings dialog whose buttons reach onPositive or onNegitive through
 * SettingsDialogListener.
 */
package com.cybevia.muyujy.app;

import com.cybevia.muyujy.R;

/**
 * 权限请求结果处理器，用于处理权限请求的结果，并根据结果执行相应的回调操作。
 */
public final class PermissionResultHandler implements PermissionUtils.OnPermissionResult {
    public final Runnable onGranted;
    public final Runnable onDenied;
    public final Runnable onPositive;
    public final Runnable onNegitive;
    /**
     * Used as the message of the settings dialog shown on denial.
     */
    public final String text;

    /**
     * 构造函数，初始化权限请求结果处理器
     * @param onGranted 权限授予成功后的回调函数
     * @param text 权限请求提示文本
     * @param onPositive 用户选择同意后的回调函数
     * @param onNegitive 用户选择不同意后的回调函数
     * @param onDenied 权限请求被拒绝后的回调函数
     */
    public PermissionResultHandler(Runnable onGranted, String text, Runnable onPositive, Runnable onNegitive, Runnable onDenied) {
        this.onGranted = onGranted;
        this.text = text;
        this.onPositive = onPositive;
        this.onNegitive = onNegitive;
        this.onDenied = onDenied;
    }

    @Override
    public void onResult(boolean granted) {
        // 标记请求操作已完成
        PermissionUtils.setRequestPending(false);

        // 取消权限说明弹窗展示
        PermissionUtils.dismissPrivacyExplanation();

        if (granted) {
            if (onGranted != null) {
                onGranted.run();
            }
        } else {
            // onDenied runs right after the dialog is requested, so it does not wait for the
            // user's choice in that dialog.
            PermissionUtils.showSettingsDialog(AppState.getStringById(R.string.permission_setting), text, R.array.alert_btn_setting_permission, new SettingsDialogListener(this));

            if (onDenied != null) {
                onDenied.run();
            }
        }
    }
}
