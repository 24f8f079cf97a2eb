/*
 * Wraps a custom web view in a pull-to-refresh layout and drives the refresh spinner and an error
 * overlay from the web view's numeric events. initView creates the web view, makes it the refresh
 * target and attaches webViewListener. That listener updates the shared loading flag, shows the
 * error view or schedules its removal, and then forwards each event to the optional external
 * ViewCallback. The class also acts as the web view's URL interceptor, handing decisions to an
 * optional UrlHandler, and recolors the spinner when the theme changes.
 */
package com.cybevia.muyujy.ui.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cybevia.muyujy.R;
import com.cybevia.muyujy.base.theme.listener.ThemeChangeListener;
import com.cybevia.muyujy.base.theme.loader.ThemeManager;
import com.cybevia.muyujy.tools.Logger;

import swipeRefreshLayout.NumbSwipeRefreshLayout;

public class ProgressWebView extends NumbSwipeRefreshLayout implements CustomWebView.UrlInterceptor, ThemeChangeListener {

    public interface UrlHandler {

        boolean shouldOverrideUrl(ProgressWebView webView, String url);
    }

    public interface FinishListener {

        public void onFinish();
    }

    public CustomWebView webView;
    public Context context;
    public boolean loading;
    public ViewCallback listener;
    public View errorView = null;
    public boolean autoRefresh;
    public boolean nested = true;
    public UrlHandler urlHandler;
    public FinishListener finishListener;

    /**
     * One shared instance, so webViewListener can post it either at once or after a delay, and
     * repeated posts all hide the spinner the same way.
     */
    public Runnable stopRefreshTask = new Runnable() {
        @Override
        public void run() {
            setRefreshing(false);
        }
    };

    /**
     * The child-count test refers to the web view's parent, which is this layout. More than two
     * children is taken to mean the error view is attached, so removal only runs while it is
     * shown.
     */
    public Runnable removeErrorTask = new Runnable() {
        @Override
        public void run() {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent == null) return;
            if (parent.getChildCount() > 2) {
                parent.removeView(errorView);
            }
            // Requests a redraw even when nothing was removed.
            parent.postInvalidate();
        }
    };

    public ProgressWebView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ProgressWebView(Context context, boolean nested) {
        super(context);
        this.context = context;
        this.nested = nested;
        initView();
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        initWebView();
        autoRefresh = true;
        setTargetView(webView);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setImagesEnabled(true);
        webView.attachCallback(webViewListener);
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    public void setListener(ViewCallback listener) {
        this.listener = listener;
    }

    /**
     * Cancels any pending removeErrorTask first, so an error arriving within the 200 ms removal
     * delay keeps the overlay. A child count above two means the overlay is already attached, so
     * it is never added twice.
     */
    public void showErrorPage() {
        Handler handler = getHandler();
        if (handler != null) handler.removeCallbacks(removeErrorTask);
        if (getChildCount() > 2) return;

        inflateErrorPage();

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // The error view is inflated once and reused. It is detached from any earlier parent
        // because adding a view that still has a parent throws.
        if (errorView.getParent() != null) ((ViewGroup) errorView.getParent()).removeView(errorView);
        addView(errorView, lp);
    }

    @Override
    public boolean intercept(CustomWebView webView, String url) {
        // Returns false, letting the web view handle the URL, when no UrlHandler is set.
        return urlHandler != null && urlHandler.shouldOverrideUrl(this, url);
    }

    @Override
    public int getChildDrawingOrder(int childCount, int i) {
        // Clamps the index returned by the parent layout so it never passes the last child, even
        // after the error view raises the child count.
        return Math.min(super.getChildDrawingOrder(childCount, i), childCount - 1);
    }

    public void clearPage() {
        webView.stopLoading();
        webView.clearView();
    }

    public void disableRefresh() {
        setEnabled(false);
    }

    public void enableRefresh() {
        setEnabled(true);
    }

    public ViewCallback getWebViewListener() {
        return webViewListener;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measures the error overlay with this layout's own specs and lays it over the full
        // measured area. Otherwise it would have no size.
        if (errorView != null) {
            errorView.measure(widthMeasureSpec, heightMeasureSpec);
            errorView.layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
        }
    }

    @Override
    public void onThemeChanged(boolean isLightModel) {
        setColorSchemeColors(ThemeManager.getInstance().getColor(R.color.theme_color_font));
    }

    public CustomWebView getWebView() {
        return webView;
    }

    /**
     * Returns true when the back action was consumed. An active refresh is cancelled first,
     * without navigating. Otherwise the web view goes back unless its redirect flag is set, and
     * autoRefresh is turned back on so the next page load shows the spinner.
     */
    public boolean goBack2() {
        if (isRefreshing()) {
            setRefreshing(false);
            return true;
        }
        if (!webView.isUrlRedirectFlagged() && webView.goBackIfPossible()) {
            setAutoRefresh(true);
            return true;
        }
        return false;
    }

    /**
     * 延迟发送 去除错误页面消息
     */
    public void postRemoveErrorPage() {
        Handler handler = getHandler();
        // The 200 ms delay gives showErrorPage a window to cancel the removal. With no Handler,
        // meaning the view is not attached, nothing is scheduled.
        if (handler != null) handler.postDelayed(removeErrorTask, 200);
    }

    /**
     * Returns true only when a refresh spinner was active and has been hidden. A null web view, an
     * idle spinner or any exception thrown while stopping all return false.
     */
    public boolean stopPageLoad() {
        if (webView == null) return false;
        try {
            webView.stopLoading();
            if (isRefreshing()) {
                setRefreshing(false);
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public void inflateErrorPage() {
        // Inflates only on first use. Both retry views share one listener that stops the current
        // load and reloads. A failed lookup is logged and leaves the overlay without working
        // buttons.
        if (errorView == null) {
            errorView = View.inflate(context, R.layout.online_error, null);
            OnClickListener l = new OnClickListener() {
                @Override
                public void onClick(View view) {
                    webView.stopLoading();
                    webView.reload();
                }
            };
            try {
                View btn = errorView.findViewById(R.id.online_error_img_retry);
                View btn2 = errorView.findViewById(R.id.online_error_btn_retry);
                btn2.setOnClickListener(l);
                btn.setOnClickListener(l);

            } catch (Throwable e) {
                Logger.error("initErrorPage", e);
            }
        }
    }

    public void initWebView() {
        setColorSchemeResources(R.color.color_common_text_accent);
        try {
            // The catch branch repeats the same construction, so a second failure propagates out
            // of the constructor.
            webView = new CustomNestWebView(context, nested);
        } catch (Throwable e) {
            webView = new CustomNestWebView(context, nested);
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(webView, lp);
        // From here on the web view asks this layout, through intercept, whether to override each
        // URL.
        webView.setUrlInterceptor(this);
    }

    public boolean isLoading() {
        return loading;
    }

    public void loadUrl2(String url) {
        webView.loadUrl(url);
    }

    public void setWebViewMode(int mode) {
        webView.setLoadMode(mode);
    }

    public void setUrlHandler(UrlHandler urlHandler) {
        this.urlHandler = urlHandler;
    }

    public void setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public ViewCallback webViewListener = new ViewCallback() {
        @Override
        public void onEvent(CustomWebView view, int event, Object result) {
            // Event 1 marks loading and event 3 clears it. Event 0 also clears it and shows the
            // error page. Events 1 and 8 start the spinner only when autoRefresh is on. Events 3,
            // 0 and 5 hide it if it is showing. Event 6 schedules removal of the error page.
            switch (event) {
                case 3:
                    loading = false;
                    if (isRefreshing()) post(stopRefreshTask);
                    if (finishListener != null)
                        finishListener.onFinish();
                    break;
                case 1:
                    loading = true;
                    if (autoRefresh && !isRefreshing()) {
                        setRefreshing(true);
                    }
                    break;
                case 0:
                    loading = false;
                    if (isRefreshing()) post(stopRefreshTask);
                    showErrorPage();
                    break;
                case 8:
                    if (autoRefresh && !isRefreshing()) {
                        setRefreshing(true);
                    }
                    break;
                case 7:
                    // Event 7 carries an Integer. For example, a value of 100 schedules
                    // stopRefreshTask 500 ms later, while 60 does nothing.
                    int newProgress = (Integer) result;
                    if (newProgress >= 100) {
                        postDelayed(stopRefreshTask, 500);
                    }
                    break;
                case 6:
                    postRemoveErrorPage();
                    break;
                case 5:
                    if (isRefreshing()) post(stopRefreshTask);
                    break;
            }
            // Forwarded after the internal handling, so the external listener sees the loading
            // flag and spinner state already updated.
            if (listener != null) {
                listener.onEvent(view, event, result);
            }
        }
    };

    /**
     * 获取Swipe
     */
    public SwipeRefreshLayout asSwipeRefreshLayout(){
        return this;
    }
}
