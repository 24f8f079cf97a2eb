// Stand-in for the CSJ (Pangle) ad SDK (not served): a placeholder reward video. Showing it covers the activity
// with a solid "AD" card; the "video" ends after a few seconds, the reward arrives, and the close button
// (content description "Close") ends the ad. Callbacks come on the main looper as the SDK's would.
package com.bytedance.sdk.openadsdk;

import adstandin.PlaceholderScreen;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;

public class TTRewardVideoAd {

    private final String codeId;
    private final Map<String, Object> mediaExtraInfo;
    private RewardAdInteractionListener listener;
    private boolean showDownLoadBar = true;
    private Double price;
    private boolean shown;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        @Deprecated
        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();
    }

    TTRewardVideoAd(String codeId, Map<String, Object> mediaExtraInfo) {
        this.codeId = codeId;
        this.mediaExtraInfo = mediaExtraInfo;
    }

    public Map<String, Object> getMediaExtraInfo() {
        return mediaExtraInfo;
    }

    /**
     * Only logged, not reported to an ad server as the SDK does.
     */
    public void win(Double auctionPrice) {
        Log.i(TTAdSdk.TAG, "reward win, codeId=" + codeId + ", price=" + auctionPrice);
    }

    public void loss(Double auctionPrice, String lossReason, String winBidder) {
        Log.i(TTAdSdk.TAG, "reward loss, codeId=" + codeId + ", price=" + auctionPrice + ", reason=" + lossReason);
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    /**
     * Stored but never read by the placeholder screen; in the Pangle SDK this hides the download
     * bar while the video plays.
     */
    public void setShowDownLoadBar(boolean show) {
        this.showDownLoadBar = show;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        final RewardAdInteractionListener l = listener;
        if (shown) {
            Log.w(TTAdSdk.TAG, "reward ad already shown, codeId=" + codeId);
            if (l != null) l.onVideoError();
            return;
        }
        shown = true;
        new PlaceholderScreen(activity, false, 0xFF1565C0, new PlaceholderScreen.Events() {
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
                if (l == null) return;
                l.onVideoComplete();
                // Reward is always valid with a fixed amount 1 and name "reward"; the SDK takes
                // these from the ad position's settings.
                l.onRewardVerify(true, 1, "reward", 0, "");
                Bundle extra = new Bundle();
                extra.putString("reward_name", "reward");
                extra.putInt("reward_amount", 1);
                l.onRewardArrived(true, 0, extra);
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
                if (l != null) l.onVideoError();
            }
        }).show();
    }
}
