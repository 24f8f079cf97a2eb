// Stand-in for the KS (Kuaishou) ad SDK (not served): a placeholder splash ad. Its view is a solid panel reading
// "AD" (tap = click) with a "Skip" button; once on screen it reports the show, and ends by itself after a few
// seconds unless skipped. Callbacks come on the main looper as the SDK's would.
package com.kwad.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.Map;

public class KsSplashScreenAd {

    static final long SHOW_MS = 3000;

    private final long posId;
    private final Map<String, Object> mediaExtraInfo;

    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowError(int code, String extra);

        void onAdShowEnd();

        void onAdShowStart();

        void onSkippedAd();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();

        void onDownloadTipsDialogCancel();
    }

    KsSplashScreenAd(long posId, String requestId) {
        this.posId = posId;
        this.mediaExtraInfo = Collections.singletonMap("request_id", requestId);
    }

    /**
     * Always 0 here, unlike the real SDK, which returns the ad's bidding price.
     */
    public int getECPM() {
        return 0;
    }

    public Map<String, Object> getMediaExtraInfo() {
        return mediaExtraInfo;
    }

    /**
     * The view is a fixed card with a three-second timer rather than the network's creative, and
     * none of the download-tips callbacks is ever called.
     */
    public View getView(Context context, SplashScreenAdInteractionListener listener) {
        if (context == null) return null;
        return new SplashView(context, listener);
    }

    private static final class SplashView extends FrameLayout {
        private final Handler main = new Handler(Looper.getMainLooper());
        private final SplashScreenAdInteractionListener listener;
        private boolean started;
        private boolean ended;
        private final Runnable endTask = this::onShowEnd;

        SplashView(Context context, SplashScreenAdInteractionListener l) {
            super(context);
            this.listener = l;
            float density = context.getResources().getDisplayMetrics().density;
            setBackgroundColor(0xFF263238);

            TextView card = new TextView(context);
            card.setText("AD");
            card.setTextColor(Color.WHITE);
            card.setTextSize(56);
            card.setGravity(Gravity.CENTER);
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(0xFFE65100);
            shape.setCornerRadius(12 * density);
            card.setBackground(shape);
            card.setOnClickListener(v -> {
                if (!ended && listener != null) listener.onAdClicked();
            });
            int side = Math.round(260 * density);
            addView(card, new LayoutParams(side, side, Gravity.CENTER));

            TextView skip = new TextView(context);
            skip.setText("Skip");
            skip.setContentDescription("Skip");
            skip.setTextColor(Color.WHITE);
            skip.setTextSize(16);
            int pad = Math.round(8 * density);
            skip.setPadding(pad * 2, pad, pad * 2, pad);
            GradientDrawable skipShape = new GradientDrawable();
            skipShape.setColor(0xFF616161);
            skipShape.setCornerRadius(16 * density);
            skip.setBackground(skipShape);
            skip.setOnClickListener(v -> {
                if (finish()) listener.onSkippedAd();
            });
            LayoutParams lp = new LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
            lp.setMargins(pad * 2, pad * 4, pad * 2, pad * 2);
            addView(skip, lp);
        }

        private void onShowEnd() {
            if (finish()) listener.onAdShowEnd();
        }

        /** True for the first end of the show (time up or skipped). */
        private boolean finish() {
            if (ended) return false;
            ended = true;
            main.removeCallbacks(endTask);
            return listener != null;
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            if (started || ended) return;
            started = true;
            main.post(() -> {
                if (listener != null) listener.onAdShowStart();
            });
            main.postDelayed(endTask, SHOW_MS);
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            main.removeCallbacks(endTask);
            ended = true;
        }
    }
}
