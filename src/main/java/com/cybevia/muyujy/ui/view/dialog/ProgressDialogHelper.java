/*
 * Manages one loading dialog per helper: a transparent ZyDialog holding a spinner and a message
 * line, built lazily and reused while the reference exists. showMessage, show and showDialog
 * create or update it, and cancel2, dismiss, dismissDialog and dismissAndClear close it. Only
 * dismissDialog drops the reference, so only after it does the next show build a new dialog. A
 * callback and tag from setCallbackAndTag fire once when the dialog is cancelled, guarded by a
 * lock that dismissAndClear also takes.
 */
package com.cybevia.muyujy.ui.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybevia.muyujy.R;
import com.cybevia.muyujy.app.AppState;
import com.cybevia.muyujy.base.ActivityBase;
import com.cybevia.muyujy.base.theme.loader.ThemeManager;
import com.cybevia.muyujy.ui.view.MaterialProgressBar;

import java.util.concurrent.locks.ReentrantLock;

public class ProgressDialogHelper {
    private Context context;
    private ZyDialog dialog;

    public TextView messageView;

    private AppState.Callback2 callback = null;
    private Object tag = null;
    private ReentrantLock lock = null;
    private DialogInterface.OnDismissListener dismissListener = null;
    /**
     * Mirrors the cancelable flag of the current dialog, and the back-key handler reads it to
     * decide whether to cancel.
     */
    private boolean dialogCancelable = false;
    /**
     * showMessage需要新显示对话框时作为immersive参数使用
     */
    public boolean cancelable = false;

    public ProgressDialogHelper(Context context) {
        this.context = context;
        // Shared by the cancel callback and dismissAndClear, so callback and tag are not cleared
        // while the callback is running.
        lock = new ReentrantLock();
    }

    /**
     * 创建进度条ViewGroup布局
     */
    private ViewGroup createProgressView(String message) {
        ViewGroup view = (ViewGroup) LayoutInflater.from(AppState.getAppContext())
            .inflate(R.layout.base_text_progress, null);
        // 自定义进度条
        MaterialProgressBar mpb = view.findViewById(R.id.alert_progressBar_id);
        // The spinner color comes from the current theme, not from the app resources.
        mpb.setProgressColor(ThemeManager.getInstance().getColor(R.color.color_E0CB9D));
        // 自定义进度条显示的文字
        messageView = view.findViewById(R.id.alert_text_show_id);
        messageView.setTextColor(AppState.getAppResources().getColor(
                R.color.color_common_text_tertiary));
        messageView.setText(message);
        return view;
    }

    /**
     * 显示进度条
     */
    private void show(String message) {
        showInternal(message, null);
    }

    /**
     * 显示进度条
     */
    private void showInternal(String message, DialogInterface.OnDismissListener dismissListener) {
        // A dialog already on screen is reused, and only its text and the stored dismiss listener
        // change. The listener installed by showDialog reads that field, so the new listener is
        // the one that runs on dismiss.
        if (this.dialog != null && this.dialog.isShowing()) {
            //dialog已经显示,更新其显示的message内容
            messageView.setText(message);
            this.dismissListener = dismissListener;
            return;
        }
        // Otherwise a dialog that the back key can cancel is opened, with the cancelable field
        // passed in as the immersive flag.
        showDialog(message,true,dismissListener,cancelable);
    }

    public ZyDialog createDialog(String message ,boolean cancelable, final DialogInterface.OnDismissListener dismissListener){
        return buildDialog(message,cancelable,dismissListener,false);
    }

    public ZyDialog buildDialog(String message ,boolean cancelable, final DialogInterface.OnDismissListener dismissListener , boolean immersive){
        // Builds only when no dialog is held; otherwise the existing dialog is returned unchanged,
        // and the new message and flags are ignored.
        if (this.dialog == null) {
            dialogCancelable = cancelable;
            this.dialog = ZyDialog.builder(context)
                    .setThemeResId(R.style.DialogFullScreen)
                    .setGravity(Gravity.CENTER)
                    .setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setBackgroundRes(R.color.transparent)
                    .setCancelableOutside(false)
                    .setCancelable(cancelable)
                    .setContentView(createProgressView(message))
                    .setOnDismissListener(dismissListener)
                    .setTranslucentStatus(immersive)
                    .build();

            try {

                // A cancel, from the back key or from cancel2, runs the stored callback once with
                // the tag and then clears it. This happens under the lock, and any exception from
                // the callback is dropped.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        lock.lock();
                        try {
                            if (callback != null) {
                                callback.onResult(tag);
                                callback = null;
                            }
                        } catch (Exception e) {
                        } finally {
                            lock.unlock();
                        }
                    }
                });

                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Back-key presses are consumed on ACTION_DOWN, and the dialog is
                        // cancelled only when dialogCancelable is true, so a non-cancelable dialog
                        // stays open.
                        if (ProgressDialogHelper.this.dialog != null
                                && keyCode == KeyEvent.KEYCODE_BACK
                                && event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (dialogCancelable) {
                                ProgressDialogHelper.this.dialog.cancel();
                            }
                            return true;
                        }
                        return false;
                    }
                });
            } catch (Exception e) {
            }
        }
        return this.dialog;
    }



    /**
     * 取消显示进度条
     */
    public void cancel2() {
        if (dialog == null)
            return;
        // Cancelling fires the onCancel callback above and keeps the dialog reference for reuse.
        dialog.cancel();
    }

    /**
     * 关闭显示进度条
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Clearing the reference makes the next show build a fresh dialog and message view.
        dialog = null;
    }

    public AppState.Callback2 getCallback() {
        return callback;
    }

    public Object getTag() {
        return tag;
    }

    public void dismiss() {
        if (dialog == null)
            return;
        // The reference is kept, so a later show reuses this dialog.
        dialog.dismiss();
        // 发送消息码920008
        AppState.sendEmptyMessage(920008);
    }

    public boolean isShowing() {
        if (dialog == null)
            return false;
        return dialog.isShowing();
    }

    public void dismissAndClear() {
        if (dialog == null)
            return;
        lock.lock();
        try {
            dialog.dismiss();
        } catch (Exception e) {
        } finally {
            // Callback and tag are cleared even if dismiss throws, so a pending cancel callback
            // can no longer fire.
            callback = null;
            tag = null;
            lock.unlock();
        }
    }

    /**
     * 设置取消的回调
     */
    public void setCallbackAndTag(AppState.Callback2 callback, Object tag) {
        this.callback = callback;
        this.tag = tag;
    }


    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }


    public void showMessage(String message) {
        showMessage(message,null);
    }

    public void showMessage(String message, final DialogInterface.OnDismissListener dismissListener) {
        try {
            // A null or empty message falls back to the tip_loading string, and any exception
            // while showing is dropped.
            if (message == null || message.equals("")) {
                String msg = AppState.getStringById(R.string.tip_loading);
                showInternal(msg,dismissListener);
            } else {
                showInternal(message,dismissListener);
            }
        } catch (Exception e) {
        }

    }


    public void show(String message, final DialogInterface.OnDismissListener dismissListener) {
        show(message, true, dismissListener);
    }

    public void show(String message, boolean cancelable, final DialogInterface.OnDismissListener dismissListener) {
        showDialog(message,cancelable,dismissListener,false);
    }

    public void showDialog(String message, boolean cancelable, DialogInterface.OnDismissListener dismissListener , boolean immersive) {
        this.dismissListener = dismissListener;
        if (this.dialog == null) {
            this.dialog = buildDialog(message,cancelable,dismissListener,immersive);
        }
        if (this.dialog != null) {
            // On every call this listener is installed again. It clears the callback, sets the
            // activity's progress weight to 0 when context is an ActivityBase, and then forwards
            // to the latest stored dismissListener.
            this.dialog.setOnDismissListener(
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        callback = null;
                        if(context instanceof ActivityBase){
                            ((ActivityBase) context).setProgressDialogWeight(0);
                        }
                        if (ProgressDialogHelper.this.dismissListener != null) {
                            ProgressDialogHelper.this.dismissListener.onDismiss(dialogInterface);
                        }
                    }
                }
            );
            // The cancelable and immersive flags are applied again on every show, so a reused
            // dialog takes the latest values.
            this.dialog.setCancelable(cancelable);
            dialogCancelable = cancelable;
            messageView.setText(message);
            this.dialog.setImmersive(immersive);
        }
        this.dialog.show();
    }
}
