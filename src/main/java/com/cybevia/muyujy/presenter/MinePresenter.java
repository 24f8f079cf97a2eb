/*
 * Runs the "mine" screen of a MineFragment: third-party login, account revocation, logout, merit
 * statistics, the desktop widget and the secondary pages and dialogs. The constructor wires a
 * ThirdAuthLoginHelper to this presenter as its account listener, callback and listener. It also
 * registers a LoginBroadReceiver for the login-finish broadcast, which onDestroy unregisters, so
 * each presenter registers exactly once and must be destroyed to release it. A finished login is
 * posted through the main handler, turned into a delayed ordered broadcast, and handed back to
 * this presenter as listener, which refreshes user info and merit. Merit totals are cached in
 * MuyuDataProvider, and isMeritLoading stops refreshMerit from starting a second first-time fetch
 * while one is still running.
 */
package com.cybevia.muyujy.presenter;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.cybevia.muyujy.R;
import com.cybevia.muyujy.account.AccountManager;
import com.cybevia.muyujy.account.AccountUiCallback;
import com.cybevia.muyujy.account.LoginFlow;
import com.cybevia.muyujy.account.thirdAuthor.AuthorProvider;
import com.cybevia.muyujy.account.thirdAuthor.LoginBroadReceiver;
import com.cybevia.muyujy.account.thirdAuthor.ThirdAuthActions;
import com.cybevia.muyujy.account.thirdAuthor.ThirdAuthLoginHelper;
import com.cybevia.muyujy.app.AppState;
import com.cybevia.muyujy.app.ChannelInfo;
import com.cybevia.muyujy.app.MApplication;
import com.cybevia.muyujy.base.ActivityBase;
import com.cybevia.muyujy.base.BasePresenter2;
import com.cybevia.muyujy.base.coverFragment.BaseFragment;
import com.cybevia.muyujy.desktop.CustomWidget;
import com.cybevia.muyujy.model.bean.MeritQueryBean;
import com.cybevia.muyujy.model.bean.PkInfoResult;
import com.cybevia.muyujy.model.fetcher.MeritDataFetcher;
import com.cybevia.muyujy.net.CacheHttpChannel;
import com.cybevia.muyujy.net.NetUrls;
import com.cybevia.muyujy.provider.MuyuDataProvider;
import com.cybevia.muyujy.ui.fragment.AboutFragment;
import com.cybevia.muyujy.ui.fragment.FROM;
import com.cybevia.muyujy.ui.fragment.FeedBackFragment;
import com.cybevia.muyujy.ui.fragment.MeritRankFragment;
import com.cybevia.muyujy.ui.fragment.MineFragment;
import com.cybevia.muyujy.ui.tab.TabConfig2;
import com.cybevia.muyujy.ui.view.dialog.AppDialogManager;
import com.cybevia.muyujy.ui.view.dialog.OnDialogButtonListener;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.OnHttpEventListener;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public class MinePresenter extends BasePresenter2<MineFragment> implements AccountUiCallback,
        ThirdAuthLoginHelper.AuthListener, ThirdAuthLoginHelper.LoginStateListener, LoginBroadReceiver.LoginListener {
    /**
     * Built in the constructor from the fragment's activity, so the fragment must already be
     * attached when the presenter is created.
     */
    public ThirdAuthLoginHelper thirdAuthHelper;
    public LoginBroadReceiver mLoginBroadReceiver;
    /**
     * Bound to the looper of the thread that constructs the presenter, so every runnable posted
     * here, including the delayed login broadcast, runs on that thread.
     */
    public Handler mainHandler = new Handler(Looper.myLooper());
    /**
     * True only while the first-time merit fetch in refreshMerit is in flight; both of its
     * callbacks clear it again.
     */
    public boolean isMeritLoading;

    public MinePresenter(MineFragment view) {
        super(view);
        thirdAuthHelper = new ThirdAuthLoginHelper(view.getActivity());
        thirdAuthHelper.setAccountListener(this);
        thirdAuthHelper.setCallback(this);
        thirdAuthHelper.setListener(this);
        mLoginBroadReceiver = new LoginBroadReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("MSG_NOTIFIY_LOGIN_FINISH");
        // The broadcast is sent as an ordered broadcast in onFinished, so this priority decides
        // where this receiver falls in the delivery order among receivers of the same action.
        intentFilter.setPriority(3);
        ThirdAuthActions.register(mLoginBroadReceiver, intentFilter);
    }

    private void showWidgetTip() {
        // The cast requires the hosting activity to be an ActivityBase. The dialog callback resets
        // the controller on any button, because the tip has nothing to confirm.
        final AppDialogManager alertDialogController = ((ActivityBase)getView().getActivity()).getAlertDialogController();
        if (alertDialogController != null) {
            alertDialogController.setResultCallback(new OnDialogButtonListener() {
                @Override
                public void onButtonAction(int index, Object arg) {
                    alertDialogController.reset();
                }
            });
        }
        String message = "您可在手机桌面组件设置中，选择木鱼小组件并添加至桌面。\n" +
                "随时敲木鱼，快乐攒功德～";
        if (alertDialogController != null) {
            alertDialogController.showMessageDialogWithCancel(getView().getContext(), message, "提示", "","知道了", true);
        }
    }

    public void onFragmentEvent(int event, BaseFragment sourceFragment) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in the constructor; without it the receiver would keep this
        // presenter reachable after the screen is gone.
        ThirdAuthActions.unregister(mLoginBroadReceiver);
    }

    @Override
    public void onStateChanged(boolean isLogin, boolean isThirdAuthChanged) {

    }

    @Override
    public void onSuccess(final String s) {
        if (isViewAttached()) {
            getView().showProgressDialog(s);
        }
    }

    @Override
    public void onLoading() {
        if (isViewAttached()) {
            getView().showProgressDialog("处理中");
        }
    }

    /**
     * Posts the current account's app id, user id, zysid and the freshly obtained third-party
     * token to the delete-user endpoint. Only a JSON reply whose "code" is 0 logs the user out
     * locally.
     */
    private void revokeThirdAuth(String token) {
        String url = NetUrls.deleteUserUrl;
        Map<String, String> params = new HashMap<>();
        params.put("app_id", ChannelInfo.appId);
        params.put("user_id", AccountManager.getInstance().getUserId());
        params.put("zysid", AccountManager.getInstance().getZysid());
        params.put("token", token);
        CacheHttpChannel httpChannel = new CacheHttpChannel();
        httpChannel.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(AbsHttpChannel arg0, int event, Object result) {
                switch (event) {
                    // Event 5 is treated as the reply. Only String results are parsed, so any
                    // other result type falls through silently without a toast.
                    case 5:
                        if (result instanceof String) {
                            try {
                                String configStr = (String) result;
                                JSONObject json = new JSONObject(configStr);
                                if (json.getInt("code") == 0) {
                                    // logout updates the fragment, so it is pushed onto the main
                                    // thread rather than run inside the HTTP listener.
                                    MApplication.getInstance().runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            logout();
                                            AppState.showToastText("注销成功");
                                        }
                                    });
                                } else {
                                    AppState.showToastText("授权失败");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                AppState.showToastText("授权失败");
                            }
                        }
                        break;
                    // Event 0 only produces a network toast; every other event number is ignored.
                    case 0:
                        AppState.showToastText("网络异常");
                }

            }
        });
        httpChannel.postParams(url, params);
    }

    @Override
    public void onNetworkError() {

    }

    @Override
    public void onFinished(final boolean success) {

        // Skipped entirely when the view is gone, so a login that completes after the screen
        // closes sends no finish broadcast.
        if (!isViewAttached()) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // finishLogin returns the delay to wait before broadcasting. For example, a delay
                // of 0 broadcasts at once with needFinishAnimation true, while any positive delay
                // sends false.
                int delay = LoginFlow.finishLogin(success);
                if (!isViewAttached()) {
                    return;
                }
                getMainHandler(MinePresenter.this).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Attachment is rechecked at each stage because the view can detach
                        // between the post and the delayed run.
                        if (!isViewAttached()) {
                            return;
                        }
                        Intent broadCastIntent = new Intent("MSG_NOTIFIY_LOGIN_FINISH");
                        broadCastIntent.putExtra("loginSuccess", success);
                        broadCastIntent.putExtra("needFinishAnimation", delay == 0);
                        ThirdAuthActions.sendOrdered(broadCastIntent);
                    }
                }, delay);
            }
        });

    }

    @Override
    public void onLoginResult(boolean s) {
        // Only success acts here: it redraws user info and reloads merit, while a failed result
        // leaves the screen unchanged.
        if (s) {
            getView().updateUserInfo(false);
            refreshMerit();
        }
    }

    @Override
    public void onLoginResult(boolean success, int errorCode, @Nullable String message) {
        if (isViewAttached()) {
            getView().hideProgressDialog();
        }
        if (success) {
            onFinished(success);
        } else {
            AppState.showToastText("授权失败");
        }
    }

    @Override
    public void onFinishWithAnimation(boolean success) {
        if (success) {
            getView().updateUserInfo(false);
            refreshMerit();
        }
    }

    @Override
    public void onTokenResult(boolean state, String token) {
        if (isViewAttached()) {
            getView().hideProgressDialog();
        }
        if (state) {
            revokeThirdAuth(token);
        } else {
            AppState.showToastText("授权失败");
        }
    }

    @Override
    public void onCancel() {
        if (isViewAttached()) {
            getView().hideProgressDialog();
        }
    }

    @Override
    public void onError(int code, String msg, String type) {}

    /**
     * Returns at once while a first-time load is running, which also skips the PK query and the
     * logged-out reset. Logged out, it shows "0" and "0" and an empty rate. Logged in, it loads
     * merit only when the cached total is 0 and always queries the PK rate.
     */
    public void refreshMerit() {
        if (isMeritLoading) {
            return;
        }
        if (AccountManager.getInstance().isLogin()) {
            // A cached total of 0 is read as "never loaded". For example, a reply with today 5 and
            // total 120 caches both values and shows "5" and "120". An account whose real total is
            // 0 therefore refetches on every refresh.
            if (MuyuDataProvider.INSTANCE.getTotalClickCount() == 0) {
                // 尚未加载过数据，先加载一次
                isMeritLoading = true;
                MeritDataFetcher.INSTANCE.getMeritInfo(new Function1<MeritQueryBean, Unit>() {
                    @Override
                    public Unit invoke(MeritQueryBean meritQueryBean) {
                        // A null bean or body leaves the cache and the stats untouched but still
                        // clears the loading flag.
                        if (meritQueryBean != null && meritQueryBean.getBody() != null) {
                            MuyuDataProvider.INSTANCE.setTodayClickCount(meritQueryBean.getBody().getToday_merit_num());
                            MuyuDataProvider.INSTANCE.setTotalClickCount(meritQueryBean.getBody().getMerit_num());
                            getView().updateStats(String.valueOf(meritQueryBean.getBody().getToday_merit_num()),
                                    String.valueOf(meritQueryBean.getBody().getMerit_num()), "");
                        }
                        isMeritLoading = false;
                        return null;
                    }
                }, new Function1<String, Unit>() {
                    @Override
                    public Unit invoke(String s) {
                        // A failed first load shows zeros for both counts instead of leaving stale
                        // figures.
                        getView().updateStats("0", "0", "");
                        isMeritLoading = false;
                        return null;
                    }
                });
            } else {
                getView().updateStats("", "", "");
            }

            // Runs in both logged-in branches and does not touch isMeritLoading, so repeated
            // refreshes can overlap PK queries. Success fills only the rate slot, and failure
            // shows "0".
            MeritDataFetcher.INSTANCE.queryPkInfo(new Function1<PkInfoResult, Unit>() {
                @Override
                public Unit invoke(PkInfoResult pkInfoResult) {
                    if (pkInfoResult != null && pkInfoResult.getBody() != null) {
                        getView().updateStats("", "", pkInfoResult.getBody().getPk_victory_rate());
                    }
                    return null;
                }
            }, new Function1<String, Unit>() {
                @Override
                public Unit invoke(String s) {
                    getView().updateStats("", "", "0");
                    return null;
                }
            });
        } else {
            getView().updateStats("0", "0", "");
        }
    }

    /**
     * Returns the value it was given so a caller can use the assignment inline.
     */
    public static boolean setMeritLoading(MinePresenter presenter, boolean loading) {
        presenter.isMeritLoading = loading;
        return loading;
    }

    public static Handler getMainHandler(MinePresenter presenter) {
        return presenter.mainHandler;
    }

    public static ThirdAuthLoginHelper getThirdAuthHelper(MinePresenter presenter) {
        return presenter.thirdAuthHelper;
    }

    public void openAbout() {
        AboutFragment about = AboutFragment.newInstance(null);
        getView().getCoverFragmentManager().startFragment(about);
    }

    public void addDesktopWidget() {
        // Pinning needs API 26 or later and launcher support. Devices that fail either check, or
        // whose manufacturer is not "oppo" (case-insensitive), get the manual-instruction dialog
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && AppWidgetManager.getInstance(AppState.getAppContext()).isRequestPinAppWidgetSupported()) {
            if (android.os.Build.MANUFACTURER.equalsIgnoreCase("oppo")) {
                if (AppWidgetManager.getInstance(AppState.getAppContext()).isRequestPinAppWidgetSupported()) {
                    int[] widgetIds = AppWidgetManager.getInstance(AppState.getAppContext())
                            .getAppWidgetIds(new ComponentName(AppState.getAppContext(), CustomWidget.class));
                    // An existing CustomWidget instance stops a second pin request, so at most one
                    // copy is requested from here.
                    if (widgetIds != null && widgetIds.length > 0) {
                        AppState.showToastText("桌面已有该小组件");
                    } else {
                        // 创建一个目标组件
                        ComponentName myProvider = new ComponentName(AppState.getAppContext(), CustomWidget.class);
                        // 创建一个意图对象，用于添加小部件
                        Intent pinnedWidgetCallbackIntent = new Intent();
                        pinnedWidgetCallbackIntent.setAction("android.content.pm.action.CONFIRM_PIN_APPWIDGET");
                        // The broadcast PendingIntent with request code 0 is the callback the
                        // launcher fires once the pin is confirmed.
                        PendingIntent successCallback = PendingIntent.getBroadcast(AppState.getAppContext(), 0, pinnedWidgetCallbackIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        // 请求将小部件添加到主屏幕
                        AppWidgetManager.getInstance(AppState.getAppContext()).requestPinAppWidget(myProvider, null, successCallback);
                        // Shown straight after the request is issued, before the launcher reports
                        // whether the user accepted.
                        AppState.showToastText("添加成功");
                    }
                }
            } else {
                showWidgetTip();
            }
        } else {
            showWidgetTip();
        }
    }

    public void openMeritRank() {
        // The AI tab configuration opens the rank page as a cover fragment tagged as coming from
        // Mine. The rank-tab configuration instead sends message 27 to the current handler, and
        // with neither configuration nothing happens.
        if (TabConfig2.isAiTab()) {
            MeritRankFragment about = MeritRankFragment.newInstance(FROM.Mine);
            getView().getCoverFragmentManager().startFragment(about);
        } else if (TabConfig2.isMeritRankTab()){
            AppState.getCurrentHandler().sendEmptyMessage(27);
        }
    }

    public void openFeedback() {
        FeedBackFragment about = FeedBackFragment.newInstance(null);
        getView().getCoverFragmentManager().startFragment(about);
    }

    /**
     * Button 11 closes the dialog and starts signUp with "weixin", which leads on to onTokenResult
     * and revocation; button 12 only closes it. Other indexes leave the dialog as it is.
     */
    public void confirmUnbind() {
        final AppDialogManager alertDialogController = ((ActivityBase)getView().getActivity()).getAlertDialogController();
        if (alertDialogController != null) {
            alertDialogController.setResultCallback(new OnDialogButtonListener() {
                @Override
                public void onButtonAction(int index, Object arg) {
                    switch (index) {
                        case 12:
                            alertDialogController.reset();
                            break;
                        case 11:
                            alertDialogController.reset();
                            thirdAuthHelper.signUp("weixin");
                            break;
                    }
                }
            });
        }
        if (alertDialogController != null) {
            alertDialogController.showResourceMessageDialogEx(getView().getContext(), "注销后将删除账号下所有数据，是否确认注销账号？",
                    "注销账号？", R.array.alert_btn_unbund, true);
        }
    }

    @SuppressLint("SuspiciousIndentation")
    public void confirmLogout() {
        final AppDialogManager alertDialogController = ((ActivityBase)getView().getActivity()).getAlertDialogController();
        if (alertDialogController != null) {
            alertDialogController.setResultCallback(new OnDialogButtonListener() {
                @Override
                public void onButtonAction(int index, Object arg) {
                    switch (index) {
                        case 12:
                            alertDialogController.reset();
                            break;
                        case 11:
                            alertDialogController.reset();
                            logout();
                            break;
                    }
                }
            });
        }
        if (alertDialogController != null) {
            alertDialogController.showResourceMessageDialogEx(getView().getContext(), "退出账号",
                    "确定退出账号吗？", R.array.alert_btn_login_out, true);
        }
    }

    public void notifyMainRefresh() {
        // Sends message 25 to whichever handler AppState currently exposes, so it depends on that
        // handler being set.
        AppState.getCurrentHandler().sendEmptyMessage(25);
    }

    public void loginWithPlatform(AuthorProvider.AuthorType authorType) {
        // Only weixin and qq map to a login request; any other author type is ignored.
        switch (authorType) {
            case weixin:
                thirdAuthHelper.login("weixin");
                break;
            case qq:
                thirdAuthHelper.login("qq");
                break;
        }
    }

    public void logout() {
        // The account is cleared before refreshMerit runs, so the refresh takes its logged-out
        // branch and resets the stats to zero unless a first-time load is still running.
        AccountManager.getInstance().logout();
        getView().updateUserInfo(false);
        refreshMerit();
    }
}
