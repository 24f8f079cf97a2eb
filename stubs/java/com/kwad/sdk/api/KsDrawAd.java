// Stand-in for the KS (Kuaishou) ad SDK (not served): a placeholder draw (full-screen feed) video ad. Its view
// is a solid panel reading "AD" (tap = click); on screen it reports the show and plays a few-second "video",
// pausing when taken off screen. Callbacks come on the main looper as the SDK's would.
package com.kwad.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.kwad.sdk.api.model.AdExposureFailedReason;

public class KsDrawAd {

    static final long VIDEO_MS = 3000;

    private final long posId;
    private AdInteractionListener listener;

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onVideoPlayStart();

        void onVideoPlayPause();

        void onVideoPlayResume();

        void onVideoPlayEnd();

        void onVideoPlayError();
    }

    KsDrawAd(long posId) {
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
        Log.i(KsAdSDK.TAG, "draw ad win, posId=" + posId + ", ecpm=" + bidEcpm + ", second=" + highestLossPrice);
    }

    public void reportAdExposureFailed(int status, AdExposureFailedReason reason) {
        Log.i(KsAdSDK.TAG, "draw ad loss, posId=" + posId + ", status=" + status + ", " + reason);
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getDrawView(Context context) {
        if (context == null) return null;
        return new DrawView(context);
    }

    private final class DrawView extends FrameLayout {
        private final Handler main = new Handler(Looper.getMainLooper());
        private boolean shown;
        private boolean playing;
        private boolean ended;
        private final Runnable endTask = () -> {
            playing = false;
            ended = true;
            if (listener != null) listener.onVideoPlayEnd();
        };

        DrawView(Context context) {
            super(context);
            setBackgroundColor(0xFF212121);
            TextView card = new TextView(context);
            card.setText("AD");
            card.setTextColor(Color.WHITE);
            card.setTextSize(48);
            card.setGravity(Gravity.CENTER);
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(0xFFF4511E);
            card.setBackground(shape);
            card.setOnClickListener(v -> {
                if (listener != null) listener.onAdClicked();
            });
            float density = context.getResources().getDisplayMetrics().density;
            int side = Math.round(200 * density);
            addView(card, new LayoutParams(side, side, Gravity.CENTER));
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            if (ended) return;
            final boolean first = !shown;
            shown = true;
            playing = true;
            main.post(() -> {
                if (listener == null) return;
                if (first) {
                    listener.onAdShow();
                    listener.onVideoPlayStart();
                } else {
                    listener.onVideoPlayResume();
                }
            });
            // Play end is a fixed three-second timer rather than the end of a real video, and
            // onVideoPlayError is never called by this view.
            main.postDelayed(endTask, VIDEO_MS);
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            if (!playing) return;
            playing = false;
            main.removeCallbacks(endTask);
            if (listener != null) listener.onVideoPlayPause();
        }
    }
}
