/*
 * Drives the app's web screen under Robolectric. Each test reaches a WebFragment, either from the
 * Mine tab's About page through openAgreement or through a push route into WebActivity. It then
 * feeds the page lifecycle by calling the WebViewClient and WebChromeClient that the fragment
 * installed on its shadow WebView. The helpers share the main field: openAgreement and the route
 * test set it, and later assertions read the cover-fragment stack from it. load plays started,
 * title, progress and finished in that order, and tapLink primes a hit-test result before asking
 * the client. pull synthesizes a drag, then ends the refresh spinner's animation by reflection.
 */
package com.cybevia.muyujy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cybevia.muyujy.AppHost;
import com.cybevia.muyujy.R;
import com.cybevia.muyujy.base.coverFragment.BaseFragment;
import com.cybevia.muyujy.base.coverFragment.CoverFragmentManager;
import com.cybevia.muyujy.net.NetUrls;
import com.cybevia.muyujy.tools.push.PushRouterHelper;
import com.cybevia.muyujy.ui.activity.MainActivity;
import com.cybevia.muyujy.ui.activity.WebActivity;
import com.cybevia.muyujy.ui.fragment.AboutFragment;
import com.cybevia.muyujy.ui.fragment.WebFragment;
import com.cybevia.muyujy.ui.view.CustomWebView;
import com.cybevia.muyujy.ui.view.OnlineCoverView;
import com.cybevia.muyujy.ui.view.ProgressWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Web pages in a cover fragment (from About) and in WebActivity. The host loads no pages, so
 *  each test plays the WebView's client callbacks that a page would. */
@RunWith(RobolectricTestRunner.class)
public class WebTest {

    /**
     * Set by openAgreement or by the route test before anything reads it; the assertions use it to
     * reach the cover-fragment manager after a page has opened or closed.
     */
    private MainActivity main;

    /** Mine tab -> About -> user agreement: the web page pushed over the main screen. */
    private WebFragment openAgreement() throws Exception {
        // Each call reaches a fresh main screen and stores it in the field, so a test must call
        // this before it touches main.
        main = AppHost.reachMain();
        // Index 3 is the Mine tab, the same index Screens.login uses.
        BaseFragment mine = Screens.tab(main, 3);
        mine.getView().findViewById(R.id.it_about).performClick();
        AppHost.settle(300);
        // About is itself a cover fragment, so the agreement item is found in the current cover's
        // view rather than in the tab's view.
        main.getCoverFragmentManager().getCurrentFragment().getView().findViewById(R.id.it_protocol).performClick();
        AppHost.settle(500);
        // The cast requires the agreement item to push a WebFragment as the new top cover; any
        // other fragment fails here with ClassCastException.
        return (WebFragment) main.getCoverFragmentManager().getCurrentFragment();
    }

    /**
     * The shadow exposes the clients the fragment installed, the last loaded URL, the pushed
     * history and the reload count.
     */
    private static ShadowWebView page(WebFragment web) {
        return shadowOf(web.getCustomWebView());
    }

    /** The WebView loads the page: started, title, progress, finished. */
    private static void load(WebFragment web, String url, String title) {
        CustomWebView view = web.getCustomWebView();
        WebViewClient client = page(web).getWebViewClient();
        WebChromeClient chrome = page(web).getWebChromeClient();
        // onPageStarted comes first because it is what starts the refresh spinner, as the first
        // test shows.
        client.onPageStarted(view, url, null);
        // A null title skips onReceivedTitle, which leaves the toolbar title as it was.
        if (title != null) {
            chrome.onReceivedTitle(view, title);
        }
        // 100 is the complete value of WebChromeClient.onProgressChanged.
        chrome.onProgressChanged(view, 100);
        client.onPageFinished(view, url);
        // Idling 600 ms lets whatever the finished callback posts run; the first test shows that
        // the spinner has stopped after this idle.
        AppHost.idle(600);
    }

    /** A tap on a link in the page: the WebView asks its client whether the app takes the URL. */
    private static boolean tapLink(WebFragment web, String url) {
        // 7 is WebView.HitTestResult.SRC_ANCHOR_TYPE, a plain link. It is set first so that a
        // client which asks getHitTestResult sees the tapped link, as a real tap would produce.
        page(web).setHitTestResult(ShadowWebView.createHitTestResult(7, url));
        // The result follows the WebViewClient contract: true means the app took the URL itself,
        // and false lets the WebView load it in place.
        return page(web).getWebViewClient().shouldOverrideUrlLoading(web.getCustomWebView(), url);
    }

    /** A title bar button by its text or description. */
    private static View button(WebFragment web, String label) {
        // With both flags, an icon button that has only a content description matches as well as a
        // view that shows the text.
        ArrayList<View> found = new ArrayList<>();
        web.getToolbar().findViewsWithText(found, label,
                View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // Takes the first match. A label with no match throws IndexOutOfBoundsException.
        return found.get(0);
    }

    /** Drags a finger down the page from its top, as a user pulls to refresh. */
    private static void pull(ProgressWebView layout) throws Exception {
        // All events share one down time t, and each move adds 16 ms to the event time, about one
        // frame.
        long t = SystemClock.uptimeMillis();
        // The drag starts at y=100, near the top of the page, and x stays at 300 throughout.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
        // Moves go from y=120 to y=1280 in 40 px steps, 30 moves in all. The t += 16 inside the
        // call advances the time for every following event.
        for (int y = 120; y <= 1300; y += 40) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t += 16, MotionEvent.ACTION_MOVE, 300, y, 0));
        }
        // The finger lifts at y=1300, 20 px below the last move, for a total drag of 1200 px.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 16, MotionEvent.ACTION_UP, 300, 1300, 0));
        AppHost.idle(500);
        // The spinner's settle animation ends on a drawn frame; the host draws none, so its end is delivered here.
        Field end = SwipeRefreshLayout.class.getDeclaredField("mRefreshListener");
        // The listener field is private in SwipeRefreshLayout; getDeclaredField throws
        // NoSuchFieldException if the class has no field by that name.
        end.setAccessible(true);
        ((Animation.AnimationListener) end.get(layout)).onAnimationEnd(null);
    }

    /**
     * Follows one page end to end: the root view, the first load, the spinner through a callback
     * cycle, an in-place link, a pull that reloads, and the back button popping the cover.
     */
    @Test
    public void pageShowsTitleAndSpinnerThenPullsToRefresh() throws Exception {
        WebFragment web = openAgreement();
        assertTrue(web.getView() instanceof OnlineCoverView);
        String url = NetUrls.userAgreementUrl;
        // Opening the fragment already called loadUrl with the agreement URL, which the shadow
        // records without fetching anything.
        assertEquals(url, page(web).getLastLoadedUrl());

        CustomWebView view = web.getCustomWebView();
        page(web).getWebViewClient().onPageStarted(view, url, null);
        assertTrue("the spinner runs while the page loads", web.getProgressView().isRefreshing());
        page(web).getWebChromeClient().onReceivedTitle(view, "用户协议");
        // The received title goes straight to the toolbar.
        assertEquals("用户协议", web.getToolbar().getTitle().toString());
        page(web).getWebViewClient().onPageFinished(view, url);
        AppHost.idle(600);
        assertFalse(web.getProgressView().isRefreshing());

        // A plain link loads in place; pulling the page down loads the current page again.
        String link = "https://ah2.example/agreement-service/formal/muyu/more.html";
        // false from the client means the link is not routed elsewhere and loads in this WebView.
        assertFalse(tapLink(web, link));
        // The shadow's history holds only what the test pushes, so the entry is added by hand
        // before its load callbacks are played.
        page(web).pushEntryToHistory(link);
        load(web, link, "更多");
        pull(web.getProgressView());
        // The spinner runs again and the last loaded URL is the link, not the agreement, so the
        // pull reloaded the current page in place.
        assertTrue(web.getProgressView().isRefreshing());
        assertEquals(link, page(web).getLastLoadedUrl());

        // The back button pops this cover and leaves About on top.
        button(web, "返回").performClick();
        AppHost.settle(800);
        assertTrue(main.getCoverFragmentManager().getCurrentFragment() instanceof AboutFragment);
    }

    /**
     * Checks that a failed load puts the error view into the progress layout, keeps the error
     * page's own title off the toolbar, and that retry reloads and then removes the error view.
     */
    @Test
    public void errorPageThenRetryReloadsAndRemovesIt() throws Exception {
        WebFragment web = openAgreement();
        CustomWebView view = web.getCustomWebView();
        String url = NetUrls.userAgreementUrl;
        page(web).getWebViewClient().onPageStarted(view, url, null);
        // -2 is WebViewClient.ERROR_HOST_LOOKUP; this is the four-argument form of
        // onReceivedError.
        page(web).getWebViewClient().onReceivedError(view, -2, "net::ERR_NAME_NOT_RESOLVED", url);
        page(web).getWebChromeClient().onReceivedTitle(view, "网页无法打开");
        // The title the error page reports is not shown; the toolbar carries the app's
        // network-error string instead.
        assertEquals(main.getString(R.string.tip_online_internet_error), web.getToolbar().getTitle().toString());
        page(web).getWebViewClient().onPageFinished(view, url);
        AppHost.idle(300);
        View error = web.getProgressView().errorView;
        // The error view is added as a child of the progress layout, not of the WebView.
        assertSame(web.getProgressView(), error.getParent());
        assertFalse(web.getProgressView().isRefreshing());

        error.findViewById(R.id.online_error_btn_retry).performClick();
        // Retry calls reload on the WebView exactly once; no load callbacks follow until the test
        // plays them in load.
        assertEquals(1, page(web).getReloadInvocations());
        load(web, url, "用户协议");
        assertNull("a good load takes the error page down", error.getParent());
    }

    /**
     * Checks the query flags read from tapped links: clearhistory, launch, closePullToRefresh and
     * isClose.
     */
    @Test
    public void linkFlagsRouteNewPageClearHistoryNoPullAndClose() throws Exception {
        WebFragment web = openAgreement();
        load(web, NetUrls.userAgreementUrl, "用户协议");
        CoverFragmentManager covers = main.getCoverFragmentManager();

        // clearhistory=1: the link loads in place and the history before it is dropped once it finishes.
        String b = "https://ah2.example/agreement-service/b.html";
        String c = "https://ah2.example/agreement-service/c.html?clearhistory=1";
        assertFalse(tapLink(web, b));
        page(web).pushEntryToHistory(b);
        load(web, b, "B");
        assertFalse(tapLink(web, c));
        page(web).pushEntryToHistory(c);
        // Before c finishes loading the earlier entries are still there, so clearing the history
        // waits for onPageFinished.
        assertTrue(web.getCustomWebView().canGoBack());
        load(web, c, "C");
        // Once c has finished the earlier entries are gone, and back is no longer possible.
        assertFalse(web.getCustomWebView().canGoBack());

        // launch=newpage opens a new web page over this one; its flags turn off pulling and add a close button.
        String next = "https://ah2.example/agreement-service/next.html?launch=newpage&closePullToRefresh=1&isClose=1";
        // true: the app takes this URL itself and opens a new cover instead of loading it in
        // place.
        assertTrue(tapLink(web, next));
        AppHost.settle(500);
        // The new page goes on top of the same cover stack, with the first page still below it.
        WebFragment opened = (WebFragment) covers.getCurrentFragment();
        assertNotSame(web, opened);
        assertEquals(next, page(opened).getLastLoadedUrl());
        // Pulling is already off before any load callback runs, so the flag takes effect when the
        // page is opened.
        assertFalse(opened.getProgressView().isPullEnabled());
        load(opened, next, "下一页");
        pull(opened.getProgressView());
        assertFalse("no pull to refresh here", opened.getProgressView().isRefreshing());

        // The close button that isClose=1 adds empties the whole stack, About included, unlike the
        // back button, which pops one cover.
        button(opened, "关闭").performClick();
        AppHost.settle(800);
        assertTrue(covers.isStackEmpty());
    }

    /**
     * Checks that a web_url push route opens WebActivity, hosts the fragment under fl_web_root,
     * and lets back finish the activity.
     */
    @Test
    public void webRouteOpensWebActivityAndBackClosesIt() throws Exception {
        main = AppHost.reachMain();
        String url = "https://ah2.example/activity/notice.html?from=push&id=7";
        // The whole URL, query included, follows path=; the lastLoadedUrl check below shows that
        // the route passes it on unchanged.
        PushRouterHelper.onJump(main, "muyu://actionType=web_url&path=" + url);
        WebActivity activity = (WebActivity) AppHost.follow(main).get();
        AppHost.settle(300);
        WebFragment web = activity.getMWebFragment();
        // The fragment's view is the first child of fl_web_root, so the activity hosts the same
        // WebFragment that the cover pages use.
        assertSame(web.getView(), ((android.view.ViewGroup) activity.findViewById(R.id.fl_web_root)).getChildAt(0));
        assertEquals(url, page(web).getLastLoadedUrl());
        load(web, url, "公告");
        // No history entry was pushed in this test, so back has no page to return to and finishes
        // the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** The page's own state: the cache mode of a load, the two status maps, and scroll deltas of a drag. */
    @Test
    public void cacheModeStatusesAndDragDeltasFollowThePage() throws Exception {
        WebFragment web = openAgreement();
        CustomWebView view = web.getCustomWebView();
        // loadMode is set before loadUrl because the cache mode is applied as part of the load.
        view.loadMode = 2;
        view.loadUrl("https://ah2.example/agreement-service/fresh.html");
        assertEquals("the load itself uses no cache", WebSettings.LOAD_NO_CACHE, view.getSettings().getCacheMode());

        view.saveUrlStatus(1);
        view.saveRedirectStatus(2);
        // Idling lets any save that was posted finish before the statuses are read.
        AppHost.idle(100);
        assertTrue(view.isUrlCacheFlagged());
        assertTrue(view.isRedirectedUrl());
        // Status 2 in the redirect map makes the URL count as redirected while
        // isUrlRedirectFlagged stays false, so the two redirect queries give different answers.
        assertFalse(view.isUrlRedirectFlagged());

        List<Integer> deltas = new ArrayList<>();
        // The listener receives dx and dy; only dy is collected.
        view.setScrollListener((dx, dy) -> deltas.add(dy));
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 16, MotionEvent.ACTION_MOVE, 300, 130, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 32, MotionEvent.ACTION_MOVE, 300, 150, 0));
        // Moving from y=100 to 130 and then to 150 gives 30 and then 20. Each delta is measured
        // from the previous event, not from the down point, and a finger moving down gives a
        // positive value.
        assertEquals(Arrays.asList(30, 20), deltas);
    }
}
