/*
 * Exercises the app's network-facing flows from a started main screen, against a local server that
 * records every request with its path, params and headers. Most tests take the size of that record
 * before an action, and the helper requests then filters what came after by path. throughSplash
 * replays a notification or push tap: it runs WelcomeActivity with the tapped intent and hands its
 * final jump to the main screen that is already running. Tests that change the server's behaviour
 * put it back in a finally block, so a failed assertion does not leave the change for later code
 * that uses AppHost.server().
 */
package com.cybevia.muyujy.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.cybevia.muyujy.AppHost;
import com.cybevia.muyujy.R;
import com.cybevia.muyujy.account.AccountManager;
import com.cybevia.muyujy.model.fetcher.MeritDataFetcher;
import com.cybevia.muyujy.service.NotificationService;
import com.cybevia.muyujy.sp.AppPrefs;
import com.cybevia.muyujy.tools.DesktopBadgeUtil;
import com.cybevia.muyujy.tools.push.PushHelper;
import com.cybevia.muyujy.ui.activity.MainActivity;
import com.cybevia.muyujy.ui.activity.UMPushMsgActivity;
import com.cybevia.muyujy.ui.activity.WebActivity;
import com.cybevia.muyujy.ui.activity.WelcomeActivity;
import com.cybevia.muyujy.ui.fragment.MeritRankFragment;
import com.cybevia.muyujy.ui.fragment.MuyuFragment;
import com.cybevia.muyujy.ui.tab.TabConfig2;
import com.umeng.message.NotificationProxyBroadcastReceiver;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import replacement.server.ReplacementServer;

/** Account, transport, launch config, notifications and push, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class NetFlowsTest {

    /**
     * Requests pile up in this shared server across the test, which is why each check starts from
     * an index taken beforehand.
     */
    private final ReplacementServer server = AppHost.server();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the requests recorded at or after index from whose path equals path, in arrival
     * order; from must not exceed the current size, or subList throws IndexOutOfBoundsException.
     */
    private List<ReplacementServer.Request> requests(int from, String path) {
        List<ReplacementServer.Request> all = server.requests();
        List<ReplacementServer.Request> out = new ArrayList<>();
        for (ReplacementServer.Request r : all.subList(from, all.size())) {
            if (r.path().equals(path)) {
                out.add(r);
            }
        }
        return out;
    }

    /**
     * Opens WelcomeActivity with a tapped intent, waits out the splash and hands its jump to the running main
     * screen, as CLEAR_TOP|SINGLE_TOP does. Returns the intents started on the way, copied when started
     * (as the system does; the splash clears its intent's extras right after).
     */
    private static List<Intent> throughSplash(MainActivity main, Intent tapped) throws Exception {
        assertEquals(WelcomeActivity.class.getName(), tapped.getComponent().getClassName());
        List<Intent> started = new ArrayList<>();
        Instrumentation.ActivityMonitor copies = new Instrumentation.ActivityMonitor() {
            @Override
            public Instrumentation.ActivityResult onStartActivity(Intent intent) {
                // Returning null lets the start go ahead instead of being intercepted by the
                // monitor.
                started.add(new Intent(intent));
                return null;
            }
        };
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.addMonitor(copies);
        try {
            WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, tapped).setup().get();
            AppHost.idle(5200);
            // The join waits at most 10 s, so a stuck start thread shows up as a failed assertion
            // rather than a hung test.
            welcome.startThread.join(10000);
            AppHost.settle(300);
            // The last intent started is the jump to the main screen; if nothing was started, get
            // throws.
            Intent jump = started.get(started.size() - 1);
            assertEquals(MainActivity.class.getName(), jump.getComponent().getClassName());
            // onNewIntent is called by hand because the main screen is already running, which is
            // how the system would deliver the jump.
            main.onNewIntent(jump);
            AppHost.settle(300);
        } finally {
            instrumentation.removeMonitor(copies);
        }
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the copies are what count: the record is emptied for the next tap
        }
        return started;
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void visitorLoginAfterAgreementGivesUserParams() throws Exception {
        // The index is taken before reachMain, so only this start's visitor call is counted.
        int from = server.requests().size();
        MainActivity main = AppHost.reachMain();
        AccountManager account = AccountManager.getInstance();
        // An account exists but isLogin is false, which is the visitor state the getVisitor
        // request creates from the device number.
        assertTrue(account.hasAccount());
        assertFalse(AccountManager.isLogin());
        List<ReplacementServer.Request> visitor = requests(from, "/taiji_user/user/getVisitor");
        assertEquals(1, visitor.size());
        assertEquals(account.getDeviceNo(app), visitor.get(0).params().get("device_no"));

        from = server.requests().size();
        ((MuyuFragment) main.getTabFragment().getFragment(0)).binding.tvRank.performClick();
        AppHost.settle(1500);
        // The rank request sends the account's user name as usr.
        assertEquals(account.getUserName(), requests(from, "/bizapi/muyu/merit/rank_info").get(0).params().get("usr"));
    }

    @Test
    public void requestsAreSignedAndFailuresReachTheCaller() throws Exception {
        MainActivity main = AppHost.reachMain();
        // With the server down the rank screen's first load fails; up() in finally restores it
        // even if the lookup throws.
        server.down();
        MeritRankFragment rank;
        try {
            ((MuyuFragment) main.getTabFragment().getFragment(0)).binding.tvRank.performClick();
            AppHost.settle(2000);
            // The rank screen opens as a cover over the tabs, so it is read from the cover
            // fragment manager.
            rank = (MeritRankFragment) main.getCoverFragmentManager().getCurrentFragment();
        } finally {
            server.up();
        }
        View error = rank.getView().findViewById(R.id.error_view);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertTrue(AppHost.texts(error).contains(main.getString(R.string.net_unavailable_now)));

        int from = server.requests().size();
        error.findViewById(R.id.bt_retry).performClick();
        AppHost.settle(1500);
        assertFalse(AppHost.texts(error).contains(main.getString(R.string.net_unavailable_now)));
        ReplacementServer.Request r = requests(from, "/bizapi/muyu/merit/rank_info").get(0);
        // Besides the page size pc, each request carries the fixed p2 value and the signature
        // headers: the algorithm name and a non-empty signature.
        assertEquals("10", r.params().get("pc"));
        assertEquals("416810", r.params().get("p2"));
        assertEquals("RSA-SHA256", r.headers().get("X-sig-alg"));
        assertFalse(r.headers().get("X-sig-sign").isEmpty());

        // an error code in the envelope reaches the failure callback with the server's message
        AtomicReference<String> failed = new AtomicReference<>();
        // Type 3 is answered by the server with an error code in the envelope; the callbacks are
        // function types with a return value, hence the null returns.
        MeritDataFetcher.INSTANCE.resetTodayMeritNum(3, () -> null, f -> { failed.set(f); return null; });
        AppHost.settle(1500);
        assertEquals("功德类型错误", failed.get());
    }

    @Test
    public void businessConfigChoosesRankTabAndStartUpGivesVersion() throws Exception {
        // The business config from startup decides which page tab 2 holds; setNavRank() with no
        // argument restores the default for later tests.
        server.setNavRank("416810");
        MainActivity main;
        try {
            main = AppHost.reachMain();
        } finally {
            server.setNavRank();
        }
        main.rootLayout.getTab(2).performClick();
        AppHost.settle(300);
        assertTrue(main.getTabFragment().getFragment(2) instanceof MeritRankFragment);
        // The startup call stores the version the server reports under key_new_app_version.
        assertEquals("1.0.0", AppPrefs.getInstance().getString("key_new_app_version", ""));
    }

    @Test
    public void residentNotificationOpensTheAppAndStopsOnExit() throws Exception {
        MainActivity main = AppHost.reachMain();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(NotificationService.class.getName(), start.getComponent().getClassName());
        // The service is built from the intent the main screen started, and startCommand makes it
        // post its foreground notification.
        NotificationService service = Robolectric.buildService(NotificationService.class, start).create().startCommand(0, 1).get();
        assertEquals(1000, shadowOf(service).getLastForegroundNotificationId());
        Notification resident = shadowOf(service).getLastForegroundNotification();
        assertEquals("木鱼和金蟾正在启动", shadowOf(resident).getContentTitle().toString());
        Intent tap = shadowOf(resident.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // A tap on the resident notification goes straight to MainActivity with
        // local_push_no_event_flag set.
        assertTrue(tap.getBooleanExtra("local_push_no_event_flag", false));

        // Two back presses are needed before the app exits and stops the resident service.
        main.onBackPressed();
        main.onBackPressed();
        assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void localTasksShowOncePerModeAndRouteIntoTheApp() throws Exception {
        MainActivity main = AppHost.reachMain();
        // Despite its name the format holds date and time, matching the server's task fields.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        // A window of one hour before and after now, so the windowed tasks are in range throughout
        // the test.
        String from = day.format(new Date(now - 3600_000L));
        String to = day.format(new Date(now + 3600_000L));
        // The three tasks differ by push_mode and by their time fields: t1 has only a start and
        // end window, t2 a push_time one minute ahead, t3 a daily clock time inside the window.
        String handle = "{\"id\":\"t1\",\"title\":\"一\",\"content\":\"c\",\"push_type\":0,\"push_mode\":1,"
                + "\"start_time\":\"" + from + "\",\"end_time\":\"" + to + "\",\"url\":\"muyu://actionType=tab_switch&path=frog_page\"}";
        String fixed = "{\"id\":\"t2\",\"title\":\"二\",\"content\":\"c\",\"push_type\":0,\"push_mode\":2,"
                + "\"push_time\":\"" + day.format(new Date(now + 60_000L)) + "\",\"url\":\"muyu://actionType=tab_switch&path=mine_page\"}";
        String period = "{\"id\":\"t3\",\"title\":\"三\",\"content\":\"c\",\"push_type\":0,\"push_mode\":3,"
                + "\"push_time\":\"" + new SimpleDateFormat("HH:mm:ss").format(new Date(now)) + "\",\"start_time\":\"" + from
                + "\",\"end_time\":\"" + to + "\",\"url\":\"muyu://actionType=tab_switch&path=muyu_page\"}";
        // handle2 copies t1 with a new id and title, so two tasks due at once can be told apart.
        String handle2 = handle.replace("\"t1\"", "\"t4\"").replace("\"一\"", "\"四\"");
        List<String> titles = new ArrayList<>();
        try {
            // two tasks due in the first round: both are shown, 5 s apart
            server.setPushTasks("[" + handle + "," + handle2 + "]");
            NotificationService service = Robolectric.buildService(NotificationService.class,
                    shadowOf(app).getNextStartedService()).create().get();
            AppHost.idle(2000);
            AppHost.settle(1500);
            String all = "[" + handle + "," + fixed + "," + period + "]";
            // Each round idles 3000 + 6000 + (PERIOD_LENGTH − 9000) ms, one full period in total,
            // plus short settles. The same lists repeat across the last rounds so that tasks
            // already shown can be checked against the count below.
            for (String tasks : new String[]{"[" + handle + "," + fixed + "]", all, all, all}) {
                // a round: the check (each due task shown, the first 5 s later), then the list fetched again
                server.setPushTasks(tasks);
                AppHost.idle(3000);
                AppHost.settle(500);
                AppHost.idle(6000);
                AppHost.settle(1500);
                AppHost.idle(NotificationService.PERIOD_LENGTH - 9000);
                AppHost.settle(300);
            }
            for (Notification n : shadowOf(notifications()).getAllNotifications()) {
                titles.add(String.valueOf(shadowOf(n).getContentTitle()));
            }
            // The service was built with create() only, so it is destroyed by hand before the
            // server's task list is cleared.
            service.onDestroy();
        } finally {
            server.setPushTasks("[]");
        }
        // Five notifications with all four titles means one title appears twice; the list is
        // printed in the failure message.
        assertTrue(titles.toString(), titles.containsAll(List.of("一", "二", "三", "四")));
        assertEquals(titles.toString(), 5, titles.size());

        // The notification posted under id 0 is tapped; its saved intent leads through the splash.
        Notification first = shadowOf(notifications()).getNotification(0);
        List<Intent> started = throughSplash(main, shadowOf(first.contentIntent).getSavedIntent());
        // The frog_page route in the task's url selects tab index 1.
        assertEquals(1, TabConfig2.pendingIndex);
        // the tapped intent's extras go on to the main screen with the route
        assertEquals(String.valueOf(shadowOf(first).getContentTitle()),
                started.get(started.size() - 1).getStringExtra("local_push_title"));
    }

    @Test
    public void pushRegistersCountsBadgeAndRoutesClicks() throws Exception {
        // Clearing the init flag makes this start register for push again, which hasInit then
        // confirms.
        PushHelper.getHasInit().set(false);
        MainActivity main = AppHost.reachMain();
        AppHost.settle(500);
        assertTrue(PushHelper.hasInit());
        int badge = DesktopBadgeUtil.getBadgeCount();
        JSONObject msg = new JSONObject().put("msg_id", "m1").put("display_type", "notification")
                .put("body", new JSONObject().put("title", "功德").put("text", "去敲木鱼").put("after_open", "go_custom")
                        .put("custom", "muyu://actionType=tab_switch&path=frog_page"));
        // deliver hands in the message as if it had just arrived; the badge count must rise by
        // one.
        PushAgent.getInstance(app).deliver(new UMessage(msg));
        AppHost.settle(300);
        assertEquals(badge + 1, PushAgent.getInstance(app).getBadgeNum());
        // The notification is posted under the hash code of msg_id, so it is found by m1's
        // hashCode and its tap is replayed.
        shadowOf(notifications()).getNotification("m1".hashCode()).contentIntent.send();
        AppHost.settle(300);
        // Sending the content intent starts the splash, whose intent is taken from the
        // application's record of started activities.
        throughSplash(main, shadowOf(app).getNextStartedActivity());
        assertEquals(1, TabConfig2.pendingIndex);

        // a vendor channel's tap lands in UMPushMsgActivity; a url opens the web page
        JSONObject web = new JSONObject().put("msg_id", "m2").put("body", new JSONObject().put("title", "网页")
                .put("after_open", "go_url").put("url", "https://m.example/page"));
        // A tap from a vendor channel carries the message JSON in
        // NotificationProxyBroadcastReceiver.EXTRA_MESSAGE.
        Intent vendor = new Intent(app, UMPushMsgActivity.class).putExtra(NotificationProxyBroadcastReceiver.EXTRA_MESSAGE, web.toString());
        UMPushMsgActivity landing = Robolectric.buildActivity(UMPushMsgActivity.class, vendor).setup().get();
        // The landing activity's next start is the splash, and the splash's last start carries the
        // url on to WebActivity.
        List<Intent> started = throughSplash(main, shadowOf(landing).getNextStartedActivity());
        Intent page = started.get(started.size() - 1);
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://m.example/page", page.getStringExtra("url"));
    }

    @Test
    public void notificationHintShowsOnItsDays() throws Exception {
        // With notifications off the hint can appear, though the first start only records the time
        // of its request.
        shadowOf(notifications()).setNotificationsEnabled(false);
        AppHost.reachMain();
        assertNull(AppHost.latestDialog().findViewById(R.id.card_turn_on_event));
        long first = AppPrefs.getInstance().getLong("first_notification_req_open_timestamp", 0L);
        assertTrue(first > 0);

        // Moving that time 3 days back makes the next start show the hint; once it is closed,
        // another start on the same day shows no new dialog.
        AppPrefs.getInstance().putLong("first_notification_req_open_timestamp", first - 3 * 24 * 3600_000L);
        AppHost.startAgain();
        android.app.Dialog hint = AppHost.latestDialog();
        assertTrue(hint.isShowing());
        hint.findViewById(R.id.iv_close).performClick();
        assertFalse(hint.isShowing());
        AppHost.startAgain();
        assertEquals(hint, AppHost.latestDialog());

        // At 7 days back the hint shows again, and its turn-on card opens the app's details page
        // in the system settings.
        AppPrefs.getInstance().putLong("first_notification_req_open_timestamp", first - 7 * 24 * 3600_000L);
        AppHost.startAgain();
        hint = AppHost.latestDialog();
        hint.findViewById(R.id.card_turn_on_event).performClick();
        assertFalse(hint.isShowing());
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());
    }

    /** A stored response is served from the cache without a request, and reading it holds no file open. */
    @Test
    public void cachedResponseIsServedWithoutRequestAndClosesItsFiles() throws Exception {
        AppHost.reachMain();
        String url = NetUrls.baseUrl + "/bizapi/muyu/cached_page?id=1";
        CacheHttpChannel writer = new CacheHttpChannel();
        // The store's name is the cache key with 1 appended as text, paired with the 1 passed to
        // loadStringCached below, so the load finds this entry.
        new FileCacheStore(writer.buildCacheKey(url) + 1).save("{\"code\":0}");

        List<Object> got = new ArrayList<>();
        CacheHttpChannel channel = new CacheHttpChannel((ch, ev, o) -> got.add(ev + ":" + o));
        int from = server.requests().size();
        // CACHE_ELSE_NET reads the stored copy first; the unchanged request count below shows no
        // network call was made.
        channel.loadStringCached(url, CacheHttpChannel.CacheMode.CACHE_ELSE_NET.getCode(), 1);
        AppHost.settle(500);
        // The listener records event and payload as "event:payload"; event 5 carries the cached
        // body.
        assertEquals(List.of("5:{\"code\":0}"), got);
        assertEquals(from, server.requests().size());

        FileCacheStore store = new FileCacheStore(writer.buildCacheKey(url) + 1);
        // Open descriptors are counted in /proc/self/fd; 200 calls to exists must add fewer than
        // 50, so holding a file open per call would fail the check.
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 200; i++) {
            assertTrue(store.exists());
        }
        assertTrue(new File("/proc/self/fd").list().length < open + 50);
    }
}
