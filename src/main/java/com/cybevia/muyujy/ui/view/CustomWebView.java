/*
 * A WebView subclass that rewrites URLs passed to loadUrl and loadNewUrl, hands URLs whose scheme
 * is not in INTERNAL_SCHEMES to other apps when one can take them, shows and hides the host
 * activity's "dealing" prompt, and reports page events to a ViewCallback. attachCallback must run
 * first: it stores the callback, applies settings and installs the WebViewClient and
 * WebChromeClient whose hooks drive the shared state. The pendingLoads counter rises in
 * onPageStarted and falls on override, error and finish, and it decides when the prompt hides and
 * when an error is reported. Per-URL status maps keyed by the original URL are filled on the main
 * thread and read by the is* queries. The host context must be an ActivityBase, since prompt
 * messages and external launches cast to it.
 */
package com.cybevia.muyujy.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.OverScroller;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cybevia.muyujy.R;
import com.cybevia.muyujy.account.AccountUrlHelper;
import com.cybevia.muyujy.app.AppState;
import com.cybevia.muyujy.app.ChannelInfo;
import com.cybevia.muyujy.app.DeviceInfo;
import com.cybevia.muyujy.app.MApplication;
import com.cybevia.muyujy.base.ActivityBase;
import com.cybevia.muyujy.net.NetUrls;
import com.cybevia.muyujy.net.dns.DnsManager;
import com.cybevia.muyujy.tools.CollectionUtils;
import com.cybevia.muyujy.tools.CommonUtils;
import com.cybevia.muyujy.tools.Logger;
import com.cybevia.muyujy.tools.StoragePaths;
import com.cybevia.muyujy.tools.StringUtils;

import java.net.URI;
import java.util.HashSet;
import java.util.List;

import swipeRefreshLayout.MultiSwipeRefreshLayout;

// 自定义WebView：处理网址改写、外部协议跳转、加载提示与加载状态回调
public class CustomWebView extends NestedWebView {
    public static final int STATE_NONE = -1;
    public static final int STATE_OFF = 0;
    public static final int STATE_ON = 1;
    /**
     * Values for loadMode read by applyCacheMode; any other value picks the cache mode from the
     * network state.
     */
    public static final int LOAD_MODE_CACHE_ELSE_NETWORK = 1;
    public static final int LOAD_MODE_NO_CACHE = 2;

    // 由WebView自身处理、不交给外部应用打开的协议
    public static final HashSet<String> INTERNAL_SCHEMES = CollectionUtils.toHashSet(new String[]{
            "about", "data", "file", "http", "https", "inline", "javascript"
    });

    public interface ScrollListener {
        void onScrolled(int dx, int dy);
    }

    /**
     * Receives the vertical finger movement computed in onTouchEvent; may be null.
     */
    public ScrollListener scrollListener;
    /**
     * Y of the previous DOWN or MOVE event, used as the base of the next delta.
     */
    public float lastTouchY;
    public boolean suppressLoad;
    public ViewCallback callback;
    /**
     * Set by onReceivedError or a 403 page title, cleared by loadUrl, loadNewUrl, reload and
     * attachCallback; while set, onPageStarted shows no prompt and received titles are replaced by
     * an error tip.
     */
    public boolean hasError;
    public boolean sessionValid = false;
    public boolean interceptTouch = false;
    public boolean pageFinishing = false; // 页面是否正在加载
    public int loadMode;

    /**
     * Count of loads in flight: onPageStarted adds one after lifting a negative value to zero,
     * while shouldOverrideUrlLoading and a non-blank onPageFinished each subtract one, so it can
     * go negative between pages.
     */
    public int pendingLoads;
    /**
     * Both maps are keyed by the page's original URL and written only by saveRedirectStatus and
     * saveUrlStatus on the main thread; redirectStatus values 1 and 2 and urlStatus values 0 and 1
     * are tested by the is* queries.
     */
    public ArrayMap<String, Integer> redirectStatus = new ArrayMap<>();
    public ArrayMap<String, Integer> urlStatus = new ArrayMap<>();
    /**
     * Last URL passed to onPageFinished, including blank ones.
     */
    public String finishedUrl;

    public String pendingUrl;
    public boolean forwardEnabled = true;

    public interface UrlInterceptor {
        boolean intercept(CustomWebView view, String url);
    }
    /**
     * Consulted by handleUrlOverride only after no external app took the URL; its return value
     * becomes the override result.
     */
    public UrlInterceptor urlInterceptor;
    /**
     * Kept until the next postUrl replaces it, so every reload after a POST repeats that POST.
     */
    public byte[] postData; // 保存POST请求数据，重新加载时再次提交

    public String referrer;
    // 圆角裁剪相关
    public boolean roundedClip = false;
    public Path clipPath = new Path();
    public RectF clipBounds = new RectF();
    /**
     * Eight radii in pairs for top-left, top-right, bottom-right and bottom-left, so only the two
     * top corners are rounded, with radius 35.
     */
    public float[] cornerRadii = {
            35,35,35,35,
            0,0,
            0, 0
    };
    public String sourceUrl;
    public boolean needsClearHistory;   // 页面加载完成后清理历史记录

    /**
     * Created lazily by startScrollAnimation and stepped by computeScroll.
     */
    public OverScroller scroller;

    /**
     * Set when a finish ends in error or offline, cleared by a clean finish; the prompt's cancel
     * listener turns it into hasError.
     */
    public boolean needsReload; // 是否需要重新加载

    /**
     * Guards hideDialog so the hide message goes out once per shown prompt.
     */
    public boolean dialogHidden; // 是否已隐藏加载提示
    public int lastCacheMode = -1;

    public boolean cacheEnabled = true;
    /**
     * Set by markReloadPending and cleared when a non-blank title arrives, either in
     * onReceivedTitle or onPageFinished.
     */
    public boolean reloadPending;
    public boolean initialFlag = false;

    public CustomWebView(Context context) {
        super(context);
        initFromContext(context);
    }

    /**
     * The flag argument is not read; this behaves like the one-argument constructor.
     */
    public CustomWebView(Context context, boolean flag) {
        super(context);
        initFromContext(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromContext(context);
    }

    // 能后退时后退，始终返回false
    public boolean goBackIfPossible() {
        if (canGoBack()) {
            goBack();
        }
        return false;
    }

    /**
     * Decides whether the URL should leave the WebView. Empty input, a URL java.net.URI cannot
     * parse, and any scheme in INTERNAL_SCHEMES give false. Otherwise the URL is parsed as an
     * intent URI (flag 1 is Intent.URI_INTENT_SCHEME); an intent naming a package counts as
     * handleable, and one without a package needs an activity that resolves through the current
     * activity's package manager. Any exception, including one from a null current activity, is
     * logged and yields false.
     */
    public boolean canHandleExternally(String url) {
        try {
            if (StringUtils.isNullOrEmpty(url)) {
                return false;
            }
            URI uri = new URI(url);
            String scheme = uri.getScheme();
            if (INTERNAL_SCHEMES.contains(scheme)) {
                return false;
            }
            Intent intent = Intent.parseUri(url, 1);
            if (intent.getPackage() == null
                    && AppState.getCurrentActivity().getPackageManager().resolveActivity(intent, 0) == null) {
                return false;
            }
            return true;
        } catch (Exception e) {
            Logger.error("canExternalAppHandleUrl:", e);
            return false;
        }
    }

    // 通过反射把自身从 mAttachInfo.mScrollContainers 中移除
    public void removeFromScrollContainers() {
        // Runs from onDetachedFromWindow; reflection on hidden framework fields may throw, so any
        // Throwable is logged and ignored.
        try {
            Object attachInfo = CommonUtils.getFieldValue(this, "mAttachInfo");
            if (attachInfo == null) {
                return;
            }
            List<View> containers = (List<View>) CommonUtils.getFieldValue(attachInfo, "mScrollContainers");
            if (containers == null) {
                return;
            }
            for (int index = 0; index < containers.size(); index++) {
                if (containers.get(index) == this) {
                    containers.remove(index);
                }
            }
        } catch (Throwable th) {
            Logger.debug("log", th.getMessage());
        }
    }

    public void requestClearHistory() {
        needsClearHistory = true;
    }

    public String getFinishedUrl() {
        return this.finishedUrl;
    }

    public String getSourceUrl() {
        return this.sourceUrl;
    }

    public String getReferrer() {
        return this.referrer;
    }

    public ScrollListener getScrollListener() {
        return this.scrollListener;
    }

    // 隐藏加载提示
    private void hideDialog() {
        // Message 4 goes to the activity handler only on the first call after showDealingDialog
        // reset the flag; later calls do nothing.
        if (!this.dialogHidden) {
            this.dialogHidden = true;
            Logger.info("dialog", "WebView hide");
            ((ActivityBase) getContext()).getHandler().sendEmptyMessage(4);
        }
    }

    private void initFromContext(Context context) {
        CommonUtils.resetAccessibilityState(context);
    }

    /**
     * Maps loadMode to a WebSettings cache mode before a load: 1 gives LOAD_CACHE_ELSE_NETWORK, 2
     * gives LOAD_NO_CACHE, and any other value uses LOAD_CACHE_ELSE_NETWORK when ChannelInfo
     * reports network type -1 and LOAD_DEFAULT otherwise. A failure while setting it is only
     * logged.
     */
    private void applyCacheMode() {
        int mode = this.loadMode ;
        int mode2;
        if (mode == 1) {
            mode2 = WebSettings.LOAD_CACHE_ELSE_NETWORK;
        } else if (mode != 2) {
            mode2 = ChannelInfo.getNetworkType() == -1 ? WebSettings.LOAD_CACHE_ELSE_NETWORK : WebSettings.LOAD_DEFAULT;
        } else {
            mode2 = WebSettings.LOAD_NO_CACHE;
        }
        try {
            getSettings().setCacheMode(mode2);
        } catch (Exception e) {
            Logger.debug("log", e.getMessage());
        }
    }

    /**
     * True for a null or empty URL, and otherwise only for a URL starting with "http" that NetUrls
     * accepts as an API URL.
     */
    public static boolean isValidHttpUrl(String url) {
        return TextUtils.isEmpty(url) || (url.startsWith("http") && NetUrls.isApiUrl(url));
    }

    /**
     * True only when redirectStatus holds 2 for the current original URL; a missing URL or entry
     * gives false.
     */
    public boolean isRedirectedUrl() {
        if (TextUtils.isEmpty(getOriginalUrl())) {
            return false;
        }
        Integer num = this.redirectStatus.get(getOriginalUrl());
        return num != null && 2 == num;
    }

    public boolean isCacheEnabled() {
        return this.cacheEnabled;
    }

    public boolean isReloadPending() {
        return this.reloadPending;
    }

    /**
     * True when there is no original URL, no urlStatus entry for it, or an entry of 0;
     * isUrlCacheFlagged is the check for 1.
     */
    public boolean isUrlUncached() {
        if (TextUtils.isEmpty(getOriginalUrl())) {
            return true;
        }
        Integer num = this.urlStatus.get(getOriginalUrl());
        return num == null || num == 0;
    }

    public boolean isUrlCacheFlagged() {
        if (TextUtils.isEmpty(getOriginalUrl())) {
            return false;
        }
        Integer num = this.urlStatus.get(getOriginalUrl());
        return num != null && 1 == num;
    }

    public boolean isSuppressLoad() {
        return this.suppressLoad;
    }

    /**
     * Same lookup as isRedirectedUrl, but tests for value 1.
     */
    public boolean isUrlRedirectFlagged() {
        if (TextUtils.isEmpty(getOriginalUrl())) {
            return false;
        }
        Integer num = this.redirectStatus.get(getOriginalUrl());
        return num != null && 1 == num;
    }

    /**
     * Like loadUrl, but skips the load when the rewritten URL equals the current original URL, so
     * calling it again for the showing page does nothing, and it does not check the
     * pull-to-refresh marker. Rewriting applies the DNS host replacement, then common parameters,
     * then account parameters.
     */
    public void loadNewUrl(String url) {
        try {
            if (StringUtils.isEmpty(url)) {
                return;
            }
            this.hasError = false;
            // Set before the load starts, so this load uses it.
            CustomWebView.invokeApplyCacheMode(CustomWebView.this);
            String rewritten = AccountUrlHelper.appendAccountParams(NetUrls.withCommonParams(DnsManager.getInstance().applyHostReplace(url)));
            if (rewritten.equals(getOriginalUrl())) {
                return;
            }
            super.loadUrl(rewritten);
        } catch (Throwable th) {
            Logger.debug("log", th.getMessage());
        }
    }

    public void setInterceptTouch(boolean value) {
        this.interceptTouch = value;
    }

    /**
     * Steps the scroller started by startScrollAnimation: each frame moves to its current Y with X
     * forced to 0 and invalidates to request the next frame until the animation ends.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        OverScroller overScroller = this.scroller;
        if (overScroller != null && overScroller.computeScrollOffset()) {
            scrollTo(0, this.scroller.getCurrY());
            invalidate();
        }
    }

    public boolean isInterceptTouch() {
        return this.interceptTouch;
    }

    /**
     * Before each touch is passed on, a page that is an http URL but not an API URL makes
     * AppState.setPageEnabled(false) run; other pages leave that state alone.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        String url = getOriginalUrl();
        if (NetUrls.isHttpUrl(url) && !NetUrls.isApiUrl(url)) {
            AppState.setPageEnabled(false);
        }
        return super.dispatchTouchEvent(event);
    }

    public void markReloadPending() {
        this.reloadPending = true;
    }

    public void setLoadMode(int mode) {
        this.loadMode = mode;
    }

    public void setSessionValid(boolean value) {
        this.sessionValid = value;
    }

    /**
     * Wraps the platform call so any Throwable becomes an empty string; callers here test with
     * TextUtils.isEmpty, which covers both.
     */
    @Override
    public String getOriginalUrl() {
        try {
            return super.getOriginalUrl();
        } catch (Throwable th) {
            Logger.debug("log", th.getMessage());
            return "";
        }
    }

    public void setCacheEnabled(boolean enabled) {
        this.cacheEnabled = enabled;
    }

    public void setSourceUrl(String value) {
        this.sourceUrl = value;
    }

    public void setReferrer(String value) {
        this.referrer = value;
    }

    public void setUrlInterceptor(UrlInterceptor interceptor) {
        this.urlInterceptor = interceptor;
    }

    public void setSuppressLoad(boolean suppress) {
        this.suppressLoad = suppress;
    }

    /**
     * Goes through the same rewrite chain as loadNewUrl, but clears hasError after rewriting and
     * loads even if the page is already showing. A rewritten URL containing closePullToRefresh=1
     * first disables pull-to-refresh on the enclosing layout. Empty URLs are ignored and all
     * failures are only logged.
     */
    @Override
    public void loadUrl(String url) {
        try {
            if (StringUtils.isEmpty(url)) {
                return;
            }
            // Set before the load starts, so this load uses it.
            applyCacheMode();

            String rewritten = AccountUrlHelper.appendAccountParams(NetUrls.withCommonParams(DnsManager.getInstance().applyHostReplace(url)));
            this.hasError = false;
            if (rewritten != null && rewritten.contains("closePullToRefresh=1")) {
                setRefreshEnabled(false);
            }
            super.loadUrl(rewritten);
        } catch (Throwable th) {
            Logger.debug("log", th.getMessage());
        }
    }

    /**
     * Path clipping in onDraw uses a software layer; passing false only stops the clipping and
     * leaves the layer type as it is.
     */
    public void setRoundedClip(boolean enabled) {
        this.roundedClip = enabled;
        if (enabled) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    // 找到最近的 SwipeRefreshLayout 父布局，若为 MultiSwipeRefreshLayout 则设置下拉刷新开关
    public void setRefreshEnabled(boolean enabled) {
        SwipeRefreshLayout swipeRefreshLayout;
        View view = this;
        // Only the nearest SwipeRefreshLayout counts, because the walk stops at the first match or
        // at a parent that is not a View.
        while (true) {
            ViewParent parent = view.getParent();
            if (parent == null || !(parent instanceof View)) {
                swipeRefreshLayout = null;
                break;
            } else if (parent instanceof SwipeRefreshLayout) {
                swipeRefreshLayout = (SwipeRefreshLayout) parent;
                break;
            } else {
                view = (View) parent;
            }
        }
        if (swipeRefreshLayout != null && (swipeRefreshLayout instanceof MultiSwipeRefreshLayout)) {
            ((MultiSwipeRefreshLayout) swipeRefreshLayout).setPullEnabled(enabled);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeFromScrollContainers();
    }

    /**
     * With roundedClip on, the clip path is rebuilt each frame in scrolled coordinates, so the
     * rounded top edge follows the visible area rather than the top of the page; at scrollY 500
     * and height 1000 the rectangle spans Y 500 to 1500.
     */
    @Override
    public void onDraw(@NonNull Canvas canvas) {
        if (this.roundedClip) {
            int scrollX = getScrollX();
            int scrollY = getScrollY();
            this.clipPath.reset();
            this.clipBounds.set(0f, scrollY, scrollX + getWidth(), scrollY + getHeight());
            clipPath.addRoundRect(clipBounds, cornerRadii, Path.Direction.CW);
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
    }

    /**
     * Focus changes are passed on, but any Throwable from the platform is logged and swallowed.
     */
    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        try {
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
        } catch (Throwable th) {
            Logger.debug("log", th.getMessage());
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
    }

    /**
     * On DOWN only the Y is recorded; on MOVE the listener gets dx 0 and dy equal to current Y
     * minus the last Y, so a finger moving from 200 to 180 reports -20 and the base becomes 180.
     * The event always reaches the WebView afterwards.
     */
    @Override
    public boolean onTouchEvent(MotionEvent me) {
        switch (me.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (this.scrollListener != null) {
                    this.scrollListener.onScrolled(0, (int) (me.getY() - this.lastTouchY));
                }
                this.lastTouchY = me.getY();
                break;
            case MotionEvent.ACTION_DOWN:
                this.lastTouchY = me.getY();
                break;
        }
        return super.onTouchEvent(me);
    }


    /**
     * Toggles network image loading by inverting the flag into setBlockNetworkImage.
     */
    public void setImagesEnabled(boolean enabled) {
        getSettings().setBlockNetworkImage(!enabled);
    }

    /**
     * Remembers the body so reload can resend it.
     */
    @Override
    public void postUrl(String url, byte[] data) {
        this.postData = data;
        super.postUrl(url, data);
    }

    /**
     * Records the status for whatever original URL is current when the posted runnable runs on the
     * main thread, not at call time; an empty URL drops the value.
     */
    public void saveUrlStatus(final int status) {
        MApplication.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                String originalUrl = CustomWebView.this.getOriginalUrl();
                if (TextUtils.isEmpty(originalUrl)) {
                    return;
                }
                CustomWebView.getUrlStatus(CustomWebView.this).put(originalUrl, Integer.valueOf(status));
            }
        });
    }

    /**
     * Same as saveUrlStatus, but writes redirectStatus.
     */
    public void saveRedirectStatus(final int status) {
        MApplication.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                String originalUrl = CustomWebView.this.getOriginalUrl();
                if (TextUtils.isEmpty(originalUrl)) {
                    return;
                }
                CustomWebView.getRedirectStatus(CustomWebView.this).put(originalUrl, Integer.valueOf(status));
            }
        });
    }

    /**
     * After the normal reload, a saved POST body causes history to be cleared and the same
     * original URL to be posted again with it, which stores the body again through postUrl.
     */
    @Override
    public void reload() {
        this.hasError = false;
        super.reload();
        if (this.postData != null) {
            clearHistory();
            postUrl(getOriginalUrl(), this.postData);
        }
    }

    /**
     * Sends event 9 with the status; callback is only set by attachCallback, so this needs that
     * call first.
     */
    public void sendStatus(int status) {
        callback.onEvent(this, 9, status);
    }

    public void setForwardEnabled(boolean enabled) {
        this.forwardEnabled = enabled;
    }

    /**
     * A URL an external app can handle is launched as an ACTION_VIEW intent, and true is returned
     * only when startActivityIfNeeded starts it. Otherwise, or if launching throws, the
     * urlInterceptor decides, and without one the WebView loads the URL itself.
     */
    public boolean handleUrlOverride(WebView view, String url) {
        if (canHandleExternally(url)) {
            try {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                if (((ActivityBase) getContext()).startActivityIfNeeded(intent, -1)) {
                    return true;
                }
            } catch (Exception e) {
                Logger.error("第三方协议链接打开失败", e);
            }
        }
        if (this.urlInterceptor != null) {
            return this.urlInterceptor.intercept(this, url);
        }
        return false;
    }

    /**
     * Starts an animated scroll from the current position to Y 0 with no horizontal change, so
     * scrollY 800 gives dy -800; computeScroll then moves the view frame by frame.
     */
    public void startScrollAnimation() {
        if (this.scroller == null) {
            this.scroller = new OverScroller(getContext());
        }
        scroller.startScroll(getScrollX(), getScrollY(), 0, 0 - getScrollY());
        invalidate();
    }

    /**
     * Binds the callback and prepares the view; call it before loading, since every client hook
     * and sendStatus read the callback without a null check.
     */
    public void attachCallback(ViewCallback callback) {
        this.callback = callback;
        // One named device model and two manufacturers on API 16 are switched to software
        // rendering.
        if ("HUAWEI MT1-U06".equalsIgnoreCase(DeviceInfo.model) || ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) && Build.VERSION.SDK_INT == 16) || ("Xiaomi".equalsIgnoreCase(Build.MANUFACTURER) && Build.VERSION.SDK_INT == 16)) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // Counter and error flag start fresh, then settings and the two clients below are
        // installed, replacing any clients set earlier.
        this.pendingLoads = 0;
        this.hasError = false;
        configureSettings();
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                // Each resource request is reported as event 2 with its URL.
                getCallback(CustomWebView.this).onEvent(CustomWebView.this, 2, url);
                super.onLoadResource(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each override decision subtracts one from pendingLoads, whether or not the URL
                // is then loaded; the next onPageStarted adds one and first lifts any negative
                // count to zero.
                setPendingLoads(CustomWebView.this, getPendingLoads(CustomWebView.this) - 1);
                if (CustomWebView.this.handleUrlOverride(view, url)) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            // HTTP error responses are ignored, so they neither set hasError nor change the
            // counter.
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any load error marks hasError. On sdkInt below 14 a zero count is first raised
                // to 2 and then lowered to 1; on those versions and on 23 a positive count is
                // lowered by one, so on 23 a count of 1 drops to 0, the next non-blank finish
                // takes it to -1, and the error branch there can fire.
                setHasError(CustomWebView.this,true);
                if (DeviceInfo.sdkInt < 14 && getPendingLoads(CustomWebView.this) == 0) {
                    setPendingLoads(CustomWebView.this,2);
                }
                if ((DeviceInfo.sdkInt < 14 || DeviceInfo.sdkInt == 23) && getPendingLoads(CustomWebView.this) > 0) {
                    setPendingLoads(CustomWebView.this,getPendingLoads(CustomWebView.this)-1);
                }

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Marks the page as loading, repairs a negative count and adds this page, so -1
                // becomes 0 and then 1. The prompt is shown only while no error is set, then event
                // 1 carries the URL.
                setPageFinishing(CustomWebView.this, true);
                if (getPendingLoads(CustomWebView.this) < 0) {
                    setPendingLoads(CustomWebView.this, 0);
                }
                setPendingLoads(CustomWebView.this, getPendingLoads(CustomWebView.this) + 1);
                if (!getHasError(CustomWebView.this)) {
                    invokeShowDealingDialog(CustomWebView.this);
                }

                getCallback(CustomWebView.this).onEvent(CustomWebView.this, 1, url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The URL and pageFinishing are updated for every finish, but the rest runs only
                // for a non-blank URL whose title is not about:blank, or is about:blank while an
                // error is set.
                setFinishedUrl(CustomWebView.this, url);
                setPageFinishing(CustomWebView.this, false);
                String title = view.getTitle();
                if (!"about:blank".equals(url) && (!"about:blank".equals(title) || getHasError(CustomWebView.this))) {
                    // A 403 page title is treated as a load error.
                    if ("403 Forbidden".equals(title)) {
                       setHasError(CustomWebView.this,true);
                    }

                    if (!TextUtils.isEmpty(title)) {
                        setReloadPending(CustomWebView.this, false);
                    }

                    // Event 4 carries the title, then this finish leaves the counter.
                    getCallback(CustomWebView.this).onEvent(CustomWebView.this, 4, title);
                    setPendingLoads(CustomWebView.this, getPendingLoads(CustomWebView.this) - 1);
                    // A finish with no error clears needsReload and sends event 6 with the URL.
                    if (!getHasError(CustomWebView.this)) {
                        setNeedsReload(CustomWebView.this, false);
                        getCallback(CustomWebView.this).onEvent(CustomWebView.this, 6, url);

                    }

                    // Event 0 with -1 and needsReload follow when an error left no load pending,
                    // or when ChannelInfo reports network type -1; on API 27 and up this only
                    // happens while nestedScrollActive is false.
                    if ((Build.VERSION.SDK_INT < 27 || !CustomWebView.this.nestedScrollActive) && ((getHasError(CustomWebView.this) && getPendingLoads(CustomWebView.this) <= 0) || ChannelInfo.getNetworkType() == -1)) {
                        getCallback(CustomWebView.this).onEvent(CustomWebView.this, 0, -1);
                        setNeedsReload(CustomWebView.this, true);
                    }

                    // Event 3 always closes a handled finish; the prompt hides here only when the
                    // count is exactly 0, so a negative count leaves hiding to onProgressChanged.
                    getCallback(CustomWebView.this).onEvent(CustomWebView.this, 3, url);
                    super.onPageFinished(view, url);
                    if (getPendingLoads(CustomWebView.this) == 0) {
                        invokeHideDialog(CustomWebView.this);
                    }

                    // A requested history clear runs 500 ms later on the view's handler, or at
                    // once when the view has no handler; the flag is reset either way.
                    if (getNeedsClearHistory(CustomWebView.this)) {
                        Handler handler = CustomWebView.this.getHandler();
                        if (handler != null) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        CustomWebView.this.clearHistory();
                                    } catch (Throwable e) {
                                        Logger.logThrowable(e);
                                    }
                                }
                            }, 500L);
                        } else {
                            CustomWebView.this.clearHistory();
                        }
                        setNeedsClearHistory(CustomWebView.this, false);
                    }
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress is scaled by 5/3 with integer division, so WebView progress 60 already
                // gives 100 and 90 gives 150; the scaled value is sent as event 7.
                int percent = ((newProgress * 5) / 3);

                getCallback(CustomWebView.this).onEvent(CustomWebView.this, 7, percent);
                // At a scaled 100 or more the prompt hides early unless two or more loads are
                // pending.
                if (percent >= 100 && getPendingLoads(CustomWebView.this) < 2) {
                    invokeHideDialog(CustomWebView.this);
                }
                Logger.debug("LOG", "percent:" + newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Blank titles are dropped; any other title clears reloadPending, becomes the
                // error tip while hasError is set, runs onTitleReceived and is sent as event 4.
                if ("about:blank".equals(title)) {
                    return;
                }

                Logger.debug("ireader2", "onReceivedTitle:" + title);
                setReloadPending(CustomWebView.this, false);
                if (getHasError(CustomWebView.this)) {
                    title = AppState.getStringById(R.string.tip_online_internet_error);
                }

                CustomWebView.this.onTitleReceived();
                getCallback(CustomWebView.this).onEvent(CustomWebView.this, 4, title);
                super.onReceivedTitle(view, title);
            }
        });
    }

    /**
     * Static accessors below let the anonymous clients and runnables reach the fields; each setter
     * returns the value it stores.
     */
    public static ViewCallback getCallback(CustomWebView customWebView) {
        return customWebView.callback;
    }

    public static String setFinishedUrl(CustomWebView customWebView, String str) {
        customWebView.finishedUrl = str;
        return str;
    }

    public static boolean setPageFinishing(CustomWebView customWebView, boolean value) {
        customWebView.pageFinishing = value;
        return value;
    }

    public static boolean setReloadPending(CustomWebView customWebView, boolean value) {
        customWebView.reloadPending = value;
        return value;
    }

    public static int setPendingLoads(CustomWebView customWebView, int pendingLoads) {
        customWebView.pendingLoads = pendingLoads;
        return pendingLoads;
    }

    public static int getPendingLoads(CustomWebView customWebView) {
        return customWebView.pendingLoads;
    }

    public static boolean setHasError(CustomWebView customWebView, boolean value) {
        customWebView.hasError = value;
        return value;
    }

    public static boolean getHasError(CustomWebView customWebView) {
        return customWebView.hasError;
    }

    public static boolean setNeedsReload(CustomWebView customWebView, boolean value) {
        customWebView.needsReload = value;
        return value;
    }

    public static boolean getNeedsClearHistory(CustomWebView customWebView) {
        return customWebView.needsClearHistory;
    }

    public static boolean setNeedsClearHistory(CustomWebView customWebView, boolean value) {
        customWebView.needsClearHistory = value;
        return value;
    }

    public static boolean isNeedsReload(CustomWebView customWebView) {
        return customWebView.needsReload;
    }


    // 显示“处理中”加载提示，取消时停止加载
    private void showDealingDialog() {
        // Reset so the next hideDialog sends its message. The activity's dialog listener, on
        // cancel, turns a pending needsReload into hasError and stops loading; then message 3 with
        // the tip text asks the activity handler to show the prompt.
        this.dialogHidden = false;
        ((ActivityBase) getContext()).setDialogListener(new AppState.Callback2() {
            @Override
            public void onResult(Object obj) {
                if (CustomWebView.isNeedsReload(CustomWebView.this)) {
                    CustomWebView.setHasError(CustomWebView.this,true);
                }

                CustomWebView.this.stopLoading();
            }
        }, null);
        Message message = new Message();
        message.what = 3;
        message.obj = CustomWebView.this.getResources().getString(R.string.dealing_tip);
        ((ActivityBase) CustomWebView.this.getContext()).getHandler().sendMessage(message);
    }

    public static ArrayMap getUrlStatus(CustomWebView customWebView) {
        return customWebView.urlStatus;
    }

    public static ArrayMap getRedirectStatus(CustomWebView customWebView) {
        return customWebView.redirectStatus;
    }

    public static void invokeApplyCacheMode(CustomWebView customWebView) {
        customWebView.applyCacheMode();
    }

    public static void invokeShowDealingDialog(CustomWebView customWebView) {
        customWebView.showDealingDialog();
    }

    public static void invokeHideDialog(CustomWebView customWebView) {
      customWebView.hideDialog();
    }

    /**
     * Applies fixed settings: JavaScript and DOM storage on, password and form saving off, a 50 MB
     * app cache in the temp directory, wide viewport, zoom, normal text size, and every kind of
     * file access off. Three named JavaScript interfaces are removed. JavaScript enabling is
     * guarded on its own so a failure there does not stop the rest.
     */
    public void configureSettings() {
        getContext();
        WebSettings settings = getSettings();
        try {
            settings.setJavaScriptEnabled(true);
        } catch (Throwable th) {
            Logger.debug("log", th.getMessage());
        }
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setSavePassword(false);
        settings.setSaveFormData(false);
        settings.setAppCacheEnabled(true);
        settings.setAppCachePath(StoragePaths.getTmpDir());
        settings.setAppCacheMaxSize(50 * 1024 * 1024);//50M
        settings.setUseWideViewPort(true);
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setSupportZoom(true);
        settings.setTextSize(WebSettings.TextSize.NORMAL);

        removeJavascriptInterface("searchBoxJavaBridge_");
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");
        this.getSettings().setSavePassword(false);

        try {
            // The suffix tags the app, version, channel and app key, with the app tag chosen by
            // package-name suffix and a default for an empty or unmatched name. The containment
            // check keeps repeated calls from stacking copies; any failure is only logged.
            String userAgentString = this.getSettings().getUserAgentString();
            StringBuffer stringBuffer = new StringBuffer();
            String packageName = getContext().getPackageName();
            if (TextUtils.isEmpty(packageName)) {
                stringBuffer.append(" zyApp/iReader");
            } else if (packageName.endsWith(".iReaderFree15")) {
                stringBuffer.append(" zyApp/freeReader");
            } else if (packageName.endsWith(".iReaderFree15.store")) {
                stringBuffer.append(" zyApp/samsungReader");
            } else {
                stringBuffer.append(" zyApp/iReader");
            }
            stringBuffer.append(" zyVersion/");
            stringBuffer.append("v1.0.3");
            stringBuffer.append(" zyChannel/");
            stringBuffer.append(ChannelInfo.channel);
            stringBuffer.append(" zyAppid/");
            stringBuffer.append(ChannelInfo.appKey);
            Logger.verbose("CustomWebView", "user agent: " + userAgentString);
            // 仅在尚未包含时把应用信息追加到原有 User-Agent 之后
            if (!userAgentString.contains(stringBuffer.toString())) {
                Logger.verbose("CustomWebView", "add user agent info!");
                stringBuffer.insert(0, userAgentString);
                this.getSettings().setUserAgentString(stringBuffer.toString());
            }
        } catch (Throwable th1) {
            Logger.logThrowable(th1);
        }
    }
}
