package com.cybevia.muyujy.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.cybevia.muyujy.AppHost;
import com.cybevia.muyujy.account.AccountLoginRequest;
import com.cybevia.muyujy.account.AccountManager;
import com.cybevia.muyujy.account.AccountUiCallback;
import com.cybevia.muyujy.account.DeviceLoginRequest;
import com.cybevia.muyujy.account.thirdAuthor.ThirdAuthCallbackHandler;
import com.cybevia.muyujy.app.UserAgreementHelper;
import com.cybevia.muyujy.model.bean.LocalNotification;
import com.cybevia.muyujy.model.bean.LocalNotificationResponse;
import com.cybevia.muyujy.model.bean.MeritQueryBean;
import com.cybevia.muyujy.model.fetcher.LocalNotificationTaskFetcher;
import com.cybevia.muyujy.tools.notification.LocalNotificationManager;
import com.cybevia.muyujy.tools.notification.NotificationHintHelper;
import com.cybevia.muyujy.model.fetcher.AiDataFetcher;
import com.cybevia.muyujy.model.fetcher.BusinessConfigFetcher;
import com.cybevia.muyujy.model.fetcher.MeritDataFetcher;
import com.cybevia.muyujy.service.NotificationService;
import com.cybevia.muyujy.sp.AppPrefs;
import com.cybevia.muyujy.tools.DesktopBadgeUtil;
import com.cybevia.muyujy.tools.push.PushHelper;
import com.cybevia.muyujy.ui.activity.ZYAuthorActivity;
import com.cybevia.muyujy.wxapi.WXEntryActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import replacement.server.ReplacementServer;

/** The network layer, the account flows and the notification/push parts against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class NetFlowsTest {

    private ReplacementServer server;
    private Context context;

    @Before
    public void setUp() {
        server = AppHost.server();
        context = RuntimeEnvironment.getApplication();
        UserAgreementHelper.markNetWarnAccepted();
        DeviceLoginRequest.lastGuestRequestTime = 0;
    }

    private static void waitFor(java.util.function.BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            AppHost.settle(50);
        }
    }

    private void guestLogin() {
        DeviceLoginRequest.lastGuestRequestTime = 0;
        new DeviceLoginRequest().requestGuestLogin();
        AppHost.settle(1500);
    }

    @Test
    public void guestLoginThenMeritAndConfig() {
        assertTrue(NetUrls.baseUrl.startsWith("http://127.0.0.1:"));
        guestLogin();
        assertTrue(AccountManager.getInstance().hasAccount());
        assertFalse(AccountManager.isLogin());
        assertNotEquals("", AccountManager.getInstance().getUserId());

        AtomicReference<MeritQueryBean> merit = new AtomicReference<>();
        AtomicReference<String> failed = new AtomicReference<>();
        MeritDataFetcher.INSTANCE.getMeritInfo(b -> { merit.set(b); return null; }, f -> { failed.set(f); return null; });
        waitFor(() -> merit.get() != null || failed.get() != null, 10000);
        assertNotNull(failed.get(), merit.get());
        assertEquals(0, merit.get().getCode());

        // a form POST (frog merits of today back to 0; leaves the rank as it is)
        AtomicReference<Boolean> reset = new AtomicReference<>();
        MeritDataFetcher.INSTANCE.resetTodayMeritNum(2, () -> { reset.set(true); return null; }, f -> { reset.set(false); return null; });
        waitFor(() -> reset.get() != null, 10000);
        assertEquals(Boolean.TRUE, reset.get());

        AppPrefs.getInstance().putString("main_page_third_tab_name", "");
        BusinessConfigFetcher.requestBusinessFetcher();
        waitFor(() -> !"".equals(AppPrefs.getInstance().getString("main_page_third_tab_name", "")), 10000);
        assertNotEquals("", AppPrefs.getInstance().getString("main_page_third_tab_name", ""));

        boolean userParamsSeen = false;
        for (ReplacementServer.Request r : server.requests()) {
            if (r.path().equals("/bizapi/muyu/merit/reset_today")) {
                userParamsSeen = AccountManager.getInstance().getUserName().equals(r.params().get("usr"))
                        && "2".equals(r.params().get("merit_type")) && "10".equals(r.params().get("pc"));
            }
        }
        assertTrue(userParamsSeen);
    }

    @Test
    public void sseChatStreams() {
        guestLogin();
        List<String> chunks = new ArrayList<>();
        AtomicReference<Boolean> done = new AtomicReference<>(false);
        AiDataFetcher.INSTANCE.loadAiAnswer("今天适合做什么", s -> { chunks.add(s); return null; }, () -> { done.set(true); return null; }, null);
        AppHost.settle(5000);
        assertTrue(done.get());
        assertFalse(chunks.isEmpty());
    }

    @Test
    public void wechatLoginLogoutAndDelete() throws Exception {
        guestLogin();
        List<String> results = new ArrayList<>();
        AccountUiCallback ui = new AccountUiCallback() {
            public void onLoginResult(boolean ret, int errNo, String errMsg) { results.add("login:" + ret); }
            public void onTokenResult(boolean ret, String token) { results.add("token:" + ret + ":" + token); }
            public void onLoading() { }
            public void onNetworkError() { results.add("neterr"); }
        };
        AccountLoginRequest login = new AccountLoginRequest();
        login.setListener(ui);
        new ThirdAuthCallbackHandler(login).start(context, "weixin");
        Intent auth = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ZYAuthorActivity.class.getName(), auth.getComponent().getClassName());
        Robolectric.buildActivity(ZYAuthorActivity.class, auth).setup();
        Intent wx = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), wx.getComponent().getClassName());
        Robolectric.buildActivity(WXEntryActivity.class, wx).setup();
        AppHost.settle(2000);
        assertTrue(results.toString(), results.contains("login:true"));
        assertTrue(AccountManager.isLogin());
        String wxUser = AccountManager.getInstance().getUserId();

        AccountManager.getInstance().logout();
        assertFalse(AccountManager.isLogin());
        guestLogin();

        // sign in again, then delete: re-auth in bind mode gives the deletion token
        login = new AccountLoginRequest();
        login.setListener(ui);
        new ThirdAuthCallbackHandler(login).start(context, "weixin");
        Robolectric.buildActivity(ZYAuthorActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        AppHost.settle(2000);
        assertTrue(AccountManager.isLogin());

        AccountLoginRequest bind = new AccountLoginRequest(true);
        bind.setListener(ui);
        new ThirdAuthCallbackHandler(bind).start(context, "weixin");
        Robolectric.buildActivity(ZYAuthorActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        AppHost.settle(2000);
        String token = null;
        for (String r : results) {
            if (r.startsWith("token:true:")) {
                token = r.substring("token:true:".length());
            }
        }
        assertNotNull(results.toString() + " (first wx user " + wxUser + ")", token);
    }

    @Test
    public void residentNotificationAndLocalTasks() {
        guestLogin();
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        Notification foreground = shadowOf(service).getLastForegroundNotification();
        assertNotNull(foreground);
        assertEquals(1000, shadowOf(service).getLastForegroundNotificationId());

        AtomicReference<LocalNotificationResponse> tasks = new AtomicReference<>();
        LocalNotificationTaskFetcher.requestTasks(r -> { tasks.set(r); return null; }, null);
        waitFor(() -> tasks.get() != null, 10000);
        assertNotNull(tasks.get());
        LocalNotification first = tasks.get().getBody().get(0);
        LocalNotificationManager.showTextNotification(context, first, 7, true);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getNotification(7);
        assertNotNull(shown);
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(first.getUrl(), tap.getStringExtra("scheme_route"));
        assertEquals(first.getId(), tap.getStringExtra("local_push_id"));
    }

    @Test
    public void pushInitMessageAndClick() throws Exception {
        PushHelper.initPush(context);
        long end = System.currentTimeMillis() + 3000;
        while (!PushHelper.hasInit() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(PushHelper.hasInit());
        int before = DesktopBadgeUtil.getBadgeCount();
        JSONObject msg = new JSONObject().put("msg_id", "m1").put("display_type", "notification")
                .put("body", new JSONObject().put("title", "功德").put("text", "去敲木鱼").put("after_open", "go_custom")
                        .put("custom", "muyu://actionType=tab_switch&path=frog_page"));
        PushAgent.getInstance(context).deliver(new UMessage(msg));
        AppHost.settle(300);
        assertEquals(before + 1, DesktopBadgeUtil.getBadgeCount());
        assertEquals(before + 1, PushAgent.getInstance(context).getBadgeNum());
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getNotification("m1".hashCode());
        assertNotNull(shown);
        shown.contentIntent.send();
        AppHost.settle(300);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("muyu://actionType=tab_switch&path=frog_page", started.getStringExtra("scheme_route"));
    }

    @Test
    public void notificationHintOnSchedule() {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(nm).setNotificationsEnabled(false);
        AppPrefs.getInstance().putLong("first_notification_req_open_timestamp", 0L);
        AppPrefs.getInstance().putInt("notification_req_open_times", 0);
        Activity activity = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        NotificationHintHelper.checkOrShowNotificationPermitDialog(activity);
        assertTrue(AppPrefs.getInstance().getLong("first_notification_req_open_timestamp", 0L) > 0);
        assertEquals(0, AppPrefs.getInstance().getInt("notification_req_open_times", 0));
        AppPrefs.getInstance().putLong("first_notification_req_open_timestamp", System.currentTimeMillis() - 4 * 24 * 3600 * 1000L);
        NotificationHintHelper.checkOrShowNotificationPermitDialog(activity);
        AppHost.idle(100);
        android.app.Dialog dialog = AppHost.latestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(1, AppPrefs.getInstance().getInt("notification_req_open_times", 0));
        dialog.findViewById(com.cybevia.muyujy.R.id.card_turn_on_event).performClick();
        AppHost.idle(100);
        assertFalse(dialog.isShowing());
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(settings);
    }
}
