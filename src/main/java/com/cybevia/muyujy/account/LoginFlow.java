/*
 * Holds the state of one pending login in static fields and settles it when the login ends. The
 * entry points either run the task at once when AccountManager reports a login, or hand off to
 * startLoginUi; loginForResult also stores the result callback. finishLogin must run on the main
 * looper thread. After delayMillis it posts showRunnable on success or dismissRunnable on failure,
 * then calls pendingCallback. It then clears the runnables, the callback and the task type, so the
 * next login starts fresh.
 */
package com.cybevia.muyujy.account;

import android.app.Activity;
import android.os.Looper;

import com.cybevia.muyujy.app.AppState;
import com.cybevia.muyujy.app.MApplication;
import com.cybevia.muyujy.base.ActivityBase;
import com.cybevia.muyujy.ui.view.dialog.OnDialogButtonListener;

public class LoginFlow {

    public static Runnable showRunnable;
    public static Runnable dismissRunnable;

    public static OnLoginFinishedListener pendingCallback;
    public static int pendingType;
    public static int delayMillis;
    /**
     * Together with loginTag, this decides in finishLogin whether showRunnable may run;
     * finishLogin clears neither of them.
     */
    public static LoginSource loginSource;
    public static String loginTag;
    public static final String IDEA_SOURCE = "idea";
    public static final String BOOKLIST_SOURCE = "booklist";
    public static final String FROM_BIND_PHONE = "loginFromBindPhone";


    public interface OnLoginFinishedListener {

        /**
         * 登录处理完毕
         *
         * @param success 是否成功
         */
        void onResult(boolean success);
    }

    /**
     * 提示dialog
     */
    public static void showAlertDialog(final String title, final String strMsg, final int textRes, final Runnable onConfirm) {
        Activity activity = AppState.getCurrentActivity();
        // Nothing is shown when the current activity is missing or is not an ActivityBase, and
        // onConfirm then never runs.
        if (activity != null && activity instanceof ActivityBase) {
            ActivityBase activityBase = (ActivityBase) activity;
            activityBase.getAlertDialogController().setResultCallback(new OnDialogButtonListener() {
                @Override
                public void onButtonAction(int action, Object param) {
                    // 11：确认按钮
                    if (onConfirm != null && action == 11) {
                        onConfirm.run();
                    }
                }
            });
            activityBase.getAlertDialogController().showResourceMessageDialog(
                    activity, strMsg, title, textRes);
        }
    }

    /**
     * 当未登录是跳转登录，登录失败将不会执行传入的任务
     *
     * @param activity   跳转到登录页面的Activity
     * @param onLoginSuc 执行的任务
     */
    public static void requireLogin(Activity activity, Runnable onLoginSuc) {
        // Passes 500 as the delay argument, task type 0 and automatic execution, with no login
        // source.
        requireLoginWithOptions(activity, onLoginSuc, 500, 0, true, null);
    }

    public static void requireLoginWithOptions(Activity activity, Runnable onLoginSuc, int delay, int taskType, boolean autoExecute, LoginSource source) {
        // A null activity or task makes this a no-op; when the user is already logged in, the task
        // runs synchronously on the caller's thread.
        if (activity != null && onLoginSuc != null) {
            if (AccountManager.getInstance().isLogin()) {
                onLoginSuc.run();
            } else {
                startLoginUi(activity, onLoginSuc, null, delay, taskType, source, autoExecute);
            }
        }
    }

    public static String getLoginTag() {
        return loginTag;
    }

    /**
     * 跳转登录
     *
     * @param activity 当前Activity
     */
    public static void login(Activity activity) {
        loginWithRequestCode(activity, null, 0);
    }

    public static void loginForResult(Activity activity, int requestCode, OnLoginFinishedListener callback) {
        // The callback is stored statically, so a second call before finishLogin replaces the
        // first one.
        pendingCallback = callback;
        loginWithRequestCode(activity, null, requestCode);
    }

    public static void loginWithSource(Activity activity, LoginSource source, Runnable onLoginSuc) {
        startLoginUi(activity, onLoginSuc, null, 0, 0, source, true);
    }

    /**
     * 跳转登录
     *
     * @param activity   当前Activity
     * @param onLoginSuc 登录成功后执行的任务
     */
    public static void loginWithCallback(Activity activity, Runnable onLoginSuc) {
        loginWithRequestCode(activity, onLoginSuc, 0);
    }

    public static void loginWithRequestCode(Activity activity, Runnable onLoginSuc, int requestCode) {
        startLoginUi(activity, onLoginSuc, null, requestCode, 0, null, true);
    }

    public static void startLoginUi(Activity activity, Runnable onLoginSuc, Runnable
            onLogginFailed,
                                     int reqCode, int type, LoginSource source, boolean autoExecute) {
    }

    public static void postPendingRunnable() {
        if (dismissRunnable != null) {
            // Posted on the application main handler after delayMillis, which keeps its last value
            // because nothing here resets it.
            MApplication.getInstance().getMainHandler().postDelayed(dismissRunnable, (long) delayMillis);
        }
        // Both runnables are cleared even when nothing was posted, so a pending show task is
        // dropped too.
        dismissRunnable = null;
        showRunnable = null;
    }

    public static int finishLogin(boolean success) {
        // Throws unless called on the main looper thread, because the static fields below are read
        // and cleared without any lock.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new IllegalMonitorStateException("must invoke  methods in main thread");
        }
        // For example, success with pendingType 3 returns 3, and failure always returns 0.
        int taskType = success ? pendingType : 0;
        // On success, showRunnable runs unless the source is LocalDownLoad and loginTag differs
        // from the stored user name.
        if (showRunnable != null && success && (((loginTag != null && loginTag.equals(AccountManager.getInstance().getUserName()))) || loginSource != LoginSource.LocalDownLoad)) {
            MApplication.getInstance().getMainHandler().postDelayed(showRunnable, (long) delayMillis);
        } else if (dismissRunnable != null && !success) {
            postPendingRunnable();
        }
        if (pendingCallback != null) {
            pendingCallback.onResult(success);
        }
        dismissRunnable = null;
        showRunnable = null;
        pendingType = 0;
        pendingCallback = null;
        return taskType;
    }

    public static void setLoginTag(String tag) {
        loginTag = tag;
    }
}
