// Stand-in for the CSJ (Pangle) ad SDK (not served): init keeps the config and answers on the main looper; no network.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

public final class TTAdSdk {

    static final String TAG = "TTAdSdk";

    private static final TTAdManager MANAGER = new TTAdManager();
    private static volatile TTAdConfig config;
    private static volatile boolean initSuccess;

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig adConfig, InitCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (context == null || adConfig == null || TextUtils.isEmpty(adConfig.getAppId())) {
                Log.e(TAG, "init fail: context or app id missing");
                if (callback != null) callback.fail(4000, "appId or context is empty");
                return;
            }
            config = adConfig;
            initSuccess = true;
            Log.i(TAG, "init success, appId=" + adConfig.getAppId() + ", app=" + adConfig.getAppName());
            if (callback != null) callback.success();
        });
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    static boolean isInitSuccess() {
        return initSuccess;
    }

    static TTAdConfig getConfig() {
        return config;
    }
}
