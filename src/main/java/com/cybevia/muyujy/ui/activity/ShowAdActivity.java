/*
 * A splash-ad screen. onCreate applies a theme, shows a WelcomeAdViewDummy as content and starts
 * loading the "SCREEN_1" splash ad. Every exit path sends message 15 to this activity's own
 * handler, which finishes it. That message is posted after 1 second when no strategy exists,
 * otherwise as a 5-second timeout, and the ad listener cancels or fires it as the ad loads, shows,
 * fails or closes. The back key is swallowed throughout. A click on the ad sets clicked, so the
 * screen finishes when it next resumes.
 */
package com.cybevia.muyujy.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cy.common.base.creative.IAdEntity;
import com.cybevia.muyujy.R;
import com.cybevia.muyujy.ad.AdLoader;
import com.cybevia.muyujy.ad.AdView;
import com.cybevia.muyujy.ad.inter.AdListenerAdapter;
import com.cybevia.muyujy.ad.strategy.SplashStrategyManager;
import com.cybevia.muyujy.ad.view.WelcomeAdViewDummy;
import com.cybevia.muyujy.app.AppState;
import com.cybevia.muyujy.base.ActivityBase;
import com.cybevia.muyujy.ui.view.ToastHelper;

public class ShowAdActivity extends ActivityBase {

    /**
     * Every message goes to onHandleMessage. getHandler returns this handler, so the base class
     * posts to the same queue.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ShowAdActivity.this.onHandleMessage(msg);
        }
    };
    public AdView adView;
    public long startTime;

    /**
     * The longest the splash waits for the ad to load or show before finishing.
     */
    public static final long SPLASH_TIMEOUT_MS = 5000L;




    /**
     * Set by an ad click, so that returning to this screen finishes it.
     */
    public boolean clicked = false;





    @Override
    public boolean isSupportTranslucentBar() {
        return false;
    }


    @Override
    public boolean isEnableGuesture() {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        onWindowReady();
    }

    private void onWindowReady() {
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 屏蔽返回键
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Consuming both the down and the up event keeps Back from closing the splash.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it takes effect for this window.
        setTheme(R.style.welcome_style_onCreate);
        startTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        FrameLayout rootView = new FrameLayout(this);
        rootView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.adView = new WelcomeAdViewDummy(this);
        setContentView((View) adView);
        loadSplashAd();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared on destroy to match onResume, which registers this activity while it is in
        // front.
        AppState.lastActivity = null;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppState.lastActivity = this;
        // After a click has opened another screen, coming back here ends the splash instead of
        // showing the ad again.
        if (clicked) {
            finish();
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        Intent callIntent = new Intent();
        callIntent.putExtras(intent);
        callIntent.putExtra("hasComponent", (intent.getComponent() != null));
        callIntent.setAction("startActivity");
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void finish() {
        super.finish();
        // No transition animation is played, unlike the base finish.
        overridePendingTransition(0, 0);
    }



    @Override
    public void onHandleMessage(Message message) {
        switch (message.what) {

            case 2:
                // Message 2 expects a String in obj.
                ToastHelper.showToast((String) message.obj);
                break;
            case 15:
                finish();
                break;
            case 24:
                // loadAd returned false, so finish now.
                if (!adView.loadAd()) {
                    // Message 24 ends the splash at once when the view reports that it loaded
                    // nothing.
                    handler.sendEmptyMessage(15);
                }
                break;
            case 22:
                // Message 22 is another route to finishing through message 15.
                handler.sendEmptyMessage(15);
                break;
        }
    }

    /**
     * 加载闪屏
     */
    private void loadSplashAd() {
        if (!SplashStrategyManager.INSTANCE.hasStrategy("SCREEN_1")) {
            // Without a strategy for this slot, no ad is loaded and the screen closes after 1
            // second.
            handler.sendEmptyMessageDelayed(15, 1000L);
            return;
        }
        // The timeout is armed before loading, so a loader that never calls back still ends the
        // splash.
        handler.sendEmptyMessageDelayed(15, SPLASH_TIMEOUT_MS);
        // A one-element array lets the anonymous listener write the click time, since captured
        // locals must be effectively final.
        final long[] clickTime = new long[1];
        AdLoader.INSTANCE.loadSplash(ShowAdActivity.this, "SCREEN_1", (ViewGroup) adView, new AdListenerAdapter() {
            @Override
            public void onAdShow(@Nullable IAdEntity adEntity) {
                super.onAdShow(adEntity);
                // Showing cancels the timeout, so the ad stays until it is closed.
                if (handler.hasMessages(15)) {
                    handler.removeMessages(15);
                }
            }

            @Override
            public void onAdClick(@Nullable IAdEntity adEntity) {
                super.onAdClick(adEntity);
                // 记录点击时间
                clickTime[0] = System.currentTimeMillis();
                clicked = true;
            }

            @Override
            public void onAdLoadFailed(@NonNull String adLander) {
                super.onAdLoadFailed(adLander);
                // A failure finishes at once only while the timeout is still pending. Once load or
                // show has cancelled it, a later failure does nothing.
                if (handler.hasMessages(15)) {
                    handler.removeMessages(15);
                    handler.sendEmptyMessage(15);
                }
            }

            @Override
            public void onAdLoadSuccess(@Nullable IAdEntity adEntity) {
                super.onAdLoadSuccess(adEntity);
                if (handler.hasMessages(15)) {
                    handler.removeMessages(15);
                }
            }

            @Override
            public void onAdClose(@NonNull String adLander) {
                super.onAdClose(adLander);
                // Example: with no click clickTime is 0, so any close finishes. With a click at
                // 1000 ms and a close at 1150 ms, the gap is 150 < 200 and the screen stays;
                // clicked then finishes it on the next onResume.
                if (System.currentTimeMillis() - clickTime[0] >= 200) {
                    handler.sendEmptyMessage(15);
                }
            }
        });
    }
}
