// Stand-in for the KS (Kuaishou) ad SDK (not served): a placeholder reward video. Showing it covers the activity
// with a solid "AD" card; the "video" ends after a few seconds, the reward is verified, and the close button
// (content description "Close") ends the ad. Callbacks come on the main looper as the SDK's would.
package com.kwad.sdk.api;

import adstandin.PlaceholderScreen;

import android.app.Activity;
import android.util.Log;

import com.kwad.sdk.api.model.AdExposureFailedReason;

import java.util.Collections;
import java.util.Map;

public class KsRewardVideoAd {

    private final long posId;
    private final Map<String, Object> mediaExtraInfo;
    private RewardAdInteractionListener listener;
    private boolean shown;

    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoSkipToEnd(long playDuration);

        void onVideoPlayStart();

        void onRewardVerify();
    }

    KsRewardVideoAd(long posId, String requestId) {
        this.posId = posId;
        this.mediaExtraInfo = Collections.singletonMap("request_id", requestId);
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
        Log.i(KsAdSDK.TAG, "reward ad win, posId=" + posId + ", ecpm=" + bidEcpm + ", second=" + highestLossPrice);
    }

    public void reportAdExposureFailed(int status, AdExposureFailedReason reason) {
        Log.i(KsAdSDK.TAG, "reward ad loss, posId=" + posId + ", status=" + status + ", " + reason);
    }

    public Map<String, Object> getMediaExtraInfo() {
        return mediaExtraInfo;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        final RewardAdInteractionListener l = listener;
        if (shown) {
            Log.w(KsAdSDK.TAG, "reward ad already shown, posId=" + posId);
            if (l != null) l.onVideoPlayError(-1, 0);
            return;
        }
        shown = true;
        Log.i(KsAdSDK.TAG, "show reward ad, posId=" + posId + ", sound=" + (config == null || config.isVideoSoundEnable()));
        new PlaceholderScreen(activity, false, 0xFFEF6C00, new PlaceholderScreen.Events() {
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
                if (l == null) return;
                l.onVideoPlayEnd();
                l.onRewardVerify();
            }

            @Override
            public void onSkip() {
                if (l != null) l.onVideoSkipToEnd(0);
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
