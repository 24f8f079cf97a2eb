/*
 * Switches the app between two backend settings chosen from shared preferences. init restores the
 * stored channel and URL type. loadUrlType then applies the matching base URL and app key through
 * useDefaultUrls or useAlternateUrls. Each of those sets the URL and key first, then rebuilds
 * DeviceInfo's common parameters.
 */
package com.cybevia.muyujy.dg;

import android.content.SharedPreferences;

import com.cybevia.muyujy.app.AppState;
import com.cybevia.muyujy.app.ChannelInfo;
import com.cybevia.muyujy.app.DeviceInfo;
import com.cybevia.muyujy.app.MApplication;
import com.cybevia.muyujy.net.NetUrls;

public class ChannelConfig {

    public final static String CHANNEL_KEY = "com.torbedor.iReader.channel";
    public final static String URL_TYPE_KEY = "com.torbedor.iReader.UrlType";
    public final static String PREFS_NAME = "com.torbedor.iReader.dg.SP";
    public static boolean enabled = false;
    public static boolean overridden = false;
    public static int urlType = UrlType.DEFAULT_TYPE;

    public static class UrlType {
        public static final int DEFAULT_TYPE = 3;
        public static final int ALTERNATE_TYPE = 4;
    }

    /** Puts the debug page's stored channel and URL type in effect. */
    public static final void init() {
        ChannelInfo.channel = getChannel();
        loadUrlType(true);
    }

    public static boolean isValidUrlType(int val) {
        // Only 3 and 4, the two UrlType constants, pass.
        return val >= UrlType.DEFAULT_TYPE && val <= UrlType.ALTERNATE_TYPE;
    }

    public static void loadUrlType(boolean applyNow) {
        // Reset first, so a missing or out-of-range stored value leaves the default in effect. For
        // example, a stored 7 fails the check and the default URLs are applied.
        urlType = UrlType.DEFAULT_TYPE;
        SharedPreferences sp = MApplication.getInstance().getSharedPreferences(PREFS_NAME, AppState.getMultiProcessMode());
        int val = sp.getInt(URL_TYPE_KEY, urlType);
        if (isValidUrlType(val)) {
            urlType = val;
        }
        // After the check, urlType is always 3 or 4, so exactly one case runs.
        switch (urlType) {
            case UrlType.DEFAULT_TYPE: {
                useDefaultUrls();
                break;
            }
            case UrlType.ALTERNATE_TYPE: {
                useAlternateUrls();
                break;
            }
        }
    }

    public static void useDefaultUrls() {
        NetUrls.baseUrl = NetUrls.fallbackBaseUrl;
        ChannelInfo.appKey = "YOUR_DEFAULT_APP_KEY";
        DeviceInfo.buildCommonParams(AppState.getAppContext());
    }

    public static String getChannel() {
        SharedPreferences sp = MApplication.getInstance().getSharedPreferences(PREFS_NAME, AppState.getMultiProcessMode());
        // With nothing stored, this returns the current ChannelInfo.channel, so init leaves the
        // channel unchanged.
        return sp.getString(CHANNEL_KEY, ChannelInfo.channel);
    }

    public static void useAlternateUrls() {
        NetUrls.baseUrl = NetUrls.altBaseUrl;
        ChannelInfo.appKey = "YOUR_ALTERNATE_APP_KEY";

        DeviceInfo.buildCommonParams(AppState.getAppContext());
    }
}
