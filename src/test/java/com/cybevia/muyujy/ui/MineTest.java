/*
 * Drives the Mine tab, the About page and the debug page of a running MainActivity under
 * Robolectric, checking both what the screens show and what the replacement server recorded or
 * stored. Every test starts from AppHost.reachMain, moves between tabs and cover pages with
 * Screens and the fragments' public views, and lets queued work run with AppHost.settle or idle
 * before it asserts. Server state is seeded or checked directly, through plain HTTP calls and the
 * server's Store, so a test can act as the user on the server side and then watch the UI pick the
 * change up. The @Before hook zeroes the shared merit counts.
 */
package com.cybevia.muyujy.ui;

import com.cybevia.muyujy.account.thirdAuthor.ThirdAuthActions;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Instrumentation;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.cybevia.muyujy.AppHost;
import com.cybevia.muyujy.R;
import com.cybevia.muyujy.account.AccountManager;
import com.cybevia.muyujy.base.coverFragment.BaseFragment;
import com.cybevia.muyujy.base.coverFragment.CoverFragmentManager;
import com.cybevia.muyujy.desktop.CustomWidget;
import com.cybevia.muyujy.net.NetUrls;
import com.cybevia.muyujy.provider.MuyuDataProvider;
import com.cybevia.muyujy.sp.AppPrefs;
import com.cybevia.muyujy.ui.tab.TabConfig2;
import com.cybevia.muyujy.ui.activity.MainActivity;
import com.cybevia.muyujy.ui.activity.ZYAuthorActivity;
import com.cybevia.muyujy.ui.fragment.AboutFragment;
import com.cybevia.muyujy.ui.fragment.DgFragment;
import com.cybevia.muyujy.ui.fragment.MeritRankFragment;
import com.cybevia.muyujy.ui.fragment.MineFragment;
import com.cybevia.muyujy.ui.fragment.WebFragment;
import com.cybevia.muyujy.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import androidx.test.platform.app.InstrumentationRegistry;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import replacement.server.ReplacementServer;
import replacement.server.Store;

/** The Mine tab (header, WeChat login, logout, deletion, entries, widget, feedback), About and the debug page. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    @Before
    public void freshCounts() {
        // In-memory merit counts outlive a test in this JVM, unlike a real process.
        MuyuDataProvider.INSTANCE.setTotalClickCount(0);
        MuyuDataProvider.INSTANCE.setTodayFrogCount(0);
    }

    /**
     * Assumes the id names a TextView in the tree: a missing id fails with NullPointerException,
     * and any other view type fails with ClassCastException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String toast() {
        // Joins every text AppHost finds in the latest toast's view into one string, so a toast
        // built from several TextViews compares as a single value.
        return String.join("", AppHost.texts(ShadowToast.getLatestToast().getView()));
    }

    /** Taps the button in the dialog that shows the given text. */
    private static void press(Dialog dialog, String label) {
        // Searches only the touchable views of the dialog's window and needs an exact, whole-label
        // match; the first match wins, and the settle lets work posted by the click run before the
        // caller asserts.
        for (View v : dialog.getWindow().getDecorView().getTouchables()) {
            if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
                v.performClick();
                AppHost.settle(100);
                return;
            }
        }
        // No touchable text matched, so the label becomes the failure message and the test log
        // shows which button was missing.
        throw new AssertionError(label);
    }

    /** Asks the server something as a given user would (a GET, or a POST of the query). */
    private static String http(String method, String path, String query) throws Exception {
        // A GET carries the query in the URL and any other method sends it as the body: for
        // example, http("POST", "/x", "a=1") writes a=1 to the body of the server's /x.
        boolean get = "GET".equals(method);
        HttpURLConnection c = (HttpURLConnection) new URL(AppHost.server().getUrl() + path + (get ? "?" + query : ""))
                .openConnection();
        c.setRequestMethod(method);
        if (!get) {
            c.setDoOutput(true);
            // The body has to be written before getInputStream, which sends the request and blocks
            // until the reply arrives.
            c.getOutputStream().write(query.getBytes(StandardCharsets.UTF_8));
        }
        // Returns the reply body decoded as UTF-8; an error status of 400 or above makes
        // getInputStream throw, which fails the test.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** WeChat answers the auth screen the app opened (ZYAuthorActivity, then the wxapi entry); back on main. */
    private static void wechatAgrees(MainActivity main) {
        // Pausing main first mirrors the app going behind the auth screens, and resuming it at the
        // end lets the main screen react to the login result.
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        host.callActivityOnPause(main);
        // Each peek checks the next queued start before Screens.followApp acts on it, so the auth
        // activity must come first and the entry activity second.
        Intent auth = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(ZYAuthorActivity.class.getName(), auth.getComponent().getClassName());
        Screens.followApp();
        Intent entry = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), entry.getComponent().getClassName());
        Screens.followApp();
        host.callActivityOnResume(main);
        // The long settle gives the login request and the header refresh time to finish.
        AppHost.settle(2500);
    }

    private static AboutFragment about(MainActivity main) {
        // Index 3 is the Mine tab in every test here; About opens as a cover page, so the cover
        // manager's current fragment is the page that was just pushed.
        MineFragment mine = Screens.tab(main, 3);
        mine.aboutItem.performClick();
        AppHost.settle(300);
        return (AboutFragment) main.getCoverFragmentManager().getCurrentFragment();
    }

    @Test
    public void headerShowsLoginPromptThenAccountMeritAndWinRate() throws Exception {
        MainActivity main = AppHost.reachMain();
        MineFragment mine = Screens.tab(main, 3);
        assertEquals("立即登录", mine.titleText.getText().toString());
        assertEquals("登录后同步功德数据", mine.userText.getText().toString());
        assertEquals("0", mine.allGongdeText.getText().toString());

        // Merit earned as a visitor moves to the WeChat account at login.
        http("POST", "/bizapi/muyu/merit/report", "usr=" + AccountManager.getInstance().getUserName()
                + "&merit_type=1&merit_num=37");
        Screens.login(main);
        Store.UserView me = AppHost.server().store().user(AccountManager.getInstance().getUserName());
        assertEquals(me.nick(), mine.titleText.getText().toString());
        assertEquals("ID:" + AccountManager.getInstance().getUserId(), mine.userText.getText().toString());
        assertEquals("37", mine.todayGongdeText.getText().toString());
        assertEquals("37", mine.allGongdeText.getText().toString());
        // No PK rounds exist yet, so the win rate starts at 0%.
        assertEquals("0%", mine.rateText.getText().toString());

        // A round won on the server shows as the win rate on the next visit.
        String usr = "usr=" + me.name();
        // Asks the server for an opponent as this user and reads body.pk_user_id from the JSON
        // reply; the round below is then reported against that opponent with pk_status=1.
        String rival = com.alibaba.fastjson.JSON.parseObject(http("GET", "/bizapi/muyu/pk/get_pk_user", usr))
                .getJSONObject("body").getString("pk_user_id");
        http("POST", "/bizapi/muyu/pk/report", usr + "&merit_num=1000&pk_status=1&pk_user=" + rival);
        // Switching to tab 1 and back makes Mine show again, which is when it re-reads the rate:
        // one win out of one round gives 100%.
        Screens.tab(main, 1);
        Screens.tab(main, 3);
        assertEquals("100%", mine.rateText.getText().toString());
    }

    @Test
    public void wechatLoginAfterConsentRefreshesHeaderAndLogoutResetsIt() throws Exception {
        MainActivity main = AppHost.reachMain();
        MineFragment mine = Screens.tab(main, 3);
        mine.wxLoginText.performClick();
        AppHost.settle(100);
        Dialog privacy = AppHost.latestDialog();
        // Continuing before the checkbox is ticked must be refused with a toast and must leave the
        // dialog open.
        privacy.findViewById(R.id.tv_continue).performClick();
        assertEquals("需同意隐私协议", toast());
        assertTrue(privacy.isShowing());
        privacy.findViewById(R.id.checkbox).performClick();
        privacy.findViewById(R.id.tv_continue).performClick();
        assertFalse(privacy.isShowing());
        AppHost.settle(100);
        wechatAgrees(main);

        // reduce((a, b) -> b) keeps the last matching request, so the check is made on the newest
        // login call; get() fails if no such call was sent.
        ReplacementServer.Request login = AppHost.server().requests().stream()
                .filter(r -> r.path().endsWith("/loginByOAuthWithCode")).reduce((a, b) -> b).get();
        assertEquals("weixin", login.params().get("platform"));
        assertTrue(AccountManager.isLogin());
        Store.UserView me = AppHost.server().store().user(AccountManager.getInstance().getUserName());
        assertEquals(Store.WEIXIN, me.type());
        assertEquals(me.nick(), mine.titleText.getText().toString());
        assertEquals(View.GONE, mine.wxLoginText.getVisibility());
        assertEquals(View.VISIBLE, mine.logoutItem.getVisibility());

        // Logging out must reset the header and swap the buttons back: login visible, logout and
        // delete hidden.
        mine.logoutItem.performClick();
        AppHost.settle(300);
        assertFalse(AccountManager.isLogin());
        assertEquals("立即登录", mine.titleText.getText().toString());
        assertEquals(View.VISIBLE, mine.wxLoginText.getVisibility());
        assertEquals(View.GONE, mine.logoutItem.getVisibility());
        assertEquals(View.GONE, mine.unbindItem.getVisibility());
    }

    @Test
    public void deleteAccountReauthorisesAndServerRemovesTheUser() throws Exception {
        MainActivity main = AppHost.reachMain();
        Screens.login(main);
        MineFragment mine = (MineFragment) main.getTabFragment().getFragment(3);
        // The name is saved before deletion so the server-side checks below can look the user up
        // by it.
        String name = AccountManager.getInstance().getUserName();
        mine.unbindItem.performClick();
        AppHost.settle(100);
        press(AppHost.latestDialog(), "确认注销");
        // Deletion needs a fresh authorisation, which is answered the same way as a login.
        wechatAgrees(main);

        assertTrue(AppHost.server().requests().stream().anyMatch(r -> r.path().endsWith("/checkThirdDelUser")));
        // The user must be gone from the live store and must appear in the deleted list.
        assertNull(AppHost.server().store().user(name));
        assertTrue(AppHost.server().store().deletedUsers().stream().anyMatch(u -> u.name().equals(name)));
        assertEquals("注销成功", toast());
        assertFalse(AccountManager.isLogin());
        assertEquals("立即登录", mine.titleText.getText().toString());
    }

    @Test
    public void pkAndRankEntriesOpenTheirPages() throws Exception {
        MainActivity main = AppHost.reachMain();
        MineFragment mine = Screens.tab(main, 3);
        mine.pkText.performClick();
        // Tapping PK from Mine selects tab 0 and opens the PK guide there; 1.5 s covers the tab
        // switch and the loading of the guide's data.
        AppHost.settle(1500);
        assertEquals(0, TabConfig2.selectedIndex);
        Dialog guide = AppHost.latestDialog();
        assertTrue(guide.isShowing());
        assertTrue(text(guide.getWindow().getDecorView(), R.id.count_view).startsWith("场次："));
        guide.findViewById(R.id.close_button).performClick();

        // PK left tab 0 selected, so the test returns to Mine before using the rank entry.
        Screens.tab(main, 3);
        mine.rankText.performClick();
        AppHost.settle(800);
        assertTrue(main.getCoverFragmentManager().getCurrentFragment() instanceof MeritRankFragment);
        assertTrue(AppHost.server().requests().stream().anyMatch(r -> r.path().endsWith("/merit/rank_info")));
    }

    @Test
    public void desktopWidgetIsPinnedOnOppoOtherwiseATip() throws Exception {
        MainActivity main = AppHost.reachMain();
        MineFragment mine = Screens.tab(main, 3);
        mine.desktopItem.performClick();
        // Before the manufacturer and pin support are set, the item only explains the setup in a
        // dialog.
        AppHost.settle(100);
        assertTrue(AppHost.texts(AppHost.latestDialog().getWindow().getDecorView()).stream()
                .anyMatch(t -> t.contains("桌面组件设置")));
        press(AppHost.latestDialog(), "知道了");

        // With this manufacturer and pin requests supported by the shadow, a tap pins the widget,
        // and exactly one id then exists for CustomWidget.
        ShadowBuild.setManufacturer("OPPO");
        AppWidgetManager widgets = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        shadowOf(widgets).setRequestPinAppWidgetSupported(true);
        mine.desktopItem.performClick();
        AppHost.settle(100);
        assertEquals("添加成功", toast());
        assertEquals(1, widgets.getAppWidgetIds(new ComponentName(RuntimeEnvironment.getApplication(), CustomWidget.class)).length);
        // A second tap finds the widget already on the desktop and only shows a toast.
        mine.desktopItem.performClick();
        AppHost.settle(100);
        assertEquals("桌面已有该小组件", toast());
    }

    @Test
    public void feedbackDialsTheServiceNumber() throws Exception {
        MainActivity main = AppHost.reachMain();
        MineFragment mine = Screens.tab(main, 3);
        mine.feedbackItem.performClick();
        // No settle is used here: the dial intent is read straight after the click.
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + main.getString(R.string.about_telphone), dial.getDataString());
    }

    @Test
    public void aboutShowsVersionOpensPagesChecksUpdateAndDebugPage() throws Exception {
        MainActivity main = AppHost.reachMain();
        AboutFragment about = about(main);
        CoverFragmentManager pages = main.getCoverFragmentManager();
        assertEquals("版本号:1.0.0", about.appVersionText.getText().toString());
        // items and urls are parallel arrays: item i must open a WebFragment whose url argument
        // equals urls[i].
        int[] items = {R.id.it_protocol, R.id.it_privacy, R.id.it_sdk, R.id.it_information_collection};
        String[] urls = {NetUrls.userAgreementUrl, NetUrls.privacyPolicyUrl, NetUrls.sdkListUrl, NetUrls.personalInfoListUrl};
        for (int i = 0; i < items.length; i++) {
            about.getView().findViewById(items[i]).performClick();
            AppHost.settle(300);
            BaseFragment page = pages.getCurrentFragment();
            assertTrue(page instanceof WebFragment);
            assertEquals(urls[i], page.getArguments().getString("url"));
        }

        // The stored newest version equals the app's own 1.0.0, so checking for an update reports
        // that the app is already up to date.
        assertEquals("1.0.0", AppPrefs.getInstance().getString("key_new_app_version", ""));
        about.updateItem.performClick();
        AppHost.settle(100);
        assertEquals("已是最新版本", toast());
        // A newer version from the start-up reply sends the user to the market.
        AppPrefs.getInstance().putString("key_new_app_version", "1.2.0");
        about.updateItem.performClick();
        // The market intent is read straight after the click, without a settle.
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=" + main.getPackageName(), market.getDataString());

        about.dgItem.performClick();
        AppHost.settle(300);
        assertTrue(pages.getCurrentFragment() instanceof DgFragment);
    }

    @Test
    public void debugPageStoresSandboxAndChannelThenExits() throws Exception {
        MainActivity main = AppHost.reachMain();
        about(main).dgItem.performClick();
        AppHost.settle(300);
        View dg = main.getCoverFragmentManager().getCurrentFragment().getView();
        // Before any change the page shows the label for the default URL type.
        assertEquals("正式", text(dg, R.id.current_urltype));
        dg.findViewById(R.id.switch_sandbox).performClick();
        ((TextView) dg.findViewById(R.id.et_channel)).setText("123456");
        dg.findViewById(R.id.btn_submit).performClick();
        AppHost.settle(100);
        // The dialog is confirmed with the app's own OK string, which saves the choice and closes
        // the main screen.
        press(AppHost.latestDialog(), main.getString(R.string.btn_ok));
        AppHost.idle(300);

        // Reads the debug page's own preferences file in private mode (0): the sandbox switch is
        // stored as URL type 4 and the typed channel is stored as a string.
        SharedPreferences dgPrefs = main.getSharedPreferences("com.torbedor.iReader.dg.SP", 0);
        assertEquals(4, dgPrefs.getInt("com.torbedor.iReader.UrlType", 0));
        assertEquals("123456", dgPrefs.getString("com.torbedor.iReader.channel", ""));
        // The app is also flagged to register again on its next start.
        assertTrue(AppPrefs.getInstance().getBoolean("IS_NEED_REGISTER", false));
        assertTrue(main.isFinishing());

        // A new start (the exit ends the process) puts the choice in effect: the page shows the
        // sandbox and requests carry the channel.
        int from = AppHost.server().requests().size();
        // Calling onCreate on the application re-runs start-up in the same JVM, since Robolectric
        // keeps the process alive between these steps.
        RuntimeEnvironment.getApplication().onCreate();
        MainActivity again = AppHost.startAgain();
        about(again).dgItem.performClick();
        AppHost.settle(300);
        dg = again.getCoverFragmentManager().getCurrentFragment().getView();
        assertEquals("沙盒", text(dg, R.id.current_urltype));
        assertEquals("渠道号:123456", text(dg, R.id.current_info));
        // Only requests sent after the restart are checked: any request that carries p2 must carry
        // the new channel, and at least one must carry it.
        List<ReplacementServer.Request> sent = AppHost.server().requests();
        int withChannel = 0;
        for (ReplacementServer.Request r : sent.subList(from, sent.size())) {
            if (r.params().containsKey("p2")) {
                // The request path is the assertion message, so a failure names the request that
                // carried another channel.
                assertEquals(r.path(), "123456", r.params().get("p2"));
                withChannel++;
            }
        }
        assertTrue(withChannel > 0);
    }

    /** A closed main screen's Mine page stops listening for login results. */
    @Test
    public void closedMainScreenNoLongerHearsLogins() throws Exception {
        MainActivity main = AppHost.reachMain();
        Screens.tab(main, 3);
        // Opening Mine registers one receiver on the shared ThirdAuthActions observable, and
        // destroying the activity through its controller must take that receiver off again.
        assertEquals(1, ThirdAuthActions.observable.receivers.size());
        AppHost.mainController.pause().stop().destroy();
        assertEquals(0, ThirdAuthActions.observable.receivers.size());
    }
}
