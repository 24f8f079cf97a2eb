/*
 * Holds process-wide static state for the app: the activity now in front, the shared WebView, the
 * theme manager and a set of UI and lifecycle flags. Most helpers do no UI work themselves. Each
 * builds a Message with a numeric code and posts it to the Handler that getCurrentHandler picks
 * from currentActivity, falling back to the application's main handler, and that handler does the
 * work later on its own thread. Dialog helpers first register the button listener on the current
 * ActivityBase and only then post, so the listener is in place before the message is handled. The
 * remaining helpers read the process name, set up the WebView for each process and end the app's
 * processes.
 */
package com.cybevia.muyujy.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

import com.cybevia.muyujy.base.ActivityBase;
import com.cybevia.muyujy.base.theme.loader.ThemeManager;
import com.cybevia.muyujy.sp.AppPrefs;
import com.cybevia.muyujy.tools.Logger;
import com.cybevia.muyujy.ui.activity.WelcomeActivity;
import com.cybevia.muyujy.ui.view.dialog.OnDialogButtonListener;

import java.io.File;
import java.io.FileFilter;
import java.util.List;
import java.util.regex.Pattern;

public class AppState {
    // cached MODE_MULTI_PROCESS value, -100 means it has not been read yet
    public static int multiProcessMode = -100;

    /**
     * Set by setCurrentActivity, which ApplicationLifeManager calls on every resume, and cleared
     * by killProcessDelayed. When it is null, message helpers fall back to the main handler, while
     * helpers that need an activity, such as startActivityFromApp, do nothing.
     */
    @SuppressLint({ "StaticFieldLeak" })
    public static Activity currentActivity = null;
    @SuppressLint({ "StaticFieldLeak" })
    public static ThemeManager themeManager;
    /**
     * resetFlags clears this flag, the next two and isSwitching; the other flags below keep their
     * values across a reset.
     */
    public static boolean isPaused = false;
    public static boolean isLaunching = false;
    public static boolean hasPendingDialog = false;
    public static boolean isDebugMode = false;
    public static boolean isFirstLaunch = true;
    public static boolean isSwitching = false;
    public static boolean dialogEnabled = true;
    public static boolean pageEnabled = true;
    /**
     * Starts false, unlike dialogEnabled and pageEnabled, which start true.
     */
    public static boolean notifyEnabled = false;
    public static boolean sdkReady = true;
    /**
     * ApplicationLifeManager's listener sets this true when the first activity starts and false
     * when the last started one stops.
     */
    public static boolean inForeground = false;
    public static boolean hasCrashed = false;
    public static boolean adShown = false;
    public static boolean isFullScreenDevice = false;

    /**
     * Created only by initWebView and only in the main process, so it stays null in every other
     * process; the timer helpers check for null first.
     */
    @SuppressLint({ "StaticFieldLeak" })
    public static WebView sharedWebView = null;
    /**
     * Tracks the last pause or resume so each helper acts once. Two pauseWebViewTimers calls in a
     * row call pauseTimers only once, and a resume does nothing unless a pause came first.
     */
    public static boolean webViewPaused = false;

    @SuppressLint({ "StaticFieldLeak" })
    public static Activity lastActivity = null;

    /**
     * AppPrefs is initialised on a background thread, so it may not be ready when this method
     * returns.
     */
    public static void initSharedPrefsAsync(Application app) {
        Thread prefsInitThread = new Thread("thread_init.sp") {
            @Override // java.lang.Thread, java.lang.Runnable
            public void run() {
                // No Runnable was passed to this Thread, so Thread.run does nothing and the real
                // work is the init call that follows.
                super.run();
                AppPrefs.getInstance().init();
            }
        };
        // Priority 8 is above Thread.NORM_PRIORITY (5) and below MAX_PRIORITY (10), so this init
        // thread is favoured over normal background threads.
        prefsInitThread.setPriority(8);
        prefsInitThread.start();
    }

    public static void pauseWebViewTimers() {
        if (sharedWebView != null && !webViewPaused) {
            sharedWebView.pauseTimers();
            webViewPaused = true;
        }
    }

    /**
     * Only the handler chosen at call time is cleared; messages with this code that were queued
     * earlier on another activity's handler stay queued.
     */
    public static void removeHandlerMessages(int msgWhat) {
        if (getCurrentHandler() != null) {
            getCurrentHandler().removeMessages(msgWhat);
        }
    }

    /**
     * dialogEnabled, pageEnabled, notifyEnabled and the remaining flags keep their values.
     */
    public static void resetFlags() {
        isLaunching = false;
        isPaused = false;
        hasPendingDialog = false;
        isSwitching = false;
    }

    public static void resumeWebViewTimers() {
        if (sharedWebView != null && webViewPaused) {
            sharedWebView.resumeTimers();
            webViewPaused = false;
        }
    }

    public static void sendEmptyMessage(int msgWhat) {
        if (getCurrentHandler() != null) {
            getCurrentHandler().sendEmptyMessage(msgWhat);
        }
    }

    public static void sendEmptyMessageDelayed(int msgWhat, long delayMs) {
        if (getCurrentHandler() != null) {
            getCurrentHandler().sendEmptyMessageDelayed(msgWhat, delayMs);
        }
    }

    /**
     * Calling obtainMessage on the same handler that later sends the message ties the message to
     * that handler and reuses a pooled instance instead of allocating a new one.
     */
    public static void sendMessageWithArgs(int msgWhat, int arg1, int arg2) {
        Message msg;
        if (getCurrentHandler() != null) {
            msg = getCurrentHandler().obtainMessage();
            msg.what = msgWhat;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            getCurrentHandler().sendMessage(msg);
        }
    }

    /**
     * A delay of 0 queues the message at the current time, behind messages already due; it does
     * not run inline.
     */
    public static void sendMessage(int msgWhat, Object obj) {
        sendMessageDelayed(msgWhat, obj, 0);
    }

    public static void sendMessageDelayed(int msgWhat, Object obj, long delayMs) {
        Message msg;
        if (getCurrentHandler() != null) {
            msg = getCurrentHandler().obtainMessage();
            msg.what = msgWhat;
            msg.obj = obj;
            getCurrentHandler().sendMessageDelayed(msg, delayMs);
        }
    }

    /**
     * setData replaces any bundle the message had; a pooled message from obtainMessage starts
     * without one.
     */
    public static void sendMessageWithData(int msgWhat, Object obj, Bundle bundle) {
        Message msg;
        if (getCurrentHandler() != null) {
            msg = getCurrentHandler().obtainMessage();
            msg.what = msgWhat;
            msg.obj = obj;
            msg.setData(bundle);
            getCurrentHandler().sendMessage(msg);
        }
    }

    /**
     * Picks the handler from the given activity, not from currentActivity, so the message reaches
     * that activity even when another one is in front; a null activity routes to the main handler.
     */
    public static void sendMessageToActivity(Activity activity, int msgWhat, Object obj) {
        Message msg;
        if (getHandlerFor(activity) != null) {
            msg = getHandlerFor(activity).obtainMessage();
            msg.what = msgWhat;
            msg.obj = obj;
            getHandlerFor(activity).sendMessage(msg);
        }
    }

    /**
     * The message must be fresh, because Handler rejects a Message that is already queued; each
     * call needs a new or newly obtained instance.
     */
    public static void sendRawMessage(Message msg) {
        if (getCurrentHandler() != null) {
            getCurrentHandler().sendMessage(msg);
        }
    }

    public static void sendDelayedObjectMessage(int msgWhat, Object obj, long delayMs) {
        Message msg;
        if (getCurrentHandler() != null) {
            msg = getCurrentHandler().obtainMessage();
            msg.what = msgWhat;
            msg.obj = obj;
            getCurrentHandler().sendMessageDelayed(msg, delayMs);
        }
    }

    public static void sendRawMessageDelayed(Message msg, long delayMs) {
        if (getCurrentHandler() != null) {
            getCurrentHandler().sendMessageDelayed(msg, delayMs);
        }
    }

    /**
     * Uses the class-level lock that getCurrentHandler also holds, so a handler is never chosen
     * while the activity is being swapped.
     */
    public static synchronized void setCurrentActivity(Activity activity) {
        if (Build.VERSION.SDK_INT >= 29) {
            // On API 29+ the activity is kept only if it is on top or is a WelcomeActivity;
            // otherwise the previous value stays. A null argument therefore never clears the field
            // here, because isTopActivity(null) is false, while below API 29 null is stored.
            if (isTopActivity(activity) || (activity != null && (activity instanceof WelcomeActivity))) {
                currentActivity = activity;
            }
        } else {
            currentActivity = activity;
        }
    }

    public static void setDialogEnabled(boolean enabled) {
        dialogEnabled = enabled;
    }

    public static void setPageEnabled(boolean enabled) {
        pageEnabled = enabled;
    }

    public static void setNotifyEnabled(boolean enabled) {
        notifyEnabled = enabled;
    }

    /**
     * Uses the same code, 3100, as showConfirmDialog, whose array is {title, message}. Here the
     * first slot is empty and title goes in the second, so the text arrives in the message slot.
     * If the current activity is not an ActivityBase, no listener is set but the message is still
     * posted.
     */
    public static void showMessageDialog(String title, OnDialogButtonListener eventListener, Object param) {
        if (currentActivity != null && (currentActivity instanceof ActivityBase)) {
            ((ActivityBase) currentActivity).setDialogEventListener(eventListener, param);
        }
        sendMessage(3100, new String[]{ "", title });
    }

    public static void showCodedDialog(String title, String message, int result, OnDialogButtonListener eventListener, Object param) {
        if (currentActivity != null && (currentActivity instanceof ActivityBase)) {
            ((ActivityBase) currentActivity).setDialogEventListener(eventListener, param);
        }

        String[] dialogData = {title, message};
        Message msg;
        // With no handler a bare Message is built, but sendRawMessage then finds no handler either
        // and drops it, so nothing is shown.
        if(getCurrentHandler() != null) {
            msg = getCurrentHandler().obtainMessage();
        } else {
            msg = new Message();
        }
        msg.what = 3103;
        // The result value travels in arg1 and the title and message travel in obj; the other
        // dialog helpers carry only the array.
        msg.arg1 = result;
        msg.obj = dialogData;
        sendRawMessage(msg);
    }

    public static void showConfirmDialog(String title, String message, OnDialogButtonListener listener, Object param) {
        if (currentActivity != null && (currentActivity instanceof ActivityBase)) {
            ((ActivityBase) currentActivity).setDialogEventListener(listener, param);
        }
        sendMessage(3100, new String[]{ title, message });
    }

    public static void showOptionDialog(String title, String message, OnDialogButtonListener listener, Object param) {
        if (currentActivity != null && (currentActivity instanceof ActivityBase)) {
            ((ActivityBase) currentActivity).setDialogEventListener(listener, param);
        }
        // Carries the same payload as showConfirmDialog but uses code 3101, so the handler can
        // tell the two kinds apart.
        sendMessage(3101, new String[]{ title, message });
    }

    public static void showInfoMessage(String message) {
        // Unlike showToastText, which posts code 2 even with no activity, this posts nothing when
        // no activity is in front.
        if (currentActivity != null) {
            sendMessage(3, message);
        }
    }

    /**
     * Cancels the progress dialog with id 0.
     */
    public static void cancelProgressDialog2() {
        cancelProgressDialogById(0);
    }

    /**
     * getString throws Resources.NotFoundException for an unknown id, before any message is
     * posted.
     */
    public static void showToastByResId(int resId) {
        showToastText(getStringById(resId));
    }

    public static void cancelProgressDialogById(int dialogId) {
        // Only an ActivityBase can cancel; any other activity, or none, makes this a no-op.
        if (currentActivity != null && (currentActivity instanceof ActivityBase)) {
            ((ActivityBase) currentActivity).cancelProgressDialog(dialogId);
        }
    }

    public static void showToastByResIdDelayed(int resId, long delayMs) {
        showToastTextDelayed(getStringById(resId), delayMs);
    }

    public static Context getAppContext() {
        return MApplication.getInstance();
    }

    public static Context getContext() {
        return getAppContext();
    }

    public static void showSpannedText(Spanned spannedText) {
        sendMessage(20, spannedText);
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static void showToastText(String text) {
        sendMessage(2, text);
    }

    /**
     * Checks ActivityBase before WelcomeActivity, so an activity that is both uses the
     * ActivityBase handler. Any other activity type, or no activity, gets the application's main
     * handler.
     */
    public static synchronized Handler getCurrentHandler() {
        Handler handler;
        if (currentActivity != null) {
            if (currentActivity instanceof ActivityBase) {
                handler = ((ActivityBase) currentActivity).getHandler();
            } else if (currentActivity instanceof WelcomeActivity) {
                handler = ((WelcomeActivity) currentActivity).getHandler();
            } else {
                handler = MApplication.getInstance().getMainHandler();
            }
        } else {
            handler = MApplication.getInstance().getMainHandler();
        }
        return handler;
    }

    public static void showToastTextDelayed(String text, long delayMs) {
        sendMessageDelayed(2, text, delayMs);
    }

    /**
     * Makes the same choice as getCurrentHandler, but for a given activity and without taking the
     * class lock.
     */
    public static Handler getHandlerFor(Activity activity) {
        Handler handler;
        if (activity != null) {
            if (activity instanceof ActivityBase) {
                handler = ((ActivityBase) activity).getHandler();
            } else if (activity instanceof WelcomeActivity) {
                handler = ((WelcomeActivity) activity).getHandler();
            } else {
                handler = MApplication.getInstance().getMainHandler();
            }
        } else {
            handler = MApplication.getInstance().getMainHandler();
        }
        return handler;
    }

    public static void startActivityFromApp(Intent intent) {
        // Starting from an activity context needs no FLAG_ACTIVITY_NEW_TASK. With no activity, the
        // intent is silently dropped.
        if (currentActivity != null) {
            currentActivity.startActivity(intent);
        }
    }

    public static boolean isDialogEnabled() {
        return dialogEnabled;
    }

    public static boolean isPageEnabled() {
        return pageEnabled;
    }

    public static void fillDisplayMetrics(DisplayMetrics metrics) {
        // With no activity, the metrics object is left as the caller passed it.
        if (currentActivity != null) {
            currentActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        }
    }

    /**
     * Counts entries named cpu followed by one or more digits, such as cpu0 or cpu11. Returns 1
     * if listing throws, including when listFiles returns null.
     */
    public static int getCpuCoreCount() {
        try {
            File cpuDir = new File("/sys/devices/system/cpu/");
            File[] cpuFiles = cpuDir.listFiles(new FileFilter() {
                @Override // java.io.FileFilter
                public boolean accept(File pathname) {
                    // Pattern.matches must match the whole name, so cpu0 and cpu11 count but
                    // cpufreq and cpuidle do not. A directory holding cpu0 to cpu7 plus those two
                    // entries gives 8.
                    return Pattern.matches("cpu[0-9]+", pathname.getName());
                }
            });
            return cpuFiles.length;
        } catch (Exception e) {
            return 1;
        }
    }

    public static String getAppPackageName() {
        return getAppContext().getPackageName();
    }

    /**
     * The reflection runs on the first call; both a successful read and the fallback leave a value
     * other than -100, so later calls return the cached field.
     */
    public static int getMultiProcessMode() {
        if (multiProcessMode != -100) {
            return multiProcessMode;
        }
        try {
            // getInt(null) reads a static field. A missing field or a failed access falls back to
            // Context.MODE_PRIVATE, which is 0.
            multiProcessMode = Context.class.getField("MODE_MULTI_PROCESS").getInt(null);
        } catch (IllegalArgumentException | NoSuchFieldException e) {
            multiProcessMode = Context.MODE_PRIVATE;
        } catch (IllegalAccessException e2) {
            multiProcessMode = Context.MODE_PRIVATE;
        }
        return multiProcessMode;
    }

    @SuppressLint("隐私-APP-正在运行的进程")
    public static String getCurrentProcessName() {
        String processName = "";

        try {
            int pid = Process.myPid();
            ActivityManager activityManager = (ActivityManager) MApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = null;
            if (activityManager != null) {
                runningProcesses = activityManager.getRunningAppProcesses();
            }
            if (runningProcesses != null) {
                // The loop does not stop at the first match, so if several entries share this pid
                // the last one wins. No match, or any throwable, leaves the empty string.
                for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                    if (processInfo.pid == pid) {
                        processName = processInfo.processName;
                    }
                }
            }
        } catch (Throwable th) {
        }
        return processName;
    }

    public static Resources getAppResources() {
        return MApplication.getInstance().getResources();
    }

    public static String getStringById(int resId) {
        return getAppResources().getString(resId);
    }

    public static String resolveStringResource(String strRef, String defaultValue) {
        String resolved = defaultValue;
        if (strRef != null && strRef.startsWith("@string/")) {
            int resId = getAppResources().getIdentifier(strRef, "string", getAppContext().getPackageName());
            if (resId != 0) {
                try {
                    resolved = getAppResources().getString(resId);
                } catch (IndexOutOfBoundsException e) {
                }
            }
        }
        return resolved;
    }

    public static void sendDefaultCodeMessage() {
        sendCodeMessage(0);
    }

    /**
     * Boxes code into an Integer as msg.obj under message code 4, and posts only when an activity
     * is in front.
     */
    public static void sendCodeMessage(int code) {
        if (currentActivity != null) {
            sendMessage(4, code);
        }
    }

    /**
     * On API 28+, each process other than com.cybevia.muyujy gets its own WebView data directory
     * suffix. This must happen before any WebView is created in that process. The shared WebView
     * is created only in that main process. Errors are swallowed, so sharedWebView can stay null.
     */
    public static void initWebView() {
        try {
            String currentProcess = getCurrentProcessName();
            if (!"com.cybevia.muyujy".equals(currentProcess) && Build.VERSION.SDK_INT >= 28) {
                WebView.setDataDirectorySuffix(currentProcess);
            }
            // The null check keeps a second call from replacing the WebView already created.
            if ("com.cybevia.muyujy".equals(currentProcess) && sharedWebView == null) {
                sharedWebView = new WebView(AppState.getAppContext());
            }
        } catch (Throwable e) {
        }
    }

    public static boolean isLaunching() {
        return isLaunching;
    }

    public static boolean isNotifyEnabled() {
        return notifyEnabled;
    }

    /**
     * Matches when the top class name contains the activity's simple name, so "MainActivity" also
     * matches "XMainActivity". If the lookup throws, the answer is true so the caller still
     * records the activity, and so is an empty task list. A null activity gives false.
     */
    @RequiresApi(api = 29)
    public static boolean isTopActivity(Activity activity) {
        boolean isTop = false;

        if (activity != null) {
            List<ActivityManager.RunningTaskInfo> runningTasks = null;
            try {
                ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
                if (activityManager != null) {
                    // getRunningTasks(1) returns at most one entry, the front task; on recent
                    // Android releases it lists only this app's own tasks.
                    runningTasks = activityManager.getRunningTasks(1);
                }
                if (runningTasks == null || runningTasks.isEmpty()) {
                    // No task list to compare with: the activity being resumed is taken as the top one.
                    isTop = true;
                } else {
                    ComponentName topActivity = runningTasks.get(0).topActivity;
                    if (topActivity != null) {
                        isTop = topActivity.getClassName().contains(activity.getClass().getSimpleName());
                    }
                }
            } catch (Exception e) {
                isTop = true;
                Logger.log("ActivityManager", "isTopActivity error " + e.getMessage());
            }
        }
        return isTop;
    }

    /**
     * Other processes are killed first and this process last, because killing its own pid ends the
     * process and nothing after that call would run. killProcess only reaches processes that share
     * this app's user id.
     */
    public static void killAllProcesses() {
        ActivityManager activityManager = (ActivityManager) AppState.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null && processes.size() > 0) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid != Process.myPid()) {
                    Process.killProcess(process.pid);
                }
            }
        }
        Process.killProcess(Process.myPid());
    }

    public static void killProcessDelayed() {
        // Cleared first so that, during the 100 ms wait, message helpers switch to the main
        // handler and activity-only helpers stop touching the activity being torn down.
        currentActivity = null;
        MApplication application = MApplication.getInstance();
        if (application != null && application.getMainHandler() != null) {
            application.getMainHandler().postDelayed(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    AppState.killAllProcesses();
                }
            }, 100);
        } else {
            killAllProcesses();
        }
    }

    public static final void exitApp() {
        if (getCurrentHandler() != null) {
            // A null token removes every pending callback and message. This runs before the kill
            // is posted, so when the current handler is the main handler, the kill runnable is not
            // removed along with the rest.
            getCurrentHandler().removeCallbacksAndMessages(null);
        }
        if (getCurrentActivity() != null) {
            getCurrentActivity().finish();
        }
        // Posting lets the current main-thread work, including the finish call above, return
        // before the process ends.
        MApplication.getInstance().getMainHandler().post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                Process.killProcess(Process.myPid());
            }
        });
    }

    /**
     * 回调自定义逻辑
     */
    public interface Callback2 {

        /**
         * 回调
         *
         * @param userData 自定义对象
         */
        void onResult(Object userData);
    }

    /**
     * Empty: ContextProxy.preInitApp reaches only this body, so the call has no effect at startup.
     */
    public static void onAppCreate(Application application) {
    }

    /**
     * Empty; a call records nothing.
     */
    public static void onTrackEvent(String str){
    }

    public static void onReserved() {
    }

}
