// Stand-in for the KS (Kuaishou) ad SDK (not served): a placeholder full-screen video. Showing it covers the
// activity with a solid "AD" card that can be skipped ("Skip") or closed after its few-second "video" ends
// ("Close"). Callbacks come on the main looper as the SDK's would.
package com.kwad.sdk.api;

import adstandin.PlaceholderScreen;

import android.app.Activity;
import android.util.Log;

import com.kwad.sdk.api.model.AdExposureFailedReason;

public class KsFullScreenVideoAd {

    private final long posId;
    private FullScreenVideoAdInteractionListener listener;
    private boolean shown;

    public interface FullScreenVideoAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedVideo();
    }

    KsFullScreenVideoAd(long posId) {
        this.posId = posId;
    }

    /**
     * Always 0 here, unlike the real SDK, which returns the ad's bidding price.
     */
    public int getECPM() {
        return 0;
    }

    /**
     * Win and loss reports here and below are only logged, not sent to the ad network as the real
     * SDK does.
     */
    public void setBidEcpm(long bidEcpm, long highestLossPrice) {
        Log.i(KsAdSDK.TAG, "full screen ad win, posId=" + posId + ", ecpm=" + bidEcpm + ", second=" + highestLossPrice);
    }

    public void reportAdExposureFailed(int status, AdExposureFailedReason reason) {
        Log.i(KsAdSDK.TAG, "full screen ad loss, posId=" + posId + ", status=" + status + ", " + reason);
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
        final FullScreenVideoAdInteractionListener l = listener;
        if (shown) {
            Log.w(KsAdSDK.TAG, "full screen ad already shown, posId=" + posId);
            if (l != null) l.onVideoPlayError(-1, 0);
            return;
        }
        shown = true;
        Log.i(KsAdSDK.TAG, "show full screen ad, posId=" + posId + ", sound=" + (config == null || config.isVideoSoundEnable()));
        new PlaceholderScreen(activity, true, 0xFFF57C00, new PlaceholderScreen.Events() {
            @Override
            public void onShow() {
                if (l != null) l.onVideoPlayStart();
            }

            @Override
            public void onClick() {
                if (l != null) l.onAdClicked();
            }

            @Override
            public void onComplete() {
                if (l != null) l.onVideoPlayEnd();
            }

            @Override
            public void onSkip() {
                if (l != null) l.onSkippedVideo();
            }

            @Override
            public void onClose() {
                if (l != null) l.onPageDismiss();
            }

            @Override
            public void onError() {
                if (l != null) l.onVideoPlayError(-1, 0);
            }
        }).show();
    }
}
