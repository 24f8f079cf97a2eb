/*
 * Base for cover-stack fragments that forwards each lifecycle callback to an optional presenter.
 * Handler messages go first to that presenter, then to a weakly held parent callback. The class
 * also reports analytics for page entry and stay time. A PayResultHelper, created in onAttach and
 * again in onActivityCreated, supplies the Handler and receives the resume, pause, stop, destroy
 * and activity-result calls, so those callbacks expect it to exist. onViewCreated builds the
 * toolbar and a hidden insert-ad container, onResume installs the WindowManager2 that key handling
 * consults, and weakly held Releasable observers are released on detach.
 */
package com.cybevia.muyujy.base.coverFragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cybevia.muyujy.ad.AdLoader;
import com.cybevia.muyujy.app.AppState;
import com.cybevia.muyujy.app.MApplication;
import com.cybevia.muyujy.app.NightModeManager;
import com.cybevia.muyujy.app.PayResultHelper;
import com.cybevia.muyujy.account.AccountSessionBase;
import com.cybevia.muyujy.base.BasePresenter2;
import com.cybevia.muyujy.base.ActivityBase;
import com.cybevia.muyujy.base.theme.ThemeFragment;
import com.cybevia.muyujy.base.theme.ThemeUtils;
import com.cybevia.muyujy.monitor.sensor.SensorsTracker;
import com.cybevia.muyujy.plugin.interfaces.Releasable;
import com.cybevia.muyujy.tools.CommonUtils;
import com.cybevia.muyujy.tools.Logger;
import com.cybevia.muyujy.tools.NetworkUtils;
import com.cybevia.muyujy.tools.StringUtils;
import com.cybevia.muyujy.tools.statubar.StatusBarHelper;
import com.cybevia.muyujy.ui.fragment.AIFragment;
import com.cybevia.muyujy.ui.fragment.AboutFragment;
import com.cybevia.muyujy.ui.fragment.FeedBackFragment;
import com.cybevia.muyujy.ui.fragment.FrogFragment;
import com.cybevia.muyujy.ui.fragment.MainTabFragment;
import com.cybevia.muyujy.ui.fragment.MineFragment;
import com.cybevia.muyujy.ui.fragment.MuyuFragment;
import com.cybevia.muyujy.ui.fragment.PKFragment;
import com.cybevia.muyujy.ui.fragment.WebFragment;
import com.cybevia.muyujy.ui.view.BaseView;
import com.cybevia.muyujy.ui.view.dialog.AppDialogManager;
import com.cybevia.muyujy.ui.view.dialog.ListDialog;
import com.cybevia.muyujy.ui.view.toolbar.ToolbarCallback;
import com.cybevia.muyujy.ui.view.toolbar.ToolbarManager;
import com.cybevia.muyujy.ui.view.toolbar.ZYToolbar;
import com.cybevia.muyujy.ui.view.window.WindowManager2;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseFragment<P extends BasePresenter2> extends ThemeFragment
        implements Handler.Callback, BaseView<P>, NightModeManager.NightModeListener
        , ToolbarCallback {

    /**
     * Default for mResultCode until setResult or setResultCode replaces it.
     */
    public static final int RESULT_CANCELED = 0;

    /**
     * The result code and data are read through their getters; both setResult overloads write the
     * code and the data together while holding the lock on this fragment.
     */
    public int mResultCode = RESULT_CANCELED;
    public int mRequestCode = 0;
    public Intent mResultData = null;
    /**
     * Set through setCoverFragmentManager. When present, it performs finish and
     * startActivityForResult, and its container activity becomes the host for the helper.
     */
    public CoverFragmentManager mFragmentManager;
    /**
     * Held weakly so this fragment does not keep the parent callback, often the attached activity,
     * reachable.
     */
    public WeakReference<Handler.Callback> mParentCallbak;
    public PayResultHelper mHelper = null;
    /**
     * Overwritten in onAttach from the host activity's isTransparentStatusBarAble and passed to
     * the toolbar setup.
     */
    public boolean mIsImmersive = true;
    public boolean mIsFinishing = false;
    public boolean mIsAnimating = false;
    public int mFloatOffset = 0;
    public ViewGroup mSelfRenderAdContainer;

    public WindowManager2 mControl;

    public P mPresenter;
    public ZYToolbar mToolbar;
    /**
     * Created on first use by addDetachListener and set back to null after dispatch, so a later
     * add creates a new list. A CopyOnWriteArrayList lets entries be removed while another loop
     * iterates over it.
     */
    public List<WeakReference<Releasable>> detachObservers;

    /**
     * startTime is set in onStart and reset to 0 after a report, so 0 means nothing is pending;
     * endTime is stamped in onStop and onBackPress.
     */
    public long startTime = 0, endTime = 0;

    /**
     * Compares each referent by identity, so a cleared reference never matches. Callers reach this
     * only after the list exists.
     */
    private boolean containsObserver(Releasable l) {
        for (WeakReference<Releasable> wr : detachObservers) {
            if (wr != null && wr.get() == l) {
                return true;
            }
        }
        return false;
    }

    /**
     * Calls release once on each still-reachable observer and clears its reference, skipping
     * cleared entries, then empties and nulls the list.
     */
    private void disPatchDetach() {
        if (detachObservers == null) {
            return;
        }
        if (detachObservers.size() == 0) {
            return;
        }

        for (WeakReference<Releasable> now : detachObservers){
            if (now == null || now.get() == null) {
                continue;
            }
            now.get().release();
            now.clear();
        }

        detachObservers.clear();
        detachObservers = null;
    }

    /**
     * Does nothing when getEnterEvent is null or empty. Otherwise it copies every getEnterExtra
     * entry into the event properties; that getter is called again for each key. Any exception
     * from JSON building or the tracker is swallowed, so onResume carries on.
     */
    private void enterPage(){
        String enterEvent = getEnterEvent();
        if (StringUtils.isEmpty(enterEvent)){
           return;
        }
        try {
            JSONObject eventData = new JSONObject();
            if (getEnterExtra() != null && !getEnterExtra().isEmpty()) {
                for (String key : getEnterExtra().keySet()){
                    eventData.put(key, getEnterExtra().get(key));
                }
            }
            SensorsTracker.trackEvent(enterEvent, eventData);
        }catch (Exception e){

        }
    }

    /**
     * A listener already present as the same instance is not added twice; any exception during the
     * check or add is logged, not thrown.
     */
    public void addDetachListener(Releasable l) {
        if (detachObservers == null) {
            detachObservers = new CopyOnWriteArrayList<>();
        }
        try {
            if (!containsObserver(l)) {
                WeakReference<Releasable> wr = new WeakReference<Releasable>(l);
                detachObservers.add(wr);
            }
        } catch (Exception ex) {
            Logger.logException(ex);
        }
    }

    /**
     * Forwards the event to the window control only when it reports a main window. It returns
     * false every time, so the event is never consumed here.
     */
    public boolean dispatchKeyEvent(
            @NonNull KeyEvent event) {
        if (this.mControl != null) {
            if (this.mControl.hasMainWindow()) {
                this.mControl.onBackPressed(event);
            }
        }
        return false;
    }

    /**
     * True only when both the open and close animations are 0, which is the default; a subclass
     * that returns an animation for either direction disables the gesture.
     */
    public boolean enableGesture() {
        return onCreateAnimation(true) == 0
                && onCreateAnimation(false) == 0;
    }

    @Override
    public void assembleToolbar() {

    }

    /**
     * Returns null before the view is created or after it is destroyed.
     */
    public View findViewById(int id) {
        if (getView() == null) {
            return null;
        }
        return getView().findViewById(id);
    }

    /**
     * Does nothing until both a manager and a handler exist; the handler appears only once the
     * helper is created. Otherwise the finish is posted to the main thread, so the fragment is
     * still in place when this method returns.
     */
    public void finish() {
        if (getCoverFragmentManager() == null || getHandler() == null) {
            return;
        }
        MApplication.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                getCoverFragmentManager().finishFragment(BaseFragment.this);
            }

        });
    }

    /**
     * Unlike finish, this needs only the manager, not a handler.
     */
    public void finishWithoutAnimation() {
        if (getCoverFragmentManager() == null) {
            return;
        }
        MApplication.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                getCoverFragmentManager().finishFragmentWithoutAnimation(BaseFragment.this);
            }
        });
    }

    /**
     * Returns null when the host is not an ActivityBase.
     */
    public AppDialogManager getAlertDialogController() {
        if (getActivity() != null && getActivity() instanceof ActivityBase) {
            return ((ActivityBase) getActivity()).getAlertDialogController();
        }
        return null;
    }

    public boolean canRecyle() {
        return true;
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    public CoverFragmentManager getCoverFragmentManager() {
        return mFragmentManager;
    }

    /**
     * Returns null until onAttach or onActivityCreated has created the helper.
     */
    public Handler getHandler() {
        if (mHelper == null) {
            return null;
        }

        return mHelper.getHandler();
    }

    public boolean getIsImmersive() {
        return mIsImmersive;
    }

    public P getPresenter() {
        return mPresenter;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    public int getResultCode() {
        return mResultCode;
    }

    public Intent getResultData() {
        return mResultData;
    }

    public WindowManager2 getWindowControl() {
        return mControl;
    }

    /**
     * The presenter gets the first chance; a true result stops dispatch. Otherwise the parent
     * callback handles the message if it is still reachable, and the method returns false when
     * neither handles it.
     */
    @Override
    public boolean handleMessage(@NonNull Message msg) {
        if (mPresenter != null) {
            if (mPresenter.handleMessage(msg)) {
                return true;
            }
        }
        Handler.Callback parentCallback = mParentCallbak != null ? mParentCallbak.get() : null;
        if (parentCallback != null) {
            return parentCallback.handleMessage(msg);
        }
        return false;
    }

    /**
     * Casts the host to ActivityBase, as showProgressDialog and isShowDialog also do, so the
     * fragment must be attached to one.
     */
    public void hideProgressDialog() {
        ((ActivityBase) getActivity()).hideProgressDialog();
    }

    /**
     * When the container has no toolbar, bindToView returns null and nothing else happens.
     * Otherwise the toolbar is set up with the immersive flag and registered as a themed view.
     */
    public void initToolbar(View container) {
        ToolbarManager toolbarManager = new ToolbarManager();
        mToolbar = toolbarManager.bindToView(this,container);
        if (mToolbar == null) {
            return;
        }
        toolbarManager.setupToolbar(getIsImmersive());
        addThemeView(mToolbar);
    }

    @Override
    public void onNavigationClick(View layNavigation) {
        finish();
    }

    public boolean isAnimating() {
        return mIsAnimating;
    }

    /**
     * True when the host activity is finishing or, on API 17 and later where Activity.isDestroyed
     * exists, destroyed. Otherwise, or if those queries throw, it falls back to the mIsFinishing
     * flag.
     */
    public boolean isFinishing() {
        try {
            if (getActivity() != null) {
                if (getActivity().isFinishing()) {
                    return true;
                } else if (Build.VERSION.SDK_INT >= 17 && getActivity().isDestroyed()) {
                    return true;
                }
            }
        } catch (Throwable tr) {
        }
        return mIsFinishing;
    }

    public boolean isFullScreen(){
        return true;
    }

    public boolean isShowDialog(){
        return ((ActivityBase) getActivity()).isShowDialog();
    }
    /**
     * View.isShown is true only when the view and all its ancestors are visible and attached to a
     * window; any failure is logged and yields false.
     */
    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public boolean isShowing() {
        try {
            if (getView() != null) {
                return getView().isShown();
            }
        } catch (Throwable tr) {
            Logger.debug("log", tr.getMessage());
        }
        return false;
    }

    public boolean isUseToolbar(){
        return true;
    }

    /**
     * Replaces the helper made in onAttach, so its host reflects the cover manager if one has been
     * set since.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mHelper = onCreateHandlerMessager();
        if (mPresenter != null)
            mPresenter.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mHelper.onActivityResult(requestCode, resultCode, data);
    }

    public void onAnimation(boolean start) {

    }

    /**
     * An activity that implements Handler.Callback becomes the parent callback, replacing one set
     * earlier through setParentCallbak. The final cast requires an ActivityBase host.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof Handler.Callback) {
            mParentCallbak = new WeakReference<>((Handler.Callback) activity);
        }

        if (mPresenter != null)
            mPresenter.onAttach(activity);
        if (mHelper == null) {
            mHelper = onCreateHandlerMessager();
        }
        mIsImmersive = ((ActivityBase) activity).isTransparentStatusBarAble();
    }

    /**
     * Reports the stay time and returns false, so the back press is not consumed here.
     */
    public boolean onBackPress(){
        endTime = System.currentTimeMillis();
        reportStayEvent();
        return false;
    }

    /**
     * Dismisses the list dialog only when AppState.hasCrashed is set.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (AppState.hasCrashed) {
            tryDismissDialog();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mPresenter != null)
            mPresenter.onCreate(savedInstanceState);
    }

    /**
     * The helper's host is the manager's container activity when a manager is set, otherwise
     * getActivity; this fragment is passed for both remaining arguments.
     */
    public PayResultHelper onCreateHandlerMessager() {
        return new PayResultHelper<>(mFragmentManager == null ? this.getActivity()
                : (Activity) mFragmentManager.getContainerActivity(), this, this);
    }

    /**
     * 0 means no animation for that direction; enableGesture depends on both directions returning
     * 0.
     */
    public int onCreateAnimation(boolean open) {
        return 0;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPresenter != null)
            mPresenter.onDestroyView();
    }

    /**
     * After removing the night-mode listener and destroying the helper, the presenter runs
     * onDestroy and then destroyUI, which clears its view reference.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        NightModeManager.getInstance().removeNightModeListener(this);
        mHelper.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
            mPresenter.destroyUI();
        }
    }

    /**
     * The presenter detaches first, then every registered Releasable is released.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (mPresenter != null)
            mPresenter.onDetach();
        disPatchDetach();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * The menu key is consumed only when there is a window control, it has no main window, and
     * onMenuOpened returns true.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU
                && this.mControl != null
                && !this.mControl.hasMainWindow()
                && onMenuOpened()) {
            return true;
        }
        return false;
    }

    public void onFragmentResult(int requestCode, int resultCode, Intent data) {

    }

    public boolean onMenuOpened() {
        return false;
    }

    /**
     * Overridden with an empty body and no super call; the lint warning is suppressed for that
     * reason.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {

    }

    @Override
    public void onPause() {
        super.onPause();
        mHelper.onPause();
        if (mPresenter != null)
            mPresenter.onPause();
    }

    /**
     * In advanced status-bar mode, About, FeedBack and Web fragments request the dark status-bar
     * flag and every other fragment clears it. MainTabFragment skips the page info and entry
     * event. The window control is created on the first resume and kept afterwards.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (StatusBarHelper.isAdvancedMode()) {
            boolean darkMode = this instanceof AboutFragment
                    || this instanceof FeedBackFragment
                    || this instanceof WebFragment;
            if (this.getActivity() != null)
                StatusBarHelper.setWindowDarkModeFlag(this.getActivity().getWindow(),darkMode);
        }
        if (!(this instanceof MainTabFragment)){
            setPageInfo(getPage(),getPageType(),"");
            enterPage();
        }
        AccountSessionBase.registerIfNeeded();
        mHelper.onResume();
        if (mPresenter != null)
            mPresenter.onResume();
        setWindowControl();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mPresenter != null)
            mPresenter.onSaveInstanceState(outState);
    }

    @Override
    public void onNightChanged() {
    }

    /**
     * Marks the start of the stay interval that reportStayEvent measures.
     */
    @Override
    public void onStart() {
        super.onStart();
        startTime = System.currentTimeMillis();
        if (mPresenter != null)
            mPresenter.onStart();
    }

    /**
     * When onBackPress has already reported, startTime is 0, so this report is skipped until
     * onStart sets it again.
     */
    @Override
    public void onStop() {
        super.onStop();
        endTime = System.currentTimeMillis();
        reportStayEvent();
        mHelper.onStop();
        if (mPresenter != null)
            mPresenter.onStop();
    }

    /**
     * Keeps the manager's status-bar cover in step with the theme.
     */
    @Override
    public void onThemeChanged(boolean nightMode) {
        super.onThemeChanged(nightMode);
        if (mFragmentManager != null) {
            mFragmentManager.setStatusCoverVisible(ThemeUtils.needsStatusCover());
        }
    }

    /**
     * The toolbar is bound before insertAd adds its container to the root view.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isUseToolbar())
            initToolbar(getView());
        insertAd();
        if (mPresenter != null)
            mPresenter.onViewCreated(view, savedInstanceState);
    }

    @Override
    public boolean onToolMenuItemClick(MenuItem item) {
        return false;
    }

    /**
     * Removes only the first entry whose referent is this same instance and clears that reference;
     * a null listener or an absent or empty list does nothing.
     */
    public void removeDetachListener(Releasable l) {
        if (l == null) {
            return;
        }
        if (detachObservers == null) {
            return;
        }
        if (detachObservers.size() == 0) {
            return;
        }
        WeakReference<Releasable> wr = null;
        for (WeakReference<Releasable> now : detachObservers) {
            if (now == null) {
                continue;
            }
            if (now != null && now.get() == l) {
                wr = now;
                break;
            }
        }

        if (wr != null) {
            detachObservers.remove(wr);
            wr.clear();
        }
    }

    public void setCoverFragmentManager(CoverFragmentManager manager) {
        mFragmentManager = manager;
    }

    /**
     * Final so the onAnimation hook always sees each change of the flag.
     */
    public final void setIsAnimating(boolean isAnimating) {
        mIsAnimating = isAnimating;
        onAnimation(isAnimating);
    }

    public void setIsFinishing(boolean isFinishing) {
        mIsFinishing = isFinishing;
    }

    /**
     * onAttach replaces this when the activity implements Handler.Callback.
     */
    public void setParentCallbak(@NonNull Handler.Callback l) {
        mParentCallbak = new WeakReference<Handler.Callback>(l);
    }

    @Override
    public void setPresenter(P presenter) {
        mPresenter = presenter;
    }

    public void setRequestCode(int requestCode) {
        mRequestCode = requestCode;
    }

    /**
     * Clears any earlier result data, while setResultCode changes only the code and keeps the
     * data.
     */
    public final void setResult(int resultCode) {
        synchronized (this) {
            mResultCode = resultCode;
            mResultData = null;
        }
    }

    public void setResultCode(int resultCode) {
        mResultCode = resultCode;
    }

    public final void setResult(int resultCode, Intent data) {
        synchronized (this) {
            mResultCode = resultCode;
            mResultData = data;
        }
    }

    public void setWindowControl() {
        if (this.mControl == null) {
            this.mControl = new WindowManager2(this);
        }
    }

    public void showProgressDialog(@NonNull String msg) {
        ((ActivityBase) getActivity()).showProgressDialog(msg);
    }

    public void showProgressDialog(String msg, AppState.Callback2 callback, Object tag) {
        ((ActivityBase) getActivity()).showProgressDialog(msg, callback, tag);
    }

    /**
     * Routes through the cover manager when one is set. Exceptions, such as no activity matching
     * the intent, are logged, so the request is dropped instead of thrown.
     */
    @Override
    public void startActivityForResult(Intent intent, int request) {
        try{
            if (mFragmentManager != null) {
                mFragmentManager.startActivityForResult(this, intent, request);
            } else {
                super.startActivityForResult(intent, request);
            }
        } catch (Exception e){
            Logger.debug("log", e.getMessage());
        }
    }


    public void tryDismissDialog(){
        if (mListDialogHelper != null){
            mListDialogHelper.dismiss();
        }
    }

    public ListDialog mListDialogHelper;

    /**
     * Padding is 30dp at the sides and 70dp at the top and bottom; at density 3.0 that is 90px and
     * 210px. The container is added, hidden, only when the root view is a ViewGroup, and the ad
     * loads under the "MUYU_INSERT" placement.
     */
    private void insertAd() {
        mSelfRenderAdContainer = new FrameLayout(getContext());
        int padding = CommonUtils.intDpToPx(getContext(),30);
        int topPadding = CommonUtils.intDpToPx(getContext(),70);
        mSelfRenderAdContainer.setPadding(padding,topPadding,padding,topPadding);
        if (getView() instanceof ViewGroup) {
            mSelfRenderAdContainer.setVisibility(View.GONE);
            ((ViewGroup) getView()).addView(mSelfRenderAdContainer);
        }
        if (isShowInsert()) {
            AdLoader.INSTANCE.loadRewardOrInsertAd(getActivity(), "MUYU_INSERT", mSelfRenderAdContainer, null);
        }
    }

    /**
     * False for the listed page classes and when there is no network; every other fragment shows
     * the insert ad.
     */
    private boolean isShowInsert(){
        if (this instanceof PKFragment || this instanceof MuyuFragment || this instanceof FrogFragment || this instanceof AIFragment){
            return false;
        }
        if (this instanceof MineFragment || this instanceof MainTabFragment || this instanceof AboutFragment || this instanceof FeedBackFragment || this instanceof WebFragment){
            return false;
        }
        if (NetworkUtils.isNoNetwork()){
            return false;
        }
        return true;
    }

    /**
     * 面板滚动到顶部
     */
    public void onSmoothScrollToTop(){
        
    }

    public boolean needsetFitsSystemWindows(){
        return false;
    }

    public boolean enableScrollRight(){
        return true;
    }

    public void replaceFragment(BaseFragment oldFragment, BaseFragment newFragment) {
    }

    /***********************business**************************/

    public boolean setPageInfo(String page, String page_type, String pageKey, String pageExtra) {
        // Sends page, page type, page key and bar tab to the tracker and returns its result.
        Bundle extra = new Bundle();
        extra.putString("page",page);
        extra.putString("page_type",page_type);
        extra.putString("page_key",pageKey);
        extra.putString("bar_tab",getBarTab());
        return SensorsTracker.updateCurrentPage(extra);
    }

    public boolean setPageInfo(String page, String page_type, String pageKey) {
        return setPageInfo(page,page_type,pageKey,"");
    }

    public String getBarTab(){
        return "";
    }

    /**
     * Supplies, with getPageType, the page identity that onResume passes to setPageInfo.
     */
    @NonNull
    public abstract String getPage();

    @NonNull
    public abstract String getPageType();

    /**
     * Skipped when no start is pending or for MainTabFragment. The stay time is endTime minus
     * startTime; for example, start 1000 and end 4500 give 3500 ms. Resetting startTime means each
     * onStart produces at most one report.
     */
    public void reportStayEvent(){
        if (startTime == 0 || this instanceof MainTabFragment){
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("start_time",startTime);
            object.put("end_time",endTime);
            object.put("stay_time",endTime - startTime);
            SensorsTracker.trackEvent("page_stay_time",object);
            startTime = 0;
        } catch (JSONException e) {
            Logger.debug("TAG", "reportStayEvent: " + e.getMessage());
        }
    }

    public String getKey(){
        return null;
    };

    /**
     * A null or empty value means no entry event is tracked.
     */
    public abstract String getEnterEvent();

    public String getKeyName(){
        return "";
    };

    /**
     * Null, the default, sends the entry event with empty properties.
     */
    public Map<String, String> getEnterExtra() {
        return null;
    }

    public boolean isTranslucentStatus(){
        return false;
    }

    public int[] getLocation() {
        return null;
    }

    public boolean hasWebView(){
        return false;
    }

    public int getInputMode() {
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
    }
}
