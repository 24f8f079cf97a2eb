// Stand-in for the CSJ (Pangle) ad SDK (not served): hands out loaders that fill every valid request with a
// placeholder ad, answering on the main looper after a short delay; no network.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class TTAdManager {

    static final long LOAD_DELAY_MS = 200;

    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new Native(context);
    }

    private static final class Native implements TTAdNative {
        private final Handler main = new Handler(Looper.getMainLooper());
        private final Context context;

        Native(Context context) {
            this.context = context;
        }

        /** Null when the request can be served, else the reason it can't. */
        private String refuse(AdSlot adSlot) {
            if (!TTAdSdk.isInitSuccess()) return "sdk not init";
            if (adSlot == null || TextUtils.isEmpty(adSlot.getCodeId())) return "code id is empty";
            if (context == null) return "context is null";
            return null;
        }

        private static Map<String, Object> extraInfo() {
            Map<String, Object> info = new HashMap<>();
            info.put("request_id", UUID.randomUUID().toString());
            return info;
        }

        @Override
        public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
            main.postDelayed(() -> {
                String reason = refuse(adSlot);
                if (reason != null) {
                    Log.w(TTAdSdk.TAG, "loadRewardVideoAd error: " + reason);
                    listener.onError(40000, reason);
                    return;
                }
                // Every request that passes refuse is filled; the Pangle SDK may instead answer
                // onError for no fill or a network failure.
                TTRewardVideoAd ad = new TTRewardVideoAd(adSlot.getCodeId(), extraInfo());
                listener.onRewardVideoAdLoad(ad);
                // Cached follows load at once since nothing is downloaded; the SDK reports it once
                // the video file is stored.
                listener.onRewardVideoCached(ad);
            }, LOAD_DELAY_MS);
        }

        @Override
        public void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener) {
            main.postDelayed(() -> {
                String reason = refuse(adSlot);
                if (reason != null) {
                    Log.w(TTAdSdk.TAG, "loadFullScreenVideoAd error: " + reason);
                    listener.onError(40000, reason);
                    return;
                }
                TTFullScreenVideoAd ad = new TTFullScreenVideoAd(adSlot.getCodeId(), extraInfo());
                listener.onFullScreenVideoAdLoad(ad);
                listener.onFullScreenVideoCached(ad);
            }, LOAD_DELAY_MS);
        }
    }
}
