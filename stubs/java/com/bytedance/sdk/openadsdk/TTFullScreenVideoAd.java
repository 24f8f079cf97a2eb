// Stand-in for the CSJ (Pangle) ad SDK (not served): a placeholder full-screen video. Showing it covers the
// activity with a solid "AD" card that can be skipped ("Skip") or closed after its few-second "video" ends
// ("Close"). Callbacks come on the main looper as the SDK's would.
package com.bytedance.sdk.openadsdk;

import adstandin.PlaceholderScreen;

import android.app.Activity;
import android.util.Log;

import java.util.Map;

public class TTFullScreenVideoAd {

    private final String codeId;
    private final Map<String, Object> mediaExtraInfo;
    private FullScreenVideoAdInteractionListener listener;
    private boolean shown;

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    TTFullScreenVideoAd(String codeId, Map<String, Object> mediaExtraInfo) {
        this.codeId = codeId;
        this.mediaExtraInfo = mediaExtraInfo;
    }

    public Map<String, Object> getMediaExtraInfo() {
        return mediaExtraInfo;
    }

    /**
     * Bidding results are only logged here; the Pangle SDK reports win and loss prices to its ad
     * server.
     */
    public void win(Double auctionPrice) {
        Log.i(TTAdSdk.TAG, "full screen win, codeId=" + codeId + ", price=" + auctionPrice);
    }

    /**
     * winBidder is ignored here, where the SDK sends it along with the loss notice.
     */
    public void loss(Double auctionPrice, String lossReason, String winBidder) {
        Log.i(TTAdSdk.TAG, "full screen loss, codeId=" + codeId + ", price=" + auctionPrice + ", reason=" + lossReason);
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        final FullScreenVideoAdInteractionListener l = listener;
        if (shown) {
            Log.w(TTAdSdk.TAG, "full screen ad already shown, codeId=" + codeId);
            return;
        }
        shown = true;
        new PlaceholderScreen(activity, true, 0xFF0277BD, new PlaceholderScreen.Events() {
            @Override
            public void onShow() {
                if (l != null) l.onAdShow();
            }

            @Override
            public void onClick() {
                if (l != null) l.onAdVideoBarClick();
            }

            @Override
            public void onComplete() {
                if (l != null) l.onVideoComplete();
            }

            @Override
            public void onSkip() {
                if (l != null) l.onSkippedVideo();
            }

            @Override
            public void onClose() {
                if (l != null) l.onAdClose();
            }

            @Override
            public void onError() {
                Log.w(TTAdSdk.TAG, "full screen ad could not be shown, codeId=" + codeId);
            }
        }).show();
    }
}
