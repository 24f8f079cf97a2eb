/*
 * Hosts a web page inside an OnlineCoverView and routes the page's navigations. onCreateView reads
 * the argument bundle, plus flags embedded in the URL string, to set up the toolbar,
 * pull-to-refresh, status-bar padding and rounded clipping. It then loads the page at once or,
 * when loadDataOnVisible is set, from onResume. Each load goes through startLoad or
 * loadUrlWithPostData, which set pendingLoad and the web view's reload-pending mark;
 * webViewListener clears the history on the next load event. As the ProgressWebView's UrlHandler,
 * shouldOverrideUrl chooses per link whether to load in place, reload, or push a new WebFragment.
 */
package com.cybevia.muyujy.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cybevia.muyujy.app.MApplication;
import com.cybevia.muyujy.app.PayResultHelper;
import com.cybevia.muyujy.base.coverFragment.BaseFragment;
import com.cybevia.muyujy.monitor.sensor.SensorsTracker;
import com.cybevia.muyujy.tools.CommonUtils;
import com.cybevia.muyujy.tools.Logger;
import com.cybevia.muyujy.tools.StringUtils;
import com.cybevia.muyujy.ui.activity.MainActivity;
import com.cybevia.muyujy.ui.view.AbsDownloadWebView;
import com.cybevia.muyujy.ui.view.CustomWebView;
import com.cybevia.muyujy.ui.view.OnlineCoverView;
import com.cybevia.muyujy.ui.view.ProgressWebView;
import com.cybevia.muyujy.ui.view.ViewCallback;
import com.cybevia.muyujy.ui.view.toolbar.ZYToolbar;

public class WebFragment extends BaseFragment implements ProgressWebView.UrlHandler {
    /**
     * The refresh listener uses these codes as literals: it drops pending code 1 messages and
     * sends code 2 on mHandler.
     */
    public static final int MSG_LOAD_URL = 2;
    public static final int MSG_RELOAD = 1;
    public static final String KEY_POST_DATA = "postData";
    public static final String KEY_IS_SHOW_TITLE = "isShowTitle";
    public static final String KEY_LOCAL_CHAPTER_TAIL = "localChapterTail";
    public static final String KEY_IS_ENABLE_PULL = "isEnablePull";
    public static final String KEY_RIGHT_STR = "rightStr";
    public static final String KEY_HIDE_RIGHT_ICON = "hideRightIcon";
    public static final String KEY_IS_NEED_START_BOOKSHELF = "isNeedStartBookshelf";
    public static final String KEY_LOAD_DATA_ON_VISIBLE = "loadDataOnVisible";
    public static final String CA_WELFARE_INDEX = "ca=Welfare.Index";
    public static final String KEY_HANDLE_NVI_INTERVAL = "handleNviAgainInterval";
    public static final String KEY_IS_LOAD = "isload";
    public static final String KEY_IS_LOAD_ON_RESUME = "isloadOnResume";
    public static final String KEY_NEED_HANDLE_IMMERSIVE = "needHandleImmersive";
    public static final String KEY_STYLE = "style";
    public static final String KEY_URL = "url";
    public final String firstValue;
    public HandlerThread handlerThread;
    public int handleNviInterval;
    /**
     * Set from "&isClose=1" in the URL or the "isClose" argument. CoverEventHandler reads it to
     * choose between finish() and the activity's back handling.
     */
    public boolean isClose;
    public boolean isLoad;
    public boolean isLoaded;
    /**
     * Holds the last value read from CommonUtils.areNotificationsEnabled. onResume reloads the
     * page when a fresh reading differs from it.
     */
    public boolean isNightMode;
    /**
     * Becomes true on listener event 3 and false on event 0.
     */
    public boolean isPageLoading;
    public boolean isResumed;
    public ConfigChangeListener mConfigListener;
    public OnlineCoverView mCoverView;
    /**
     * The last URL passed to startLoad, loadPage or loadUrlWithPostData. mUrl instead holds the
     * argument URL, with "isShowTitle=0" removed, or the URL set by loadRedirectUrl.
     */
    public String mCurrentUrl;
    public WebView mSystemWebView;
    public String mUrl;
    public boolean needHandleImmersive;
    public final String secondValue;
    public Handler mHandler;
    public ZYToolbar mToolbar;
    public CustomWebView mWebView;
    public ProgressWebView pWebView;
    public String pageTitle;
    /**
     * Set by every tracked load so that the next load event (0 or 3) clears the web view history
     * exactly once.
     */
    public boolean pendingLoad;
    /**
     * When non-empty, loads and pull-to-refresh send a POST with these bytes in the platform
     * default charset instead of a GET.
     */
    public String postData;
    public boolean initialized;
    public boolean followSystemTheme;
    public boolean isShowTitle;
    /**
     * Becomes true only after a non-empty URL has been handed to the web view. onResume uses it so
     * a deferred load runs once.
     */
    public boolean isUrlLoaded;
    /**
     * Read in onAttach so that it is already set when onCreateView decides whether to load
     * immediately.
     */
    public boolean loadDataOnVisible;
    public boolean localChapterTail;
    public boolean hasPreloaded;
    public long timestamp;
    public ViewCallback webViewListener;

    /**
     * Called from onConfigurationChanged after the base class has handled the change.
     */
    public interface ConfigChangeListener {
        void onConfigChanged();
    }

    public WebFragment() {
        this.isShowTitle = true;
        this.isUrlLoaded = false;
        this.isResumed = false;
        this.firstValue = "1";
        this.secondValue = "2";
        this.isClose = false;
        this.initialized = false;
        this.isNightMode = false;
        this.followSystemTheme = true;
        // Event codes: 3 means a load started, 0 means it finished, and 4 carries the page title
        // as a String. Both 0 and 3 consume pendingLoad, so the first event after a tracked load
        // clears the history.
        this.webViewListener = new ViewCallback() {
            @Override
            public void onEvent(CustomWebView webView, int i, Object obj) {
                if (i == 0) {
                    WebFragment.this.isPageLoading = false;
                    if (WebFragment.this.pendingLoad) {
                        WebFragment.this.pendingLoad = false;
                        try {
                            // Errors from clearHistory are swallowed so that event handling still
                            // finishes.
                            WebFragment.this.mWebView.clearHistory();
                        } catch (Throwable ignored) {
                        }
                    }
                } else if (i != 3) {
                    if (i != 4) {
                        return;
                    }
                    // Event 4 must carry a String, or this cast throws.
                    WebFragment.this.pageTitle = (String) obj;
                    // The toolbar takes the title only when titles are shown, the title is
                    // non-empty and it does not contain "bookstore.example". Otherwise the
                    // previous title stays.
                    if (WebFragment.this.isShowTitle && !TextUtils.isEmpty(WebFragment.this.pageTitle) && !WebFragment.this.pageTitle.contains("bookstore.example")) {
                        WebFragment.this.mToolbar.setTitle(WebFragment.this.pageTitle);
                        return;
                    }
                    return;
                } else {
                    WebFragment.this.isPageLoading = true;
                    if (WebFragment.this.pendingLoad) {
                        WebFragment.this.pendingLoad = false;
                        try {
                            WebFragment.this.mWebView.clearHistory();
                        } catch (Throwable ignored) {
                        }
                    }
                }
            }
        };
        this.hasPreloaded = false;
        // currentPage is static and shared, so this tags the page being tracked at construction
        // time, not necessarily this fragment.
        if (SensorsTracker.currentPage != null) {
            SensorsTracker.currentPage.putString("style", "全屏");
        }
    }

    /**
     * Unlike startLoad, this sets no pendingLoad and no reload mark, sends no POST data, and does
     * nothing before the web view exists.
     */
    private void loadPage(final String url) {
        this.mCurrentUrl = url;
        CustomWebView customWebView = this.mWebView;
        if (customWebView != null) {
            customWebView.loadUrl(url);
        }
    }

    public static WebFragment newInstance(Bundle bundle) {
        WebFragment webFragment = new WebFragment();
        webFragment.setArguments(bundle);
        return webFragment;
    }

    /**
     * Wraps the URL in a bundle under the same "url" key that onCreateView reads back.
     */
    public static WebFragment newInstanceFromUrl(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        return newInstance(bundle);
    }

    /**
     * The navigation icon is made visible only when titles are shown, the cover fragment stack is
     * non-empty and the toolbar has an icon.
     */
    private void showBackIcon() {
        if (this.isShowTitle && getCoverFragmentManager() != null && !getCoverFragmentManager().isStackEmpty() && this.mToolbar.getNavigationIcon() != null) {
            this.mToolbar.getNavigationIcon().setVisible(true, true);
        }
    }

    /**
     * The 20 ms delay lets layout settle first. mCoverView is checked again because the runnable
     * may run after teardown.
     */
    private void refreshCoverDelayed() {
        this.mCoverView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (WebFragment.this.mCoverView != null) {
                    WebFragment.this.mCoverView.refreshLayout();
                }
            }
        }, 20L);
    }

    public boolean isPreloaded() {
        return this.hasPreloaded;
    }

    /**
     * Needs mWebView, so it can only run after onCreateView. The reload mark makes
     * shouldOverrideUrl return false, so the page's first navigation stays in this web view.
     */
    public void startLoad(String url) {
        this.mCurrentUrl = url;
        this.pendingLoad = true;
        this.mWebView.markReloadPending();
        if (!TextUtils.isEmpty(this.postData)) {
            this.mWebView.postUrl(url, this.postData.getBytes());
        } else {
            this.mWebView.loadUrl(url);
        }
    }

    /**
     * An empty URL is ignored and leaves isUrlLoaded false, so onResume will try again when
     * loading is deferred.
     */
    public void loadUrlIfValid(final String url) {
        if (!TextUtils.isEmpty(url)) {
            showBackIcon();
            startLoad(url);
            this.isUrlLoaded = true;
        }
    }

    /**
     * Skips the empty-URL check and leaves isUrlLoaded unchanged. The int parameter is not read.
     */
    public void loadUrlForced(String url, int i) {
        showBackIcon();
        startLoad(url);
    }

    /**
     * Empty postData falls back to a plain GET through loadUrlIfValid. Otherwise it repeats
     * startLoad's steps with the given data instead of the postData field.
     */
    public void loadUrlWithPostData(String url, String postData) {
        if (TextUtils.isEmpty(postData)) {
            loadUrlIfValid(url);
        } else if (!TextUtils.isEmpty(url)) {
            showBackIcon();
            this.mCurrentUrl = url;
            this.pendingLoad = true;
            this.mWebView.markReloadPending();
            this.mWebView.postUrl(url, postData.getBytes());
            this.isUrlLoaded = true;
        }
    }

    /**
     * Reloads only when the web view's parent holds more than two children. A null parent does
     * nothing.
     */
    public void reloadIfNeeded() {
        ViewGroup viewGroup = (ViewGroup) this.mWebView.getParent();
        if (viewGroup != null && viewGroup.getChildCount() > 2) {
            this.mWebView.reload();
        }
    }

    /**
     * Updates mUrl but not mCurrentUrl, and sets neither pendingLoad nor the reload mark.
     */
    public void loadRedirectUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            this.mUrl = url;
            this.mWebView.loadUrl(url);
        }
    }

    public void setFollowSystemTheme(boolean follow) {
        this.followSystemTheme = follow;
    }

    public void setConfigListener(ConfigChangeListener configChangeListener) {
        this.mConfigListener = configChangeListener;
    }

    public void setPullEnabled(boolean enabled) {
        this.mCoverView.setPullEnabled(enabled);
    }

    /**
     * After pushing, this fragment closes itself if its own page counts as blank (see
     * finishIfBlankPage).
     */
    public void pushFragment(BaseFragment baseFragment) {
        getCoverFragmentManager().startFragment(baseFragment);
        finishIfBlankPage();
    }

    /**
     * Returning true means this fragment handled the URL; false lets the WebView load it in place.
     * Only taps the hit test reports as anchor, image anchor, image or unknown are routed; any
     * other type loads in place.
     */
    @Override
    public boolean shouldOverrideUrl(ProgressWebView progressWebView, String url) {
        String extra;
        CustomWebView customWebView = this.mWebView;
        if (customWebView != null && !StringUtils.isNullOrEmpty(customWebView.getTitle()) && !TextUtils.equals("about:blank", this.mWebView.getTitle()) && this.mWebView.getOriginalUrl().indexOf("//") > 0) {
            this.mWebView.getTitle().equals(this.mWebView.getOriginalUrl().substring(this.mWebView.getOriginalUrl().indexOf("//") + 2));
        }
        CustomWebView webView = progressWebView.getWebView();
        if (progressWebView != null && webView != null) {
            // "clearhistory=1" anywhere in the URL enables touch interception and asks the web
            // view to clear its history. Otherwise interception is turned off.
            boolean clearHistory = url.contains("clearhistory=1");
            webView.setInterceptTouch(clearHistory);
            if (clearHistory) {
                webView.requestClearHistory();
            }
            WebView.HitTestResult hitTestResult = null;
            try {
                // getHitTestResult may throw. A null result is treated as "not a user tap", and
                // the link loads in place.
                hitTestResult = webView.getHitTestResult();
            } catch (Throwable ignored) {
            }
            if (hitTestResult == null) {
                return false;
            }
            int type = hitTestResult.getType();
            if (type != WebView.HitTestResult.SRC_ANCHOR_TYPE && type != WebView.HitTestResult.UNKNOWN_TYPE
                    && type != WebView.HitTestResult.IMAGE_TYPE && type != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                return false;
            }
            // When the requested URL is empty, the link target from the hit test is used instead.
            if (TextUtils.isEmpty(url)) {
                extra = webView.getHitTestResult().getExtra();
            } else {
                extra = url;
            }
            if (TextUtils.isEmpty(extra)) {
                return false;
            }
            // A load this fragment started is still settling, so this navigation stays in place.
            if (webView.isReloadPending()) {
                return false;
            }
            // "tab=gobacktopretab" only turns off the web view cache. Routing then continues
            // below.
            boolean backToBookshelf = extra.contains("tab=gobackbookshelf");
            if (extra.contains("tab=gobacktopretab")) {
                webView.setCacheEnabled(false);
            }
            // Decision order: a link equal to the current URL, or one with "launch=reload", is
            // loaded again here and reported handled. Example: extra "p?launch=newpage" that
            // differs from the current URL opens a new WebFragment.
            if (!extra.equals(webView.getUrl()) && !extra.contains("launch=reload")) {
                // "launch=inpage" and "tab=gobackbookshelf" stay in this web view. The bookshelf
                // case also clears the history first.
                if (!extra.contains("launch=inpage") && !backToBookshelf) {
                    if (extra.contains("launch=newpage")) {
                        pushFragment(newInstanceFromUrl(extra));
                        return true;
                    } else if (webView.isUrlUncached()) {
                        webView.markReloadPending();
                        return false;
                    } else if (webView.isUrlCacheFlagged() && getCoverFragmentManager().canOpenNewPage()) {
                        pushFragment(newInstanceFromUrl(extra));
                        return true;
                    } else {
                        webView.markReloadPending();
                        return false;
                    }
                }
                if (backToBookshelf) {
                    webView.clearHistory();
                }
                webView.markReloadPending();
                return false;
            }
            // Loads url, not extra, so an empty url taken from the hit test reaches loadUrl
            // unchanged.
            webView.loadUrl(url);
            return true;
        }
        return false;
    }

    @Override
    public int[] getLocation() {
        return super.getLocation();
    }

    @Override
    public boolean handleMessage(Message message) {
        return super.handleMessage(message);
    }

    public void finishIfBlankPage() {
        CustomWebView customWebView = this.mWebView;
        if (customWebView != null) {
            String title = customWebView.getTitle();
            if (!StringUtils.isNullOrEmpty(title) && !TextUtils.equals("about:blank", title) && (this.mWebView.getOriginalUrl().indexOf("//") <= 0 || !title.equals(this.mWebView.getOriginalUrl().substring(this.mWebView.getOriginalUrl().indexOf("//") + 2)))) {
                return;
            }
            MApplication.getInstance().getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!WebFragment.this.onBackPress()) {
                        WebFragment.this.finishWithoutAnimation();
                    }
                }
            }, 300L);
        }
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Only loadDataOnVisible is read here. The other arguments are read in onCreateView.
            this.loadDataOnVisible = arguments.getBoolean(KEY_LOAD_DATA_ON_VISIBLE, false);
        }
    }

    @Override
    public boolean onBackPress() {
        // Handled only when load suppression is on, the referrer is non-empty and equal to the
        // current URL, and a source URL exists. Otherwise it returns false and back handling falls
        // through.
        if (!this.mWebView.isSuppressLoad() || StringUtils.isNullOrEmpty(this.mWebView.getReferrer()) || !this.mWebView.getReferrer().equals(this.mWebView.getUrl()) || StringUtils.isNullOrEmpty(this.mWebView.getSourceUrl())) {
            return false;
        }
        // The source value is run as a JavaScript function call. Example: source "goBack" becomes
        // "javascript:goBack()".
        this.mWebView.loadUrl("javascript:" + this.mWebView.getSourceUrl() + "()");
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        ConfigChangeListener configChangeListener = this.mConfigListener;
        if (configChangeListener != null) {
            configChangeListener.onConfigChanged();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Stores the first reading that onResume compares against.
        this.isNightMode = CommonUtils.areNotificationsEnabled(getContext());
    }

    @Override
    public PayResultHelper onCreateHandlerMessager() {
        return new PayResultHelper<>(getActivity(), this, this);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        boolean isRoundTitle;
        boolean enablePull;
        boolean urlHidesTitle;
        super.onCreateView(layoutInflater, viewGroup, bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.localChapterTail = arguments.getBoolean(KEY_LOCAL_CHAPTER_TAIL, false);
            this.isShowTitle = arguments.getBoolean("isShowTitle", true);
            this.needHandleImmersive = arguments.getBoolean(KEY_NEED_HANDLE_IMMERSIVE, true);
            // A missing interval key yields 0.
            this.handleNviInterval = arguments.getInt(KEY_HANDLE_NVI_INTERVAL);
            enablePull = arguments.getBoolean(KEY_IS_ENABLE_PULL, true);
            this.isLoad = arguments.getBoolean(KEY_IS_LOAD, true);
            this.mUrl = arguments.getString("url");
            if (!TextUtils.isEmpty(this.mUrl)) {
                // Only the token itself is removed, so separators stay: "a?x=1&isShowTitle=0"
                // becomes "a?x=1&". The flag also re-fetches the toolbar for status-bar setup
                // further down.
                if (this.mUrl.contains("isShowTitle=0")) {
                    this.mUrl = this.mUrl.replace("isShowTitle=0", "");
                    urlHidesTitle = true;
                } else {
                    urlHidesTitle = false;
                }
                // With this flag the page draws under the status bar, so no immersive padding or
                // toolbar status-bar space is added.
                if (this.mUrl.contains("showContentInStatusBar=1")) {
                    this.needHandleImmersive = false;
                }
                // Needs the leading "&". The "isClose" argument is used only when the URL did not
                // set it.
                if (this.mUrl.contains("&isClose=1")) {
                    this.isClose = true;
                }
                // Has an effect only together with "isShowTitle=0" (see the rounded-clip choice
                // below).
                isRoundTitle = this.mUrl.contains("isRoundTitle=1");
                if (!this.isClose) {
                    this.isClose = arguments.getBoolean("isClose", false);
                }
            } else {
                urlHidesTitle = false;
                isRoundTitle = false;
            }
            this.postData = arguments.getString(KEY_POST_DATA);
        } else {
            enablePull = true;
            urlHidesTitle = false;
            isRoundTitle = false;
        }
        // Saved state overrides the argument. onSaveInstanceState always writes true, so a
        // recreated fragment always loads.
        if (bundle != null) {
            this.isLoad = bundle.getBoolean(KEY_IS_LOAD, this.isLoad);
        }
        // The last argument tells the cover view whether mUrl is a valid http URL.
        this.mCoverView = new OnlineCoverView(getActivity(), this.isShowTitle, this.isClose, CustomWebView.isValidHttpUrl(this.mUrl));
        this.mCoverView.setFragment(this);
        this.mCoverView.setCoverEventListener(new CoverEventHandler());
        // Marks the initial web view so its first navigation stays in place (see
        // shouldOverrideUrl).
        this.mCoverView.getProgressWebView().getWebView().markReloadPending();
        this.mCoverView.setContentBackground(-1);
        this.mCoverView.setLoadingVisible(false);
        this.pWebView = this.mCoverView.getProgressWebView();
        this.pWebView.setListener(this.webViewListener);
        this.pWebView.setUrlHandler(this);
        // Refresh re-requests the original URL rather than the current one. A "chromewebdata"
        // error page is reloaded instead, and reloading skips the handler messages.
        this.pWebView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                WebFragment.this.pWebView.autoRefresh = true;
                String originalUrl = WebFragment.this.mWebView.getOriginalUrl();
                if (!TextUtils.isEmpty(originalUrl)) {
                    WebFragment.this.mWebView.stopLoading();
                    if (originalUrl.contains("data:text/html,chromewebdata")) {
                        WebFragment.this.mWebView.reload();
                        return;
                    }
                    if (!TextUtils.isEmpty(WebFragment.this.postData)) {
                        WebFragment.this.mWebView.postUrl(originalUrl, WebFragment.this.postData.getBytes());
                    } else {
                        WebFragment.this.mWebView.loadUrl(originalUrl);
                    }
                    if (WebFragment.this.mHandler != null) {
                        WebFragment.this.mHandler.removeMessages(1);
                        WebFragment.this.mHandler.sendEmptyMessage(2);
                    }
                }
            }
        });
        if (!enablePull) {
            this.pWebView.disableRefresh();
        }
        this.mWebView = this.pWebView.getWebView();
        this.mWebView.setForwardEnabled(false);
        this.mWebView.setFragment(this);
        if (urlHidesTitle && isRoundTitle) {
            this.mWebView.setRoundedClip(true);
        } else {
            this.mWebView.setRoundedClip(false);
        }
        if (this.isShowTitle) {
            this.mToolbar = this.mCoverView.getToolbar();
            // This branch runs only when titles are shown, so the value passed is always 0
            // (View.VISIBLE).
            this.mToolbar.setVisibility(this.isShowTitle ? 0 : 8);
            this.mToolbar.setStatusBarEnabled(getIsImmersive() && this.needHandleImmersive);
            refreshCoverDelayed();
        } else if (getIsImmersive() && this.needHandleImmersive) {
            // Without a toolbar, immersive mode adds the status bar height to the top padding so
            // content starts below the status bar.
            this.mCoverView.setPadding(this.mCoverView.getPaddingLeft(), this.mCoverView.getPaddingTop() + CommonUtils.getStatusBarHeight(), this.mCoverView.getPaddingRight(), this.mCoverView.getPaddingBottom());
        }
        // Even with the title hidden by the URL, the toolbar is fetched so it gets status-bar
        // settings and is registered for theme changes below.
        if (urlHidesTitle) {
            ZYToolbar toolbar = this.mCoverView.getToolbar();
            this.mToolbar = toolbar;
            if (toolbar != null) {
                toolbar.setStatusBarEnabled(getIsImmersive() && this.needHandleImmersive);
                this.mToolbar.updateStatusBarPadding(false);
            }
        }
        // A load is skipped here when isLoad is false or loading is deferred to onResume.
        if (this.isLoad && !this.loadDataOnVisible) {
            if (!TextUtils.isEmpty(this.postData)) {
                loadUrlWithPostData(this.mUrl, this.postData);
            } else {
                loadUrlIfValid(this.mUrl);
            }
        }
        addThemeView(this.mCoverView.getProgressWebView());
        ZYToolbar zYToolbar = this.mToolbar;
        if (zYToolbar != null) {
            addThemeView(zYToolbar);
            this.mToolbar.onThemeChanged(true);
        }
        return this.mCoverView;
    }

    /**
     * Exceptions from super are ignored so the web view is still stopped, detached and destroyed.
     */
    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
        } catch (Exception ignored) {
        }
        if (this.pWebView != null) {
            this.pWebView.stopPageLoad();
        }
        try {
            // The web view is removed from its parent before destroy(). Failures are only logged.
            ViewParent parent = this.mWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(this.mWebView);
            }
            this.mWebView.removeAllViews();
            this.mWebView.destroy();
        } catch (Throwable throwable) {
            Logger.error("log", throwable.getMessage());
        }
        HandlerThread handlerThread = this.handlerThread;
        if (handlerThread != null) {
            handlerThread.quit();
        }
    }

    @Override
    public void onFragmentResult(int i, int i2, Intent intent) {
        super.onFragmentResult(i, i2, intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        this.isResumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean notificationsEnabled = CommonUtils.areNotificationsEnabled(getContext());
        // Compares the booleans as strings, so it is true when the stored and current readings
        // differ. A reload happens only when followSystemTheme is set.
        if (this.followSystemTheme && !String.valueOf(this.isNightMode).equals(String.valueOf(notificationsEnabled))) {
            this.mWebView.reload();
            this.isNightMode = CommonUtils.areNotificationsEnabled(getContext());
        }
        this.isResumed = true;
        // When loading was deferred, each resume may reload the page, and the first resume also
        // starts the initial load of mUrl.
        if (this.loadDataOnVisible) {
            reloadIfNeeded();
            if (!this.isUrlLoaded) {
                loadUrlIfValid(this.mUrl);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Forces isLoad to true on recreation, whatever the original argument said.
        bundle.putBoolean(KEY_IS_LOAD, true);
    }

    public OnlineCoverView getCoverView() {
        return this.mCoverView;
    }

    public boolean isFragmentResumed() {
        return this.isResumed;
    }

    public ProgressWebView getProgressView() {
        return this.pWebView;
    }

    public String getCurrentUrl() {
        return this.mCurrentUrl;
    }

    /**
     * Cached after the first call. Web views that extend AbsDownloadWebView are linked to this
     * fragment once.
     */
    public WebView getSystemWebView() {
        if (this.mSystemWebView == null) {
            this.mSystemWebView = this.mCoverView.getWebView();
            WebView webView = this.mSystemWebView;
            if (webView instanceof AbsDownloadWebView) {
                ((AbsDownloadWebView) webView).setFragment(this);
            }
        }
        return this.mSystemWebView;
    }

    /**
     * Null before onCreateView has created pWebView.
     */
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        ProgressWebView progressWebView = this.pWebView;
        if (progressWebView != null) {
            return progressWebView.asSwipeRefreshLayout();
        }
        return null;
    }

    public ZYToolbar getToolbar() {
        return this.mToolbar;
    }

    public String getUrl() {
        return this.mUrl;
    }

    /**
     * Event 1 is back/close: finish this fragment if isClose is set, otherwise let the activity
     * handle back. Event 2 closes all cover fragments in MainActivity or finishes any other
     * activity. Other codes are ignored.
     */
    public class CoverEventHandler implements OnlineCoverView.CoverEventListener {
        public CoverEventHandler() {
        }

        @Override
        public void onCoverEvent(OnlineCoverView onlineCoverView, int i, Object obj) {
            if (i == 1) {
                if (WebFragment.this.isClose) {
                    WebFragment.this.finish();
                } else {
                    WebFragment.this.getActivity().onBackPressed();
                }
            } else if (i == 2) {
                if (WebFragment.this.getActivity() instanceof MainActivity) {
                    WebFragment.this.getCoverFragmentManager().closeAll();
                } else {
                    WebFragment.this.getActivity().finish();
                }
            }
        }
    }

    public CustomWebView getCustomWebView() {
        return this.mWebView;
    }

    @Override
    public boolean canRecyle() {
        return false;
    }

    @Override
    public String getEnterEvent() {
        return null;
    }

    @Override
    public int getInputMode() {
        // 16 is WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE.
        return 16;
    }

    @Override
    @NonNull
    public String getPage() {
        return null;
    }

    @Override
    @NonNull
    public String getPageType() {
        return null;
    }

    /**
     * Needs "book.php" or "/zybk/detail/index" plus "key=17B", and a non-empty "key" value after
     * "17B" that is not "NULL". Example: "book.php?key=17B123" gives "123" and returns true;
     * "key=17BNULL" returns false.
     */
    public boolean isBookDetailUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (!((url.contains("book.php") || url.contains("/zybk/detail/index")) && url.contains("key=17B"))) {
            return false;
        }
        String queryParameter = Uri.parse(url).getQueryParameter("key");
        if (queryParameter == null) {
            return false;
        }
        String strSubstring = queryParameter.substring(queryParameter.indexOf("17B") + 3);
        return (TextUtils.isEmpty(strSubstring) || "NULL".equalsIgnoreCase(strSubstring)) ? false : true;
    }

    @Override
    public boolean hasWebView() {
        return true;
    }

    /**
     * True only while pWebView exists and reports that it is loading.
     */
    public boolean isWebViewReady() {
        return this.pWebView != null && this.pWebView.isLoading();
    }

    @Override
    public void setPresenter(Object obj) {
    }
}
