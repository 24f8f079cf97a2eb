/*
 * A WebView base that holds the state for one pending download: a DownloadInfo parsed from JSON, a
 * flag for whether it is registered, optional timeout settings and a back-reference to the hosting
 * WebFragment. Each constructor passes the new view to CommonUtils.removeWebViewInterfaces before
 * anything else can use it. loadUrl clears urlLoaded every time a load starts.
 * unregisterDownloadJs drops the registration and the DownloadInfo together, so
 * hasDownloadCallback turns false afterwards.
 */
package com.cybevia.muyujy.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.cybevia.muyujy.tools.CommonUtils;
import com.cybevia.muyujy.tools.Logger;
import com.cybevia.muyujy.tools.StringUtils;
import com.cybevia.muyujy.ui.fragment.WebFragment;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbsDownloadWebView extends WebView
{
    public long timeout;

    public boolean useTimeout = false;

    public DownloadInfo downloadInfo;

    public boolean registered;

    /**
     * Volatile, so a write from one thread is seen by reads on another without extra locking.
     */
    public volatile boolean urlLoaded;

    public WebFragment fragment = null;

    public long getTimeout() {
        return this.timeout;
    }

    public WebFragment getFragment() {
        return this.fragment;
    }

    public DownloadInfo getDownloadInfo() {
        return this.downloadInfo;
    }

    public boolean hasDownloadCallback() {
        // True only when a DownloadInfo is set and its callback string is non-empty.
        return this.downloadInfo != null && this.downloadInfo.hasCallback();
    }

    public boolean getRegistered() {
        return this.registered;
    }

    public boolean getUseTimeout() {
        return this.useTimeout;
    }

    public void setDownloadInfo(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public void setFragment(WebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
        // Cleared after super.loadUrl has been called, so the flag reads false once any new load
        // has begun.
        this.urlLoaded = false;
    }

    public AbsDownloadWebView(Context context) {
        super(context);
        CommonUtils.removeWebViewInterfaces(this);
    }

    public AbsDownloadWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        CommonUtils.removeWebViewInterfaces(this);
    }

    public AbsDownloadWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        CommonUtils.removeWebViewInterfaces(this);
    }

    public void setUseTimeout(boolean useTimeout) {
        // Turning the timeout on or off this way also resets the timeout value to 0.
        this.setTimeoutConfig(useTimeout, 0);
    }

    public void setTimeoutConfig(boolean useTimeout, long timeout) {
        this.useTimeout = useTimeout;
        this.timeout = timeout;
    }

    public void unregisterDownloadJs() {
        Logger.logDebug("LOG", "----------unregisterDownloadJS------------");
        this.registered = false;
        this.downloadInfo = null;
    }

    @Override
    public void onAttachedToWindow() {
        // Any Throwable from the WebView's own attach handling is logged and swallowed, so
        // attaching this view never propagates the failure to its parent.
        try {
            super.onAttachedToWindow();
        }
        catch(Throwable throwable) {
            Logger.logThrowable(throwable);
        }
    }

    public static final class DownloadInfo {
        public String callback;
        public String packageName;
        public String apkName;

        public boolean hasCallback() {
            return !StringUtils.isEmpty(this.callback);
        }

        public void parseJson(JSONObject json) {
            try {
                // getString throws JSONException when "Callback" is absent. The catch then leaves
                // packageName and apkName unassigned, which means null on a fresh object. The
                // other two keys fall back to "" when absent.
                this.callback = json.getString("Callback");
                this.packageName = json.optString("PackageName", "");
                this.apkName = json.optString("ApkName", "");
            }
            catch(JSONException e) {
                Logger.logError("log", e.getMessage());
            }
        }
    }

}
