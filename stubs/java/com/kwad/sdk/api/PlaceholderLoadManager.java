// Stand-in for the KS (Kuaishou) ad SDK (not served): fills every valid request with one placeholder ad,
// answering on the main looper after a short delay as the SDK would; no network.
package com.kwad.sdk.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Collections;
import java.util.UUID;

/**
 * Answers each request locally after a fixed 200 ms delay with exactly one ad, where the real
 * loader fetches ads over the network.
 */
final class PlaceholderLoadManager implements KsLoadManager {

    static final long LOAD_DELAY_MS = 200;
    static final int ERROR_NOT_INIT = 40003;

    private final Handler main = new Handler(Looper.getMainLooper());

    /** Null when the request can be served, else the reason it can't. */
    private static String refuse(KsScene scene) {
        if (!KsAdSDK.isInitialized()) return "sdk not init";
        if (scene == null || scene.getPosId() <= 0) return "invalid posId";
        return null;
    }

    private static String newRequestId() {
        return UUID.randomUUID().toString();
    }

    private void answer(KsScene scene, String what, ErrorSink onError, Runnable fill) {
        main.postDelayed(() -> {
            String reason = refuse(scene);
            if (reason != null) {
                Log.w(KsAdSDK.TAG, what + " error: " + reason);
                onError.onError(ERROR_NOT_INIT, reason);
            } else {
                fill.run();
            }
        }, LOAD_DELAY_MS);
    }

    private interface ErrorSink {
        void onError(int code, String msg);
    }

    @Override
    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
        answer(scene, "loadRewardVideoAd", listener::onError, () -> {
            KsRewardVideoAd ad = new KsRewardVideoAd(scene.getPosId(), newRequestId());
            listener.onRewardVideoResult(Collections.singletonList(ad));
            listener.onRewardVideoAdLoad(Collections.singletonList(ad));
        });
    }

    @Override
    public void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener listener) {
        answer(scene, "loadFullScreenVideoAd", listener::onError, () -> {
            KsFullScreenVideoAd ad = new KsFullScreenVideoAd(scene.getPosId());
            listener.onFullScreenVideoResult(Collections.singletonList(ad));
            listener.onFullScreenVideoAdLoad(Collections.singletonList(ad));
        });
    }

    @Override
    public void loadInterstitialAd(KsScene scene, InterstitialAdListener listener) {
        answer(scene, "loadInterstitialAd", listener::onError, () -> {
            listener.onRequestResult(1);
            listener.onInterstitialAdLoad(Collections.singletonList(new KsInterstitialAd(scene.getPosId())));
        });
    }

    @Override
    public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
        answer(scene, "loadSplashScreenAd", listener::onError, () -> {
            listener.onRequestResult(1);
            listener.onSplashScreenAdLoad(new KsSplashScreenAd(scene.getPosId(), newRequestId()));
        });
    }

    @Override
    public void loadDrawAd(KsScene scene, DrawAdListener listener) {
        answer(scene, "loadDrawAd", listener::onError,
                () -> listener.onDrawAdLoad(Collections.singletonList(new KsDrawAd(scene.getPosId()))));
    }
}
