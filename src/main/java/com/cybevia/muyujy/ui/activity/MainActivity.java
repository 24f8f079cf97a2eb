/*
 * The app's main screen. onCreate initialises push if needed, builds a full-screen root layout,
 * adds the main tab fragment and a status-bar-height view, starts the notification service, and
 * follows any "scheme_route" extra while tracking a cold start. Later intents that arrive in
 * onNewIntent are routed the same way and tracked as hot starts. Back presses go first to the
 * cover fragment manager. If it does not handle them, two presses within 2.5 seconds exit the app.
 */
package com.cybevia.muyujy.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybevia.muyujy.app.AppState;
import com.cybevia.muyujy.base.ActivityBase;
import com.cybevia.muyujy.monitor.sensor.SensorsTracker;
import com.cybevia.muyujy.monitor.sensor.TFReporter;
import com.cybevia.muyujy.service.NotificationService;
import com.cybevia.muyujy.tools.CommonUtils;
import com.cybevia.muyujy.tools.Logger;
import com.cybevia.muyujy.tools.notification.NotificationHintHelper;
import com.cybevia.muyujy.tools.push.PushHelper;
import com.cybevia.muyujy.tools.push.PushRouterHelper;
import com.cybevia.muyujy.ui.fragment.MainTabFragment;
import com.cybevia.muyujy.ui.tab.TabConfig2;
import com.cybevia.muyujy.ui.view.NightAnimateMainTabFrameLayout;

@SuppressWarnings("Convert2Lambda")
public class MainActivity extends ActivityBase {
    /**
     * Static flag set when any MainActivity is created; nothing here resets it.
     */
    public static boolean appStarted;
    public MainTabFragment tabFragment;
    public View transparentStatusView;
    public NightAnimateMainTabFrameLayout rootLayout;


    @Override
    public boolean isEnableGuesture() {
        return false;
    }

    public MainTabFragment getTabFragment() {
        return tabFragment;
    }

    private void setupTabFragment() {
        tabFragment = new MainTabFragment();
        getCoverFragmentManager().addMainFragment(tabFragment, rootLayout, true);
        // The notification permission check runs each time the tab fragment is set up, that is
        // once per onCreate.
        NotificationHintHelper.checkOrShowNotificationPermitDialog(this);
    }

    private void handleSchemeRoute() {
        String schemeRoute = getIntent().getStringExtra("scheme_route");
        PushRouterHelper.onJump(this, schemeRoute);
        // A missing or empty route counts as a launch from the icon, any other value as a launch
        // from a push.
        SensorsTracker.trackColdStart(this, TextUtils.isEmpty(schemeRoute) ? "icon" : "push");
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String rn = intent.getStringExtra("scheme_route");
        Logger.log("MainActivity", "路由信息：" + rn);
        PushRouterHelper.onJump(this, rn);
        SensorsTracker.trackHotStart(this, TextUtils.isEmpty(rn) ? "icon" : "push");
    }

    public void addTransparentStatusBar() {
        if (isTransparentStatusBarAble()) {
            // Removing the old view first stops repeated calls from stacking several status bar
            // views in rootLayout.
            if (transparentStatusView != null) rootLayout.removeView(transparentStatusView);
            transparentStatusView = new TextView(this);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.getStatusBarHeight());
            transparentStatusView.setLayoutParams(lp);
            // This has to come after the view is assigned, because resetStatusBarBackground
            // returns early while the view is null.
            resetStatusBarBackground(TabConfig2.pendingIndex);
            rootLayout.setStatusBarView(transparentStatusView);
            rootLayout.addView(transparentStatusView);
        }
    }

    public void resetStatusBarBackground(int index) {
        if (transparentStatusView == null) return;
        // The index is not used here; any call clears the background.
        transparentStatusView.setBackgroundDrawable(null);
    }






    public int backPressCount;

    public Runnable resetBackPressTask = new Runnable() {
        @Override
        public void run() {
            backPressCount = 0;
        }
    };


    @Override
    public void onBackPressed() {
        if (getCoverFragmentManager() == null || !getCoverFragmentManager().handleBackPressed()) {
            // First press: the count goes from 0 to 1, a reset is posted for 2500 ms later and a
            // hint is shown. A second press inside that time makes it 2, cancels the reset and
            // exits. After 2500 ms the task sets the count back to 0, so the next press counts as
            // a first press again.
            if (++backPressCount == 1) {
                getHandler().postDelayed(resetBackPressTask, 2500L);
                AppState.showToastText("再按一次退出应用");
            } else {
                getHandler().removeCallbacks(resetBackPressTask);
                NotificationService.stopAndCloseNotification(this);
                AppState.exitApp();
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TFReporter.INSTANCE.report(5);
        MainActivity.appStarted = true;
        // Push is initialised only once, but onAppActive runs on every creation.
        if (!PushHelper.hasInit()) {
            PushHelper.realInit(this);
        }
        PushHelper.onAppActive(this);
        // rootLayout must exist before setupTabFragment and addTransparentStatusBar, because both
        // add views into it.
        rootLayout = new NightAnimateMainTabFrameLayout(this);
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(rootLayout);
        setupTabFragment();
        addTransparentStatusBar();
        NotificationService.launchService(this);
        handleSchemeRoute();
    }


}
