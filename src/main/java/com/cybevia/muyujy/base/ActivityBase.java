/*
 * Serves as the common base activity: it points the resources, theme, class loader and layout
 * inflater at the application's objects through reflection, and it forwards lifecycle, key, touch,
 * back, result and configuration events to a CoverFragmentManager whose current fragment can also
 * stand in for the content view. It keeps AppState's current-activity pointer and several shared
 * AppState flags in step with multi-window mode, orientation and focus. It owns a lazily built
 * alert dialog controller and a progress dialog gated by a weight threshold. attachBaseContext
 * swaps resources before onCreate; onCreate may restart the app and kill the process; onPostCreate
 * builds the toolbar and starts the fragment manager.
 */
package com.cybevia.muyujy.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import com.cybevia.muyujy.R;
import com.cybevia.muyujy.ad.strategy.SplashStrategyManager;
import com.cybevia.muyujy.app.AppState;
import com.cybevia.muyujy.app.DeviceInfo;
import com.cybevia.muyujy.app.MApplication;
import com.cybevia.muyujy.app.NightModeManager;
import com.cybevia.muyujy.app.PayResultHelper;
import com.cybevia.muyujy.app.UserAgreementHelper;
import com.cybevia.muyujy.base.coverFragment.BaseFragment;
import com.cybevia.muyujy.base.coverFragment.CoverFragmentManager;
import com.cybevia.muyujy.base.theme.ThemeFragmentActivity;
import com.cybevia.muyujy.base.theme.ThemeUtils;
import com.cybevia.muyujy.tools.CommonUtils;
import com.cybevia.muyujy.tools.IntentHelper;
import com.cybevia.muyujy.tools.Logger;
import com.cybevia.muyujy.tools.StorageUtil;
import com.cybevia.muyujy.tools.statubar.StatusBarHelper;
import com.cybevia.muyujy.ui.activity.MainActivity;
import com.cybevia.muyujy.ui.activity.ShowAdActivity;
import com.cybevia.muyujy.ui.view.dialog.AppDialogManager;
import com.cybevia.muyujy.ui.view.dialog.ListDialog;
import com.cybevia.muyujy.ui.view.dialog.OnDialogButtonListener;
import com.cybevia.muyujy.ui.view.dialog.OnDialogEventListener;
import com.cybevia.muyujy.ui.view.dialog.ProgressDialogHelper;
import com.cybevia.muyujy.ui.view.toolbar.ToolbarCallback;
import com.cybevia.muyujy.ui.view.toolbar.ToolbarManager;
import com.cybevia.muyujy.ui.view.toolbar.ZYToolbar;
import com.cybevia.muyujy.ui.view.window.WindowManager2;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Subclasses override the no-op hooks (beforeOnCreate, onHandleMessage, onGlobalLayoutChanged,
 * onCustomMultiWindowChanged, getTopView, getBottomView) and the boolean switches such as
 * isSupportTranslucentBar to change behaviour without overriding lifecycle methods.
 */
public abstract class ActivityBase extends ThemeFragmentActivity implements CoverFragmentManager.FragmentEventListener, NightModeManager.NightModeListener, Handler.Callback, ToolbarCallback {
    public static final String TAG = "ActivityBase";
    public static final String DISABLE_EXIT_ANIM = "disable_exit_anim";
    /**
     * Thirty seconds in milliseconds: 30 * 1000 = 30000.
     */
    public static final long REFRESH_READTIME_INTERVAL = 30 * 1000;
    /**
     * Static, so one map is shared by every instance of every subclass for the life of the
     * process.
     */
    public static final Map<String, Map<String, String>> mSyncRefreshData = new HashMap<>();
    /**
     * Static and shared; onStart sets it to 0 when it launches the ad screen.
     */
    public static long mCurrentTime;
    /**
     * Its handler is the fallback that getHandler returns when no cover fragment supplies one.
     */
    public PayResultHelper<ActivityBase> mHelper = new PayResultHelper<>(this, this, this);
    /**
     * True from onStop until the next onStart; onDestroy also sets it back to false.
     */
    public boolean mIsStoped;
    public long mStartOpenBookTime;
    /**
     * Created with the instance and returned by getCoverFragmentManager, so the null checks on
     * that getter only matter if a subclass returns something else.
     */
    public CoverFragmentManager mFragmentManager = new CoverFragmentManager(this);
    public boolean mSetWriteSetting;
    public boolean mIsSupportNight;
    /**
     * Created in onCreate, so it is null before then and stays null when onCreate takes the
     * restart path; closeWelcomeActivity and onDestroy check for that.
     */
    public Handler mHandler;
    /**
     * While true, mOffScreenRunnable leaves the keep-screen-on flag in place.
     */
    public boolean mForceScreenOn;
    /**
     * Built lazily; the dismiss callback installed with it resets it and sets it back to null, so
     * the next request builds a fresh controller.
     */
    public AppDialogManager mAlertDialog;
    public Object mDialogParam;
    public boolean mIsScreenOn;
    public int mScreenTimeOut;
    public BroadcastReceiver mFloatReceiver;
    public ListDialog mListDialogHelper;
    public boolean mProgressDialogNeedHideNavBar = false;
    /**
     * Used by alertSdcard: any button on the storage dialogs exits the app through
     * AppState.exitApp.
     */
    public OnDialogButtonListener mListenerResult = new OnDialogButtonListener() {

        @Override
        public void onButtonAction(int op, Object payload) {
            AppState.exitApp();
        }
    };
    public ZYToolbar mToolbar;
    public String clzSimpleName;
    /**
     * Static pair: the reflective lookup runs once per process, and sInited stops a failed lookup
     * (null) from being retried by later activities.
     */
    public static Method msetDrawDuringWindowsAnimatingMethod = null;
    public static boolean sInited = false;
    public WindowManager2 mControl;
    /**
     * The application Resources last installed into this activity; getTheme compares against it to
     * detect a change.
     */
    public Resources mMyResources = null;
    /**
     * Cached reflective field from the base context class; the flag below records that the lookup
     * was done, so a null result is not looked up again.
     */
    public Field mClassLoaderField = null;
    public boolean mIsInitClassLoaderField = false;
    /**
     * Read from the DISABLE_EXIT_ANIM intent extra in onCreate; stays false if reading the extra
     * throws.
     */
    public boolean mIsDisableExitAnim;
    /**
     * Posted on mHandler to drop the keep-screen-on flag; onDestroy removes any pending copy.
     */
    public Runnable mOffScreenRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mForceScreenOn) {
                offScreenOn();
            }
        }
    };
    public ViewTreeObserver mViewTreeObserver;
    public ViewGroup mDecorView;
    /**
     * On every global layout pass, moves the subclass's bottom views so they end at the navigation
     * bar's top (or the decor's bottom) and its top views so they start no higher than the status
     * bar's bottom, then calls onGlobalLayoutChanged.
     */
    public ViewTreeObserver.OnGlobalLayoutListener mGroubLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Nothing to measure against until the decor view has been stored.
            if (mDecorView == null)
                return;
            // Keep bottom views above the navigation bar
            View NaviView = mDecorView.findViewById(android.R.id.navigationBarBackground);
            // The default getBottomView returns null, which skips the bottom adjustment entirely.
            ArrayList<View> views = getBottomView();
            if (NaviView != null && views != null) {
                for (int i = 0; i < views.size(); i++) {
                    View view = views.get(i);
                    if (view != null) {
                        int viewBottom = view.getBottom();
                        Rect rect = null;
                        try {
                            // The private frame-offset field is only read on API 28 and below; on
                            // failure the exception message is logged and rect stays null.
                            if (Build.VERSION.SDK_INT <= 28) {
                                rect = (Rect) CommonUtils.getFieldValue(mDecorView, "mFrameOffsets");
                            }
                        } catch (Exception e) {
                            Logger.warn("log", e.getMessage());
                        }
                        // The target bottom is the decor's bottom when the frame offset has a zero
                        // bottom or the navigation bar is not visible, otherwise the navigation
                        // bar's top, capped by the parent's bottom. Example: bar top 1800, parent
                        // bottom 1920, view bottom 1920 gives bottom2 1800 and an offset of -120.
                        int bottom2 = Math.min((rect != null && rect.bottom == 0) || NaviView.getVisibility() != View.VISIBLE ? mDecorView.getBottom() : NaviView.getTop(), ((View) view.getParent()).getBottom());
                        // A zero bottom on either side means layout has not happened yet, so the
                        // view is left where it is.
                        if (viewBottom != 0 && bottom2 != 0)
                            view.offsetTopAndBottom(bottom2 - viewBottom);
                    }
                }
            }
            // Keep top views below the status bar
            View topBarView = mDecorView.findViewById(android.R.id.statusBarBackground);
            ArrayList<View> views2 = getTopView();
            // Top views are only moved while the status bar background is visible.
            if (topBarView != null && topBarView.getVisibility() == View.VISIBLE && views2 != null) {
                Rect rectVisbile = new Rect();
                for (int i = 0; i < views2.size(); i++) {
                    View view = views2.get(i);
                    if (view != null) {
                        view.getGlobalVisibleRect(rectVisbile);
                        int viewTop = rectVisbile.top;
                        // Views are only pushed down, never up. Example: status bar bottom 72 and
                        // view top 0 give an offset of +72; a view top of 100 gives max(72, 100) -
                        // 100 = 0.
                        int top = Math.max(topBarView.getBottom(), viewTop);
                        view.offsetTopAndBottom(top - viewTop);
                    }
                }
            }
            // Subclass hook, called after both adjustments whether or not any view moved.
            onGlobalLayoutChanged(mDecorView);
        }
    };
    /**
     * Created on first use by initDialogProgress and released in onDestroy.
     */
    public ProgressDialogHelper mProgressDialogHelper;
    /**
     * Threshold for the progress dialog calls: a call whose weight is below it returns without
     * doing anything. Only a show call (which can only raise it) and setProgressDialogWeight
     * change it.
     */
    public int mProgressDialogWeight;

    /**
     * The window resizes when the soft keyboard opens instead of panning.
     */
    public static void adjustSoftInput(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Clears the shared pointer only when it still names this activity, so a newer current
     * activity is not wiped.
     */
    private void cleanCurrActivity() {
        if (AppState.getCurrentActivity() == this) {
            AppState.setCurrentActivity(null);
        }
    }

    /**
     * Tag stored on the progress helper, or null before the helper has been created.
     */
    private Object getProgressDialogParam() {
        return mProgressDialogHelper != null ? mProgressDialogHelper.getTag() : null;
    }

    public static void hideSoftInput(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public static void hideTitleBar(Activity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Builds the helper once, with an empty message; later calls keep the existing instance.
     */
    private void initDialogProgress() {
        if (mProgressDialogHelper == null) {
            mProgressDialogHelper = new ProgressDialogHelper(this);
            mProgressDialogHelper.createDialog("", true, null);
        }
    }

    /**
     * Maps the requested orientation onto AppState.isFirstLaunch: landscape variants set it false,
     * portrait variants true, and any other value leaves it unchanged.
     */
    private void refreshScreenPortrait() {
        switch (getRequestedOrientation()) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                AppState.isFirstLaunch = false;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
                AppState.isFirstLaunch = true;
                break;
            default:
                break;
        }
    }

    /**
     * The fullscreen and layout-no-limits flags are always added or removed together.
     */
    public static void setFullScreen(Activity activity, boolean fullScreen) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        if (fullScreen) {
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            win.setAttributes(params);
            win.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            win.setAttributes(params);
            win.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    public static void setScreenHorizontal(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public static void setScreenVertical(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Goes through this class's findViewById, so while a cover fragment is current the view is
     * added to that fragment's view; the cast requires that view to be a ViewGroup.
     */
    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        ((ViewGroup) this.findViewById(android.R.id.content)).addView(view, params);
    }

    /**
     * Returns true when a dialog was shown. The card-availability check runs first, so at most one
     * dialog appears per call.
     */
    public boolean alertSdcard() {
        if (!StorageUtil.isSdcardAvailable()) {
            AppState.showOptionDialog(getResources().getString(R.string.no_sdcard),
                    getResources().getString(R.string.tip_sdcard_error), mListenerResult, true);
            return true;
        }
        if (!StorageUtil.hasEnoughFreeSpace()) {
            AppState.showOptionDialog(getResources().getString(R.string.no_storage),
                    getResources().getString(R.string.storage_not_min_freeSpcae), mListenerResult, true);
            return true;
        }
        return false;
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Make the base context and this activity use the application's resources
        CommonUtils.setFieldValue(newBase, "mOuterContext", this);
        CommonUtils.setFieldValueInHierarchy(newBase, "mResources", MApplication.getInstance().getResources());
        CommonUtils.setFieldValueInHierarchy(this, "mResources", MApplication.getInstance().getResources());
        // Recorded here so the first getTheme call sees no change and keeps the theme.
        mMyResources = MApplication.getInstance().getResources();
        // The fields are replaced before super.attachBaseContext, so the base context already
        // carries the application's resources when the activity attaches it.
        super.attachBaseContext(newBase);
    }

    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        // Each service intent passes through IntentHelper.wrapServiceIntent, as in startService
        // and stopService.
        return super.bindService(IntentHelper.wrapServiceIntent(this, service), conn, flags);
    }

    /**
     * Uses weight 0, so it is ignored while a progress dialog with a higher weight is set.
     */
    public void cancelProgressDialog() {
        cancelProgressDialog(0);
    }

    /**
     * Finishes the activity held in AppState.lastActivity and clears the reference. An ad screen
     * is finished 500 ms later, and the posted task checks for null again in case the reference
     * was cleared meanwhile; without a handler, or for any other activity, it is finished at once.
     */
    public void closeWelcomeActivity() {
        if (AppState.lastActivity != null) {
            if (AppState.lastActivity instanceof ShowAdActivity && mHandler != null) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (AppState.lastActivity != null) {
                            AppState.lastActivity.finish();
                            AppState.lastActivity = null;
                        }
                    }
                }, 500);
            } else {
                AppState.lastActivity.finish();
                AppState.lastActivity = null;
            }
        }
    }

    /**
     * Same result as isInMultiWindow, with logging; below API 24 it is always false.
     */
    public boolean customIsInMultiWindow() {
        Logger.d(TAG, "customIsInMultiWindow");
        if (Build.VERSION.SDK_INT >= 24) {
            Logger.d(TAG, "greater than API 24: " + isInMultiWindowMode());
            return isInMultiWindowMode();
        }
        return false;
    }

    public void dealWithRefreshReadTime() {
    }

    /**
     * Resets the controller but keeps the reference, unlike the dismiss callback, which also sets
     * it to null.
     */
    public void dismissDialogWithoutNegativeCk() {
        if (mAlertDialog != null) {
            mAlertDialog.reset();
        }
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The cover fragment manager sees the event first; a true result consumes it and the
        // activity's own dispatch is skipped.
        if (getCoverFragmentManager() != null && getCoverFragmentManager().dispatchKeyEvent(event)) {
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getCoverFragmentManager() != null && getCoverFragmentManager().dispatchTouchEvent(ev)) {
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    public View findViewById(int id) {
        // The content id resolves to the current cover fragment's view, so callers asking for the
        // content root get the fragment's view; without a current fragment the normal lookup runs.
        if (id == android.R.id.content) {
            if (getCoverFragmentManager() != null && getCoverFragmentManager().getCurrentFragment() != null) {
                return getCoverFragmentManager().getCurrentFragment().getView();
            }
        }
        if (null != getParent()) {
            return super.findViewById(id);
        } else {
            return super.findViewById(id);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Finishes with zero enter and exit animation resources.
     */
    public void finishWithoutAnimation() {
        super.finish();
        CommonUtils.overrideTransition(this, 0, 0);
    }

    /**
     * Returns the shared controller, building it on first use. Its dismiss callback nulls the
     * field, so a controller obtained earlier is not reused after a dismiss.
     */
    public AppDialogManager getAlertDialogController() {
        if (mAlertDialog == null) {
            mAlertDialog = new AppDialogManager();
            mAlertDialog.setDismissCallback(new OnDialogEventListener() {

                @Override
                public void onDialogEvent(DialogInterface dialog, Object payload) {
                    // The field may already be cleared, for example by onDestroy, before the
                    // dismiss event arrives.
                    if (mAlertDialog == null) {
                        return;
                    }
                    mAlertDialog.reset();
                    mAlertDialog = null;
                }
            });
        }

        return mAlertDialog;
    }

    @Override
    public Context getApplicationContext() {
        // Always hands out the application singleton instead of the platform's application
        // context.
        return MApplication.getInstance();
    }

    @Override
    public ClassLoader getClassLoader() {
        // Keep the base context's class loader pointed at the application's one
        if (!mIsInitClassLoaderField) {
            // Looked up once per instance on the first call; if the field is not found, later
            // calls skip straight to the return.
            mClassLoaderField = CommonUtils.findField(getBaseContext().getClass(), "mClassLoader");
            mIsInitClassLoaderField = true;
        }
        if (mClassLoaderField != null) {
            try {
                Object loader = mClassLoaderField.get(getBaseContext());
                // The field is only written when it holds a different, non-null loader; any
                // reflection error is swallowed, and the application's loader is returned either
                // way.
                if (loader != null && loader != MApplication.getInstance().getClassLoader()) {
                    mClassLoaderField.set(getBaseContext(), MApplication.getInstance().getClassLoader());
                }
            } catch (Throwable e) {
            }
        }
        return MApplication.getInstance().getClassLoader();
    }

    @Override
    public CoverFragmentManager getCoverFragmentManager() {
        return mFragmentManager;
    }

    public AppState.Callback2 getDialogProgressListener() {
        return mProgressDialogHelper != null ? mProgressDialogHelper.getCallback() : null;
    }

    /**
     * Prefers the current cover fragment's handler when it has one, otherwise falls back to
     * mHelper's handler.
     */
    public Handler getHandler() {
        if (getCoverFragmentManager() != null && getCoverFragmentManager().getCurrentFragment() != null
                && getCoverFragmentManager().getCurrentFragment().getHandler() != null) {
            return getCoverFragmentManager().getCurrentFragment().getHandler();
        }
        return mHelper.getHandler();
    }

    @Override
    public Resources getResources() {
        // Always returns the application's Resources; when the inherited value differs, the
        // mResources fields on the base context and on this activity are rewritten to match.
        Resources listener = MApplication.getInstance().getResources();
        if (super.getResources() != listener) {
            CommonUtils.setFieldValueInHierarchy(getBaseContext(), "mResources", listener);
            CommonUtils.setFieldValueInHierarchy(this, "mResources", listener);
        }
        return listener;
    }

    public int getStatusBarBgColor() {
        return StatusBarHelper.getStatusBarColor();
    }

    @Override
    public Object getSystemService(String name) {
        // The inflater's mContext is set to this activity, so views inflated through it get the
        // activity as their context.
        if ("layout_inflater".equals(name)) {
            @SuppressLint("WrongConstant")
            LayoutInflater inflater = (LayoutInflater) super.getSystemService(name);
            inflater.cloneInContext(this);
            CommonUtils.setFieldValue(inflater, "mContext", this);
            return inflater;
        }
        return super.getSystemService(name);
    }

    @Override
    public Resources.Theme getTheme() {
        // Synchronized on the activity so the field swap and the theme read cannot interleave
        // between threads.
        synchronized (this) {
            Resources resources = MApplication.getInstance().getResources();
            if (resources != null && mMyResources != resources) {
                // Resources changed: drop the cached themes so they are rebuilt
                mMyResources = resources;
                CommonUtils.setFieldValueInHierarchy(getBaseContext(), "mResources", resources);
                CommonUtils.setFieldValueInHierarchy(getBaseContext(), "mTheme", null);
                CommonUtils.setFieldValueInHierarchy(this, "mResources", resources);
                CommonUtils.setFieldValue(this, "mTheme", null);
            }
            return super.getTheme();
        }
    }

    public WindowManager2 getWindowControl() {
        return mControl;
    }

    /**
     * Returning false lets the Handler also run its own handleMessage after the hook.
     */
    @Override
    public boolean handleMessage(Message msg) {
        onHandleMessage(msg);
        return false;
    }

    public void hideProgressDialog() {
        hideProgressDialog(0);
    }

    /**
     * Pairs with showSystemStatusBar: API 30 and above use the insets controller, older versions
     * only clear FLAG_FORCE_NOT_FULLSCREEN.
     */
    @TargetApi(Build.VERSION_CODES.R)
    public void hideSystemStatusBar() {
        if (Build.VERSION.SDK_INT >= 30) {
            WindowInsetsController windowInsetsController = getWindow().getInsetsController();
            if (windowInsetsController != null) {
                windowInsetsController.hide(WindowInsets.Type.statusBars());
            }
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }

    /**
     * Called from onPostCreate, after the content view exists. If no toolbar can be bound, the
     * method stops. Otherwise the toolbar is set up for the translucent mode and registered as a
     * theme view when isThemeToolbar is true.
     */
    public void initToolbar() {
        ToolbarManager mToolbarManager = new ToolbarManager();
        mToolbar = mToolbarManager.bindToActivity(this, this);
        if (mToolbar == null) {
            return;
        }
        mToolbarManager.setupToolbar(isTransparentStatusBarAble());
        if (isThemeToolbar()) {
            addThemeView(mToolbar);
        }
    }

    /**
     * The simple class name is computed once and cached; only the two listed names count.
     */
    public boolean isActivityPDF() {
        if (clzSimpleName == null) {
            clzSimpleName = this.getClass().getSimpleName();
        }
        return clzSimpleName.equals("ActivityPDFCrop") || clzSimpleName.equals("ActivityPDF2");
    }

    public boolean isDarkStatus() {
        return ThemeUtils.needsStatusCover();
    }

    public boolean isDialogProgressShown() {
        return (mProgressDialogHelper != null && mProgressDialogHelper.isShowing());
    }

    public boolean isEnableGuesture() {
        return true;
    }

    /**
     * Negation of AppState.hasCrashed, which this class sets to the multi-window state.
     */
    public boolean isEnableImmersive() {
        return !AppState.hasCrashed;
    }

    @TargetApi(Build.VERSION_CODES.N)
    public boolean isInMultiWindow() {
        boolean MultiWindow = false;
        if (Build.VERSION.SDK_INT >= 24) {
            MultiWindow = isInMultiWindowMode();
        }
        return MultiWindow;
    }

    /**
     * Only when AppState.hasCrashed is true: the decor view's top on screen is compared with the
     * status bar height. Example: height 72 and a decor top of 1100 give true; a top of 0 gives
     * false.
     */
    public boolean isInMultiWindowBottom() {
        if (AppState.hasCrashed) {
            int[] position = new int[2];
            Window window = getWindow();
            View decorView = window.getDecorView();
            decorView.getLocationOnScreen(position);
            Logger.d("isInMultiWindowBottom", "isInMultiWindowBottom location[1]:" + position[1] + " getStatusBarHeight:" + CommonUtils.getStatusBarHeight());
            if (position[1] > CommonUtils.getStatusBarHeight()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the two landscape values return false; unspecified, sensor, user and any other values
     * count as portrait.
     */
    @SuppressLint("SwitchIntDef")
    public boolean isScreenPortrait() {
        int orientation = getRequestedOrientation();
        switch (orientation) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                return false;
            default:
                return true;
        }
    }

    public boolean isShowDialog() {
        return mAlertDialog != null && mAlertDialog.isShowing();
    }

    public boolean isStoped() {
        return mIsStoped;
    }

    public boolean isSupportTranslucentBar() {
        return true;
    }

    public boolean isSupportNight() {
        return true;
    }

    public boolean isThemeToolbar() {
        return true;
    }

    /**
     * When StatusBarHelper.mode is still 0, applyDarkMode is called first and mode is then read
     * again; the result needs both the subclass switch and a mode of 2 or more.
     */
    public final boolean isTransparentStatusBarAble() {
        if (StatusBarHelper.mode == 0) {
            StatusBarHelper.applyDarkMode(this, false);
        }
        return isSupportTranslucentBar() && StatusBarHelper.mode >= 2;
    }

    /**
     * Drops the keep-screen-on flag and records that the screen is no longer held on.
     */
    public void offScreenOn() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mIsScreenOn = false;
    }

    /**
     * Re-registers this activity as current before the fragment manager and the superclass see the
     * result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        setCurrAcvitity();
        if (getCoverFragmentManager() != null) {
            getCoverFragmentManager().onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Hook run inside onCreate after the handler exists and this activity is registered, and
     * before the status bar is set up.
     */
    public void beforeOnCreate() {
    }

    /**
     * Above API 18, the method is looked up once per process on the decor view's parent class and
     * then invoked with true on every attach; any failure is ignored.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (Build.VERSION.SDK_INT > 18) {
            if (!sInited) {
                msetDrawDuringWindowsAnimatingMethod = CommonUtils.findMethod(getWindow().getDecorView().getParent().getClass(), "setDrawDuringWindowsAnimating", boolean.class);
                sInited = true;
            }
            try {
                if (msetDrawDuringWindowsAnimatingMethod != null)
                    msetDrawDuringWindowsAnimatingMethod.invoke(getWindow().getDecorView().getParent(), true);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * The fragment manager can consume the back press; otherwise exceptions from the default
     * handling are logged instead of propagating.
     */
    @Override
    public void onBackPressed() {
        if (getCoverFragmentManager() != null && getCoverFragmentManager().onBackPressed()) {
            return;
        } else {
            try {
                super.onBackPressed();
            } catch (Exception e) {
                Logger.warn("log", e.getMessage());
            }
        }
    }

    /**
     * The current fragment gets the new configuration before the superclass. Then, 200 ms later,
     * AppState.isDebugMode is recomputed. Dialogs are dismissed while AppState.hasCrashed is true,
     * and isFirstLaunch follows the new orientation; square or undefined orientations leave it
     * unchanged.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        Logger.d(TAG, "onConfigurationChanged");
        if (getCoverFragmentManager() != null) {
            BaseFragment backgroundFragment = getCoverFragmentManager().getCurrentFragment();
            if (backgroundFragment != null) {
                backgroundFragment.onConfigurationChanged(config);
            }
        }
        super.onConfigurationChanged(config);
        // getHandler may return the current fragment's handler, so the delayed task can run on
        // that handler.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppState.isDebugMode = isInMultiWindowBottom();
            }
        }, 200);
        if (AppState.hasCrashed) {
            tryDismissDialog();
        }
        switch (config.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                AppState.isFirstLaunch = false;
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                AppState.isFirstLaunch = true;
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // On API 26, a translucent or floating activity gets its screen orientation unlocked
        // before super.onCreate, and the result is logged.
        if (Build.VERSION.SDK_INT == 26 && CommonUtils.isTranslucentOrFloating(this)) {
            Logger.e(TAG, "onCreate fixOrientation when Oreo, result = " + CommonUtils.unlockScreenOrientation(this));
        }

        super.onCreate(savedInstanceState);
        // Restored without a running app: restart from the launcher activity
        if (Build.VERSION.SDK_INT >= 19 && savedInstanceState != null && !AppState.isLaunching() && AppState.getCurrentActivity() == null) {
            // The launch intent restarts the task, and this activity finishes. The process is then
            // killed even if startActivity threw, and onCreate returns before mHandler is created.
            android.content.Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (LaunchIntent != null) {
                LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                try {
                    startActivity(LaunchIntent);
                    super.finish();
                } catch (Throwable e) {
                    Logger.printStackTrace(e);
                }
                android.os.Process.killProcess(android.os.Process.myPid());
                return;
            }
        }
        mHandler = new Handler();
        setCurrAcvitity();
        // AppState.onReserved is skipped only when restored state carries isWelcomeActivity set to
        // true.
        if (savedInstanceState == null || !savedInstanceState.getBoolean("isWelcomeActivity")) {
            AppState.onReserved();
        }
        beforeOnCreate();
        // Status bar styling is applied only when the translucent bar is supported; the subclass
        // supplies the padding and colour.
        if (isTransparentStatusBarAble()) {
            StatusBarHelper.setTranslucentStatusBar(this, getContentPaddingTop(), getStatusBarBgColor());
            StatusBarHelper.applyDarkMode(this, isDarkStatus());
        }
        try {
            mIsDisableExitAnim = getIntent().getBooleanExtra(DISABLE_EXIT_ANIM, false);
        } catch (Throwable e) {
            Logger.printStackTrace(e);
        }
    }

    /**
     * Tear-down: the fragment manager first, then both dialogs are released, the night-mode
     * listener is removed, and the current-activity pointer is cleared only if it is this
     * activity. When a handler exists, the screen-on flag is dropped and the pending off-screen
     * task is removed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getCoverFragmentManager() != null) {
            getCoverFragmentManager().onDestroy();
        }
        mIsStoped = false;
        if (null != mProgressDialogHelper) {
            mProgressDialogHelper.dismissAndClear();
            mProgressDialogHelper = null;
        }
        if (null != mAlertDialog) {
            mAlertDialog.reset();
            mAlertDialog = null;
        }
        mHelper.onResume();
        NightModeManager.getInstance().removeNightModeListener(this);
        cleanCurrActivity();
        if (mHandler != null) {
            offScreenOn();
            mHandler.removeCallbacks(mOffScreenRunnable);
        }
    }

    /**
     * Hook called at the end of every pass of mGroubLayoutListener.
     */
    public void onGlobalLayoutChanged(View decorView) {
    }

    /**
     * Shows the no-network dialog; only result code 11 opens the wireless settings screen, and any
     * other button does nothing.
     */
    public void onGotoNetSeting() {
        AppState.showCodedDialog(AppState.getStringById(R.string.no_net),
                AppState.getStringById(R.string.tip_net_error_setting), R.array.gps_setting_btn_d,
                new OnDialogButtonListener() {
                    @Override
                    public void onButtonAction(int nResult, Object param) {
                        if (11 == nResult) {
                            android.content.Intent intent = new Intent(
                                    Settings.ACTION_WIRELESS_SETTINGS);
                            startActivity(intent);
                        }
                    }
                }, null);
    }

    /**
     * Opens the Wi-Fi settings screen with the push-left transition.
     */
    public void onGotoSettingWifi() {
        startActivity(new android.content.Intent(Settings.ACTION_WIFI_SETTINGS));
        CommonUtils.overrideTransition(this, R.anim.push_left_in, R.anim.push_left_out);
    }

    public void onGotoSettingWireless() {
        startActivity(new android.content.Intent(Settings.ACTION_WIRELESS_SETTINGS));
        CommonUtils.overrideTransition(this, R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Hook reached through handleMessage.
     */
    public void onHandleMessage(Message msg) {
    }

    /**
     * The fragment manager sees the key first; a true result consumes it, and onKeyUp below
     * follows the same rule.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (getCoverFragmentManager() != null && getCoverFragmentManager().onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (getCoverFragmentManager() != null && getCoverFragmentManager().onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Hook called from onMultiWindowModeChanged and, at most once per reset of AppState.adShown,
     * from onWindowFocusChanged.
     */
    public void onCustomMultiWindowChanged(boolean isInMultiWindowMode) {
    }

    /**
     * Final, so the order is fixed: a toast when entering split mode, then AppState.hasCrashed
     * takes the mode, which must happen before isInMultiWindowBottom reads it, then the subclass
     * hook, then the fragment manager.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.N)
    public final void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        Logger.d(TAG, "onMultiWindowModeChanged isInMultiWindowMode:" + isInMultiWindowMode);
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        if (isInMultiWindowMode) {
            AppState.showToastByResId(R.string.may_not_work_in_split_window);
        }
        AppState.hasCrashed = isInMultiWindowMode;
        AppState.isDebugMode = isInMultiWindowBottom();
        onCustomMultiWindowChanged(isInMultiWindowMode);
        getCoverFragmentManager().onMultiWindowModeChanged(isInMultiWindowMode);
    }

    @Override
    public boolean onToolMenuItemClick(MenuItem menuItem) {

        return false;
    }

    /**
     * The toolbar's navigation button finishes the activity.
     */
    @Override
    public void onNavigationClick(View v) {
        finish();
    }

    @Override
    public void assembleToolbar() {
    }

    @Override
    public void onNightChanged() {
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.info("devtag","activityBase onPause");
        if (getCoverFragmentManager() != null) {
            getCoverFragmentManager().onPause();
        }

    }

    /**
     * The toolbar is built after the content view exists. The fragment manager is started only for
     * a top-level activity, one without a parent.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initToolbar();
        if (getParent() == null) {
            mFragmentManager.onPostCreate();
            mFragmentManager.setGestureEnable(isEnableGuesture());
        }
    }

    /**
     * Runs AppState.onReserved again on every return from the stopped state.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        AppState.onReserved();
    }

    /**
     * On API 29 the current-activity pointer is not updated here; onCreate and onActivityResult
     * still set it. Every activity other than the ad screen clears AppState.hasPendingDialog.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT != 29) {
            setCurrAcvitity();
        }
        if (getCoverFragmentManager() != null) {
            getCoverFragmentManager().onResume();
        }
        if (this instanceof ShowAdActivity == false) {
            AppState.hasPendingDialog = false;
        }
    }

    /**
     * When SplashStrategyManager asks for a hot-start screen, any activity other than the ad
     * screen launches ShowAdActivity and resets mCurrentTime. The exclusion keeps the ad screen
     * from launching itself.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (getCoverFragmentManager() != null) {
            getCoverFragmentManager().onStart();
        }
        mIsStoped = false;
        if (!(this instanceof ShowAdActivity) && SplashStrategyManager.INSTANCE.hotScreen()) {
            mCurrentTime = 0;
            android.content.Intent intent = new android.content.Intent(this,ShowAdActivity.class);
            startActivity(intent);
        }
    }

    /**
     * The fragment manager is stopped before mIsStoped is set.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (getCoverFragmentManager() != null) {
            getCoverFragmentManager().onStop();
        }
        mIsStoped = true;
    }

    /**
     * Reapplies the status bar dark mode for the new theme after the superclass handles the
     * change.
     */
    @Override
    public void onThemeChanged(boolean isDarkTheme) {
        super.onThemeChanged(isDarkTheme);
        StatusBarHelper.applyDarkMode(this, isDarkStatus());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // On focus gain in any activity other than MainActivity or ShowAdActivity, and only when
        // UserAgreementHelper.isNetWarnHandled() is true, the pending welcome activity is closed.
        if (hasFocus && !(this instanceof MainActivity) && !(this instanceof ShowAdActivity) && UserAgreementHelper.isNetWarnHandled()) {
            closeWelcomeActivity();
        }
        super.onWindowFocusChanged(hasFocus);
        // On focus gain on API 24 and above, both multi-window flags are refreshed. The subclass
        // hook runs only while AppState.adShown is false, then the flag is set, so only the first
        // activity to gain focus after a reset gets the call.
        if (hasFocus && Build.VERSION.SDK_INT >= 24) {
            AppState.hasCrashed = customIsInMultiWindow();
            AppState.isDebugMode = isInMultiWindowBottom();
            if (AppState.adShown) {
                return;
            }
            onCustomMultiWindowChanged(customIsInMultiWindow());
            AppState.adShown = true;
        }
    }

    /**
     * Infers a navigation bar from whether the content's far edge reaches the real display edge.
     * Example: real height 2340 with content from 0 to 2220 gives 2220 != 2340, so true. Below API
     * 17 it is false; without a content view DeviceInfo decides.
     */
    public boolean phoneHasNav() {
        boolean hasNavigationBar = false;
        if (Build.VERSION.SDK_INT >= 17) {
            View decorView = getWindow().getDecorView();
            View contentView = decorView.findViewById(android.R.id.content);
            if (contentView == null) {
                return DeviceInfo.hasNavigationBarByRealSize(this);
            }
            Display d = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point realDisplaySize = new Point();
            d.getRealSize(realDisplaySize);
            int[] contentLocation = new int[2];
            contentView.getLocationOnScreen(contentLocation);
            if (isScreenPortrait()) {
                hasNavigationBar = (contentLocation[1] + contentView.getBottom()) != realDisplaySize.y;
            } else {
                hasNavigationBar = (contentLocation[0] + contentView.getRight()) != realDisplaySize.x;
            }
        }
        return hasNavigationBar;
    }

    /**
     * Repeats the onCreate status bar setup but always forces the light (non-dark) mode.
     */
    public void resetStatusBar() {
        if (isTransparentStatusBarAble()) {
            StatusBarHelper.setTranslucentStatusBar(this, getContentPaddingTop(), getStatusBarBgColor());
            StatusBarHelper.applyDarkMode(this, false);
        }
    }

    /**
     * BRIGHTNESS_OVERRIDE_NONE removes any window brightness override, so the system setting
     * applies again.
     */
    public void setBrightnessToSystem() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        window.setAttributes(lp);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    /**
     * Only a top-level activity becomes AppState's current activity; the window control is created
     * in either case.
     */
    public void setCurrAcvitity() {
        if (getParent() == null) {
            AppState.setCurrentActivity(this);
        }
        setWindowControl();
    }

    /**
     * Reuses or builds the controller with the same self-clearing dismiss callback as
     * getAlertDialogController, then stores the payload and result listener on it.
     */
    public void setDialogEventListener(OnDialogButtonListener listener, Object payload) {
        if (mAlertDialog == null) {
            mAlertDialog = new AppDialogManager();
            mAlertDialog.setDismissCallback(new OnDialogEventListener() {

                @Override
                public void onDialogEvent(DialogInterface dialog, Object payload) {
                    if (mAlertDialog == null) {
                        return;
                    }
                    mAlertDialog.reset();
                    mAlertDialog = null;
                }
            });
        }
        mAlertDialog.setPayload(payload);
        mAlertDialog.setResultCallback(listener);
    }

    /**
     * Unlike setDialogEventListener, this replaces the dismiss callback even on an existing
     * controller.
     */
    public void setDialogEventNoDismisssListener(OnDialogButtonListener listener, Object payload) {
        if (mAlertDialog == null) {
            mAlertDialog = new AppDialogManager();
        }
        mAlertDialog.setDismissCallback(new OnDialogEventListener() {

            @Override
            public void onDialogEvent(DialogInterface dialog, Object payload) {
                if (mAlertDialog == null) {
                    return;
                }
                mAlertDialog.reset();
                mAlertDialog = null;
            }
        });

        mAlertDialog.setPayload(payload);
        mAlertDialog.setResultCallback(listener);
    }


    /**
     * Uses weight 0, so it is ignored while the threshold is above 0.
     */
    public void setDialogListener(AppState.Callback2 callback2, Object dialog) {
        setDialogListener(0, callback2, dialog);
    }

    public void setDialogParam(Object mDialogParam) {
        this.mDialogParam = mDialogParam;
    }

    public void setGuestureEnable(boolean isAllowed) {
        mFragmentManager.setGestureEnable(isAllowed);
    }

    public void setProgressDialogNeedHideNavBar(boolean need) {
        mProgressDialogNeedHideNavBar = need;
    }

    public void setProgressDialogWeight(int weight) {
        mProgressDialogWeight = weight;
    }

    /**
     * On API 26, for translucent or floating activities, orientation requests are dropped and only
     * logged.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        if (android.os.Build.VERSION.SDK_INT == 26 && CommonUtils.isTranslucentOrFloating(this)) {
            Logger.info(TAG, "avoid calling setRequestedOrientation when Oreo.");
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    /**
     * Pairs with offScreenOn; mIsScreenOn tracks which of the two ran last.
     */
    public void setScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mIsScreenOn = true;
    }

    public void setWindowControl() {
        if (mControl == null) {
            mControl = new WindowManager2(this);
        }
    }

    /**
     * Reuses the helper's current callback and tag, so showing a new message keeps the listener
     * set earlier.
     */
    public void showProgressDialog(final String message) {
        showProgressDialog(message, 0, mProgressDialogNeedHideNavBar, null, getDialogProgressListener(), getProgressDialogParam());
    }

    public void showProgressDialog(final String message, AppState.Callback2 callback2, Object payload) {
        showProgressDialog(message, 0, mProgressDialogNeedHideNavBar, null, callback2, payload);
    }

    public void showProgressDialog(final String message, AppState.Callback2 callback2) {
        showProgressDialog(message, 0, mProgressDialogNeedHideNavBar, null, callback2, null);
    }

    /**
     * Missing bundle keys give false and 0, the same as the plain overload.
     */
    public void showProgressDialog(final String message, Bundle bundle) {
        boolean needHideNavBar = bundle.getBoolean("progress_dialog_hide_navigationBar");
        showProgressDialog(message, bundle.getInt("progress_dialog_weight"), needHideNavBar, null, getDialogProgressListener(), getProgressDialogParam());
    }

    /**
     * On API 30 and above the status bar is shown and drawn transparent by the window; older
     * versions set FLAG_FORCE_NOT_FULLSCREEN.
     */
    @TargetApi(Build.VERSION_CODES.R)
    public void showSystemStatusBar() {
        if (Build.VERSION.SDK_INT >= 30) {
            final WindowInsetsController windowInsetsController = getWindow().getInsetsController();
            if (windowInsetsController != null) {
                windowInsetsController.show(WindowInsets.Type.statusBars());
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }

    /**
     * A null intent returns null; if starting throws, the intent's own component is returned
     * instead of the exception.
     */
    @Override
    public ComponentName startService(Intent service) {
        if (service == null) {
            return null;
        }

        try {
            return super.startService(IntentHelper.wrapServiceIntent(this, service));
        } catch (Exception e) {
            return service.getComponent();
        }
    }

    @Override
    public boolean stopService(Intent name) {
        return super.stopService(IntentHelper.wrapServiceIntent(this, name));
    }

    /**
     * The alert dialog is cancelled while the list dialog is dismissed; either may be absent.
     */
    public void tryDismissDialog() {
        if (mAlertDialog != null) {
            mAlertDialog.cancel();
        }
        if (mListDialogHelper != null) {
            mListDialogHelper.dismiss();
        }
    }

    /**
     * Ignored below the weight threshold and while finishing, and it does not lower the threshold.
     * Example: after a show with weight 2, cancelProgressDialog(0) does nothing and
     * cancelProgressDialog(2) cancels.
     */
    public void cancelProgressDialog(int weight) {
        if (weight < mProgressDialogWeight) {
            return;
        }
        try {
            if (!isFinishing() && mProgressDialogHelper != null) {
                mProgressDialogHelper.cancel2();
            }
        } catch (Exception e) {
            Logger.warn("log", e.getMessage());
        }
    }

    /**
     * Same gating as cancelProgressDialog, but calls dismiss instead of cancel2.
     */
    public void hideProgressDialog(int weight) {
        if (weight < mProgressDialogWeight) {
            return;
        }
        try {
            if (!isFinishing() && mProgressDialogHelper != null) {
                mProgressDialogHelper.dismiss();
            }
        } catch (Exception e) {
            Logger.warn("log", e.getMessage());
        }
    }

    /**
     * Posted to the UI thread, where the helper is created if needed before the callback and tag
     * are stored.
     */
    public void setDialogListener(final int weight, final AppState.Callback2 callback2, final Object dialog) {
        if (weight < mProgressDialogWeight) {
            return;
        }
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                initDialogProgress();
                if (mProgressDialogHelper != null) {
                    mProgressDialogHelper.setCallbackAndTag(callback2, dialog);
                }
            }
        });
    }

    /**
     * Example: with the threshold at 0, a show with weight 3 raises it to 3; a later show with
     * weight 1 and hideProgressDialog() are then both ignored until setProgressDialogWeight lowers
     * it. The isHideVirtualBars flag is passed to setCancelable.
     */
    public void showProgressDialog(final String message, final int weight, final boolean isHideVirtualBars,
                            final DialogInterface.OnDismissListener onDismissListener, final AppState.Callback2 callback2,
                            final Object dialog) {
        if (weight < mProgressDialogWeight) {
            return;
        }
        // The threshold is raised on the calling thread before the UI work is posted, so later
        // calls are gated at once.
        mProgressDialogWeight = weight;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Errors while creating or showing the dialog are logged instead of propagating.
                try {
                    initDialogProgress();
                    if (mProgressDialogHelper != null) {
                        mProgressDialogHelper.setCallbackAndTag(callback2, dialog);
                        mProgressDialogHelper.setCancelable(isHideVirtualBars);
                        mProgressDialogHelper.showMessage(message, onDismissListener);
                    }
                } catch (Throwable e) {
                    Logger.warn("log", e.getMessage());
                }
            }
        });
    }

    /**
     * setDialogEventListener always leaves mAlertDialog non-null, so the key listener can be set
     * straight after.
     */
    public void setDialogEventListener(OnDialogButtonListener listener, Object payload, DialogInterface.OnKeyListener keyListener) {
        setDialogEventListener(listener, payload);
        mAlertDialog.setKeyListener(keyListener);
    }

    /**
     * Default null turns off the bottom-view adjustment in mGroubLayoutListener.
     */
    public ArrayList<View> getBottomView() {
        return null;
    }

    /**
     * Top padding passed to StatusBarHelper.setTranslucentStatusBar in onCreate and
     * resetStatusBar.
     */
    public int getContentPaddingTop() {
        return 0;
    }

    /**
     * Default null turns off the top-view adjustment in mGroubLayoutListener.
     */
    public ArrayList<View> getTopView() {
        return null;
    }

    public boolean isAppLockPage() {
        return false;
    }

    public boolean isNeedShowShadow() {
        return true;
    }
}
