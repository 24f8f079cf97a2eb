/*
 * Builds a vertical frame for web pages in its constructor. It can hold a 48 dp ZYToolbar, and
 * below it a content FrameLayout fills the remaining height, holding a ProgressWebView with a
 * centred ProgressBar on top. The toolbar's navigation icon and the optional close button both
 * call sendCoverEvent, which forwards the event code to the registered listener. Taps made before
 * a listener is set are dropped. setFragment passes the WebFragment on to the inner web view as
 * well.
 */
package com.cybevia.muyujy.ui.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cybevia.muyujy.R;
import com.cybevia.muyujy.tools.CommonUtils;
import com.cybevia.muyujy.ui.fragment.WebFragment;
import com.cybevia.muyujy.ui.view.toolbar.ZYToolbar;

/**
 * Page frame for web content: an optional title bar with a back arrow (and a close button) above a
 * ProgressWebView with a loading indicator. Button taps are passed on as cover events:
 * 1 = back, 2 = close all.
 */
public class OnlineCoverView extends LinearLayout {
    /**
     * Event codes passed as the second argument of onCoverEvent; this class always sends null as
     * the data argument.
     */
    public static final int EVENT_BACK = 1;
    public static final int EVENT_CLOSE = 2;

    public interface CoverEventListener {
        void onCoverEvent(OnlineCoverView view, int event, Object data);
    }

    /**
     * Stays null when the frame is built with showTitle false, so callers of getToolbar must allow
     * for null.
     */
    public ZYToolbar toolbar;
    public FrameLayout contentLayout;
    public ProgressWebView progressWebView;
    public ProgressBar loadingView;
    public CoverEventListener coverEventListener;
    public WebFragment fragment;
    /**
     * Kept from the constructor, where it also sets whether the loading indicator starts out
     * visible.
     */
    public boolean validHttp;

    public OnlineCoverView(Activity activity, boolean showTitle, boolean isClose, boolean validHttp) {
        super(activity);
        this.validHttp = validHttp;
        setOrientation(VERTICAL);
        if (showTitle) {
            toolbar = new ZYToolbar(activity);
            addView(toolbar, new LayoutParams(LayoutParams.MATCH_PARENT, CommonUtils.dpToPxApp(48)));
            toolbar.setNavigationIcon(R.drawable.screens_nav_back);
            toolbar.setNavigationContentDescription("返回");
            toolbar.setNavigationOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendCoverEvent(EVENT_BACK);
                }
            });
            // The close button exists only when both showTitle and isClose are true; it sits at
            // the toolbar's end side at full toolbar height.
            if (isClose) {
                toolbar.addView(createButton("关闭", EVENT_CLOSE),
                        new ZYToolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
            }
        }
        contentLayout = new FrameLayout(activity);
        // Height 0 with weight 1 makes the content area take whatever height the toolbar leaves.
        addView(contentLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        progressWebView = new ProgressWebView(activity);
        contentLayout.addView(progressWebView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Added after the web view, so it draws on top of it.
        loadingView = new ProgressBar(activity);
        contentLayout.addView(loadingView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Pages of the app's own server show the indicator until the fragment decides.
        setLoadingVisible(validHttp);
    }

    /**
     * The event parameter is captured by the click listener, so each button reports its own code.
     */
    private TextView createButton(String text, final int event) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextSize(15);
        button.setTextColor(getResources().getColor(R.color.screens_text_primary));
        button.setGravity(Gravity.CENTER);
        int padding = CommonUtils.dpToPxApp(12);
        button.setPadding(padding, 0, padding, 0);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCoverEvent(event);
            }
        });
        return button;
    }

    private void sendCoverEvent(int event) {
        if (coverEventListener != null) {
            coverEventListener.onCoverEvent(this, event, null);
        }
    }

    public void setFragment(WebFragment fragment) {
        this.fragment = fragment;
        // Also hands the fragment down to the web view inside progressWebView, not only to this
        // frame.
        progressWebView.getWebView().setFragment(fragment);
    }

    public void setCoverEventListener(CoverEventListener listener) {
        this.coverEventListener = listener;
    }

    public ProgressWebView getProgressWebView() {
        return progressWebView;
    }

    public WebView getWebView() {
        return progressWebView.getWebView();
    }

    public ZYToolbar getToolbar() {
        return toolbar;
    }

    public void setContentBackground(int color) {
        contentLayout.setBackgroundColor(color);
    }

    public void setLoadingVisible(boolean visible) {
        loadingView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setPullEnabled(boolean enabled) {
        progressWebView.setPullEnabled(enabled);
    }

    /**
     * Lays the frame out again after the title bar changed its height (status bar padding).
     */
    public void refreshLayout() {
        // The toolbar is asked to lay out again only when it exists; then this frame is laid out
        // again so the content height is recomputed.
        if (toolbar != null) {
            toolbar.requestLayout();
        }
        requestLayout();
        invalidate();
    }
}
