/*
 * Holds static channel and build identifiers for use elsewhere in the app. channel, channelExtras
 * and innerVersion are computed by static initializers, in declaration order, the first time the
 * class is used. Each goes through MApplication.getInstance(), so the application object must
 * exist by then. refreshChannel can later replace channel, and the network type and
 * common-parameter methods pass straight through to DeviceInfo.
 */
package com.cybevia.muyujy.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.cybevia.muyujy.dg.ChannelConfig;
import com.cybevia.muyujy.tools.Logger;

import java.util.Map;

/**
 * 渠道信息
 */
public class ChannelInfo {

    public static final String DEFAULT_APP_KEY = "zyf612fb";
    public static final String DEFAULT_APP_SECRET = "zy487ebf";
    public static final String PRODUCT_ID = "501669";
    /**
     * appKey and appId both start with the default key and are plain public fields, so any code
     * may reassign them.
     */
    public static String appKey = DEFAULT_APP_KEY;
    public static String appId = DEFAULT_APP_KEY;
    public static String channel = readChannelCode();
    public static Map<String, String> channelExtras = readWalleExtras();
    public static String defaultChannelId = "17991103";
    public static String defaultProductId = PRODUCT_ID;
    public static String defaultPlatformId = "65";
    /** The manifest's version code, reported to the ad layer as the app's inner version. */
    public static String innerVersion = readInnerVersion();

    /**
     * Returns versionCode as a string, so 120 becomes "120". Any failure, including a missing
     * application instance, gives an empty string.
     */
    public static String readInnerVersion() {
        try {
            Context context = MApplication.getInstance();
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPackageName() {
        return DeviceInfo.getPackageName();
    }

    public static String readChannelCode() {
        String ch = ChannelUtils.getChannel(MApplication.getInstance());
        // TextUtils.isEmpty is true for null as well as for an empty string, so either one falls
        // back to the fixed code.
        if (TextUtils.isEmpty(ch)) {
            return "416810";
        }
        return ch;
    }

    public static Map<String, String> readWalleExtras() {
        com.meituan.android.walle.ChannelInfo info = ChannelUtils.getChannelInfo(MApplication.getInstance());
        // Returns null when no channel info is attached, so channelExtras may be null and callers
        // must check.
        if (info != null) {
            return info.getExtraInfo();
        }
        return null;
    }

    public static int getNetworkType() {
        return DeviceInfo.getNetworkType(MApplication.getInstance());
    }

    public static int getNetworkTypeOf(Context context) {
        return DeviceInfo.getNetworkType(context);
    }

    public static String getChannel() {
        return channel;
    }

    public static String getDefaultChannelId() {
        return defaultChannelId;
    }

    public static String getCommonParams() {
        return DeviceInfo.getCommonParams(AppState.getAppContext());
    }

    public static String getCommonParamsOf(Context context) {
        return DeviceInfo.getCommonParams(context);
    }

    /**
     * The channel is read again only if that lookup succeeds.
     * Any failure is logged and the old channel is kept.
     */
    public static void refreshChannel() {
        // Device info is initialised before the lookup, so it happens even when the lookup then
        // fails.
        DeviceInfo.initDeviceInfo(AppState.getAppContext());
        try {
            ApplicationInfo appInfo = AppState.getAppContext().getPackageManager().getApplicationInfo(AppState.getAppContext().getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null) {
                channel = readChannelCode();
                // A channel stored on the debug page overrides the one read.
                channel = ChannelConfig.getChannel();
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
    }
}
