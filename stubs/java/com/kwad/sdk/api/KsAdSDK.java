// Stand-in for the KS (Kuaishou) ad SDK (not served): init keeps the config and answers on the main looper; no network.
package com.kwad.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

public final class KsAdSDK {

    static final String TAG = "KsAdSDK";

    private static final KsLoadManager LOAD_MANAGER = new PlaceholderLoadManager();
    private static volatile SdkConfig config;
    private static volatile Context context;

    private KsAdSDK() {
    }

    public static boolean init(Context ctx, SdkConfig sdkConfig) {
        if (ctx == null || sdkConfig == null || TextUtils.isEmpty(sdkConfig.getAppId())) {
            Log.e(TAG, "init fail: context or app id missing");
            final KsInitCallback callback = sdkConfig == null ? null : sdkConfig.getInitCallback();
            if (callback != null) {
                new Handler(Looper.getMainLooper()).post(() -> callback.onFail(40001, "appId or context is empty"));
            }
            return false;
        }
        context = ctx.getApplicationContext();
        config = sdkConfig;
        Log.i(TAG, "init success, appId=" + sdkConfig.getAppId());
        final KsInitCallback callback = sdkConfig.getInitCallback();
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(callback::onSuccess);
        }
        return true;
    }

    public static KsLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }

    static boolean isInitialized() {
        return config != null && context != null;
    }
}
