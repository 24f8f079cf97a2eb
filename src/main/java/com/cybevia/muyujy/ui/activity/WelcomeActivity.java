/*
 * Runs the splash screen: it decides whether the user agreement dialog must be shown, starts
 * services and the splash ad once the user has agreed or needs no dialog, and then opens
 * MainActivity. A background thread fetches business config and then blocks on a one-shot latch.
 * The latch opens on a MSG_COUNT_DOWN message (five seconds after an ad starts loading, or from
 * onResume when needCountDown is set), or at once when no ad loads. The thread then builds the
 * MainActivity intent from the launch intent's data, extras and notification route, and posts
 * MSG_START_ACTIVITY to the main-thread handler, which starts that screen and finishes this one.
 */
package com.cybevia.muyujy.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.cybevia.muyujy.R;
import com.cybevia.muyujy.account.AccountManager;
import com.cybevia.muyujy.account.AccountSessionBase;
import com.cybevia.muyujy.account.PairChangeListener;
import com.cybevia.muyujy.ad.AdView;
import com.cybevia.muyujy.ad.SdkManager;
import com.cybevia.muyujy.ad.view.WelcomeAdViewDummy;
import com.cybevia.muyujy.app.AppState;
import com.cybevia.muyujy.app.ChannelInfo;
import com.cybevia.muyujy.app.MApplication;
import com.cybevia.muyujy.app.UserAgreementHelper;
import com.cybevia.muyujy.model.fetcher.BusinessConfigFetcher;
import com.cybevia.muyujy.monitor.apm.ApmManager;
import com.cybevia.muyujy.monitor.sensor.SensorsTracker;
import com.cybevia.muyujy.monitor.sensor.TFReporter;
import com.cybevia.muyujy.presenter.WelcomePresenter;
import com.cybevia.muyujy.sp.AppPrefs;
import com.cybevia.muyujy.sp.SPHelper2;
import com.cybevia.muyujy.tools.Logger;
import com.cybevia.muyujy.tools.CommonUtils;
import com.cybevia.muyujy.tools.PushEvent;
import com.cybevia.muyujy.tools.PushType;
import com.cybevia.muyujy.tools.SensorEventHelper;
import com.cybevia.muyujy.ui.view.dialog.OnDialogButtonListener;

import java.util.concurrent.CountDownLatch;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 启动页。
 */
@SuppressLint("Activity 继承")
public class WelcomeActivity extends Activity {

    public static final int FLAG_BIT_1 = 1;
    public static final int FLAG_BIT_2 = 1 << 1;
    public static final int FLAG_BIT_4 = 1 << 2;
    public static final int FLAG_PRIVACY_DIALOG = 1 << 3;

    /**
     * stateFlags records steps already done and pendingFlags records steps still required;
     * checkPrivacyDialog compares the FLAG_PRIVACY_DIALOG bit of both.
     */
    public int stateFlags = 0;
    public int pendingFlags = 0;

    /**
     * Longest wait for the splash ad: when loadAd starts, MSG_COUNT_DOWN is sent after this delay,
     * so the latch opens at most five seconds later.
     */
    public static final long COUNTDOWN_DELAY_MS = 5000L;

    public AdView adView;

    public Dialog dialog;
    public WelcomePresenter presenter;
    public boolean needCountDown;
    public boolean noEventFlag;

    public String pushId;
    public String pushTitle;

    public String schemeRoute;
    public int notificationFlag = -1;
    /**
     * Starts as the intent that launched this screen and is replaced on the background thread by
     * the MainActivity intent that dispatchMessage starts.
     */
    public Intent launchIntent;
    public boolean adVisible;

    // 广告加载结束或倒计时到达后放行跳转
    public CountDownLatch latch = new CountDownLatch(1);
    /**
     * Created on the main thread while the activity is constructed, so its messages are handled on
     * the main thread, where startActivity and finish are called.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            WelcomeActivity.this.dispatchMessage(msg);
        }
    };

    /**
     * Runs off the main thread so the wait on the latch does not block the UI; the screen switch
     * itself is handed back to the handler.
     */
    @SuppressLint("线程创建")
    public Thread startThread = new Thread(new Runnable() {

        @Override
        public void run() {

            // The config request is made before the wait, so it runs alongside the privacy check
            // and ad load.
            BusinessConfigFetcher.requestBusinessFetcher();

            try {
                // Blocks until the first countDown; later countDown calls do nothing because the
                // count is one. Values written on the main thread before countDown, such as
                // schemeRoute and notificationFlag, are visible here afterwards.
                latch.await();
            } catch (InterruptedException e) {
                Logger.printException(e);
            }

            Uri uri = null;
            Bundle bundle = null;

            // Carries the launch intent's URI and extras over, so MainActivity receives the same
            // deep link or push data.
            if (launchIntent != null) {
                uri = launchIntent.getData();
                bundle = launchIntent.getExtras();
                launchIntent.getStringExtra("alipay_user_id");
                launchIntent.getStringExtra("auth_code");
            }

            launchIntent = new Intent(WelcomeActivity.this, MainActivity.class);

            if (uri != null) {
                launchIntent.setData(uri);
            }

            if (bundle != null) {
                launchIntent.putExtras(bundle);
            }

            Logger.debug("WelcomeActivity", "跳转路由：" + getIntent().getStringExtra("scheme_route") + " SCHEME_ROUTE:" + schemeRoute);
            String route = schemeRoute;
            int flag = notificationFlag;

            // Route and flag are read after the wait, so an onNewIntent received before the latch
            // opened overrides the values from onCreate.
            launchIntent.putExtra("scheme_route", route);
            launchIntent.putExtra("local_notification_intent_flag", flag);
            // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the top instead of
            // stacking a new instance.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            stateFlags |= FLAG_BIT_4;

            stateFlags |= FLAG_BIT_4;

            Message message = Message.obtain();
            message.what = MSG_START_ACTIVITY;
            // Put at the front of the queue so the switch is not held behind other pending
            // messages, such as a still scheduled MSG_COUNT_DOWN.
            handler.sendMessageAtFrontOfQueue(message);

            AccountSessionBase.registerIfNeeded();
        }
    });

    /**
     * Message codes for dispatchMessage; they only need to differ from each other.
     */
    private static final int MSG_COUNT_DOWN = 1800001;
    private static final int MSG_START_ACTIVITY = 15;

    public void dispatchMessage(Message msg) {
        switch (msg.what) {
        case MSG_COUNT_DOWN:
            Logger.debug("WelcomeActivity", "收到 MSG_COUNT_DOWN 消息");
            // Opens the latch so the background thread goes on to build and post the MainActivity
            // intent.
            latch.countDown();
            break;
        case MSG_START_ACTIVITY:
            // The user left the splash (back): the main screen is not opened after that.
            if (isFinishing()) {
                break;
            }
            startActivity(launchIntent);
            CommonUtils.overrideTransition(this, R.anim.push_center_in, R.anim.push_center_out);
            this.finish();

            Logger.debug("WelcomeActivity", "收到跳转主页消息，清理通知 Intent 信息 route:" + launchIntent.getStringExtra("scheme_route") + " title:" + launchIntent.getStringExtra("local_push_title"));

            // Clearing the push fields makes a later reportLocalPushClick do nothing:
            // notificationFlag -1 fails its > -1 test and an empty pushId fails its isEmpty test.
            launchIntent.removeExtra("scheme_route");
            launchIntent.removeExtra("local_notification_intent_flag");
            noEventFlag = false;
            pushId = "";
            pushTitle = "";
            notificationFlag = -1;
            break;
        default:
            break;
        }
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        schemeRoute = intent.getStringExtra("scheme_route");
        // A missing flag extra keeps the current value, while the string extras become null when
        // absent, which stops reportLocalPushClick through its isEmpty check.
        notificationFlag = intent.getIntExtra("local_notification_intent_flag", notificationFlag);
        noEventFlag = intent.getBooleanExtra("local_push_no_event_flag", false);
        pushId = intent.getStringExtra("local_push_id");
        pushTitle = intent.getStringExtra("local_push_title");
        reportLocalPushClick();
    }

    @Override
    public void onResume() {
        super.onResume();
        // When needCountDown is set, returning to this screen opens the latch at once instead of
        // waiting for the ad delay.
        if (needCountDown) {
            handler.sendEmptyMessage(MSG_COUNT_DOWN);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The privacy check, and with it initServices, runs here rather than in onCreate; it
        // either shows the agreement dialog or starts the services.
        checkPrivacyDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies to this screen's window.
        setTheme(R.style.welcome_style_onCreate);
        super.onCreate(savedInstanceState);
        // Started first; the thread waits on the latch, which only opens after onCreate returns,
        // so the fields assigned below are set before it reads them.
        startThread.start();

        FrameLayout frameLayout = new FrameLayout(this);
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        frameLayout.setLayoutParams(frameLayoutParams);

        // The ad view is the whole content and is kept in adView for initServices and the SDK
        // callback.
        setContentView((View) (adView = new WelcomeAdViewDummy(this)));

        presenter = new WelcomePresenter(this);

        /// 获取通知中数据
        launchIntent = getIntent();
        schemeRoute = getIntent().getStringExtra("scheme_route");
        pushId = getIntent().getStringExtra("local_push_id");
        pushTitle = getIntent().getStringExtra("local_push_title");
        notificationFlag = getIntent().getIntExtra("local_notification_intent_flag", notificationFlag);
        noEventFlag = getIntent().getBooleanExtra("local_push_no_event_flag", false);

        SPHelper2.getInstance(AccountManager.getInstance().getUserId()).initSP();

        // Only the middle branch sets FLAG_PRIVACY_DIALOG in pendingFlags, which makes checkPrivacyDialog
        // show the agreement dialog. The other branches go straight to initServices.
        if (AccountManager.getInstance().isLoggedIn() && !AppPrefs.getInstance().getBoolean("net_warn_disagree_key", false)) {
            UserAgreementHelper.markNetWarnAccepted();
            AppPrefs.getInstance().putBoolean("KEY_PRIVACY_ACTION", true);
        } else if (!UserAgreementHelper.isNetWarnHandled()) {
            pendingFlags |= FLAG_PRIVACY_DIALOG;
        } else {
            AppPrefs.getInstance().putBoolean("KEY_PRIVACY_ACTION", true);
        }

        pendingFlags |= FLAG_BIT_4;

        reportLocalPushClick();

    }

    private void reportLocalPushClick() {
        // Reports only for a notification launch: flag 0 with a push id and no-event false is
        // reported, while a launch with no flag extra keeps -1 and is not.
        if (notificationFlag > -1 && !TextUtils.isEmpty(pushId) && !noEventFlag) {
            SensorEventHelper.pushEvent(PushEvent.Click, PushType.Local, pushTitle, pushId);
        }
    }

    /**
     * Called from the dialog listener with true; with false the dialog would be recorded as shown
     * without the warning being accepted.
     */
    private void handlePrivacyChoice(boolean isAgree) {

        if (isAgree) UserAgreementHelper.markNetWarnAccepted();
        UserAgreementHelper.sNetWarnShown = true;

        // Setting FLAG_PRIVACY_DIALOG in stateFlags makes the following checkPrivacyDialog skip the dialog
        // and run initServices.
        stateFlags |= FLAG_PRIVACY_DIALOG;
        checkPrivacyDialog();

        // Written after services start, matching the flag that onCreate's other branches store.
        AppPrefs.getInstance().putBoolean("KEY_PRIVACY_ACTION", true);
    }

    private void cleanupAd() {
        // Hides the ad loading state only while the ad is marked visible.
        if (adVisible && adView != null) {
            adView.hideLoading();
        }
    }

    private void initServices() {

        ChannelInfo.refreshChannel();

        // The pairing result is ignored because the listener is empty.
        AccountManager.getInstance().requestPair(AppState.getContext(), new PairChangeListener() {
            @Override
            public void onPairChanged(boolean isSuccess, boolean isOfflineModel) {}
        });

        ApmManager.initCrashReportingIfEnabled(MApplication.getInstance());

        SensorsTracker.initSensors(MApplication.getInstance());
        SensorsTracker.loginUser(AccountManager.getInstance().getUserId());

        // If loading starts, the latch opens after COUNTDOWN_DELAY_MS at the latest; if not, it
        // opens now and the main screen follows without waiting.
        if (adView.loadAd()) {
            handler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, COUNTDOWN_DELAY_MS);

        } else {
            latch.countDown();
        }

        // When the ad SDK reports success, loadAd is called again and, if that succeeds, the
        // presenter fills adView with the ad; returning null satisfies the Kotlin Unit return
        // type.
        SdkManager.INSTANCE.initSdk(AppState.getContext(), new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean success) {
                if (success) {
                    boolean isLoadAdSuccess = adView.loadAd();
                    if (isLoadAdSuccess) {
                        presenter.loadAd((ViewGroup) adView);
                    }
                }
                return null;
            }
        });

        presenter.getStartUpConfig();

        TFReporter.INSTANCE.tfReportLoop();
    }

    private void checkPrivacyDialog() {

        // The dialog is needed only when pendingFlags holds the bit and stateFlags does not; after
        // agreement both hold it, so the call falls through to initServices.
        if ((pendingFlags & FLAG_PRIVACY_DIALOG) == FLAG_PRIVACY_DIALOG && (stateFlags & FLAG_PRIVACY_DIALOG) != FLAG_PRIVACY_DIALOG) {
            // Avoids stacking a second dialog when this runs again while one is still showing.
            if (dialog == null || !dialog.isShowing()) {
                dialog = UserAgreementHelper.showUserAgreementDialog(this, new OnDialogButtonListener() {

                    @Override
                    public void onButtonAction(int action, Object data) {
                        // Action 11 is handled as agreement; any other action closes the screen
                        // and exits the app.
                        if (action == 11) {
                            handlePrivacyChoice(true);
                        } else {
                            finish();
                            AppState.exitApp();
                        }
                    }
                });
            }
            // No services start while the dialog is pending; handlePrivacyChoice calls back in
            // after agreement.
            return;
        }

        initServices();
    }

}
