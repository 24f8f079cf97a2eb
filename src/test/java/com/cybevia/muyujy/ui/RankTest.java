/*
 * Checks the merit rank page opened from the wooden fish tab and from the Mine tab: the podium of
 * the top three, the list from fourth place down, the user's own card, pull-to-refresh, the
 * offline error view with retry, and the back and close buttons. Other users are seeded in the
 * replacement server with Screens.otherUser, before or during a test, and the page's texts are
 * compared with the nicks and merits they were given. The list is measured and laid out by hand
 * before its rows are read.
 */
package com.cybevia.muyujy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cybevia.muyujy.AppHost;
import com.cybevia.muyujy.R;
import com.cybevia.muyujy.account.AccountManager;
import com.cybevia.muyujy.base.coverFragment.BaseFragment;
import com.cybevia.muyujy.base.coverFragment.CoverFragmentManager;
import com.cybevia.muyujy.ui.activity.MainActivity;
import com.cybevia.muyujy.ui.fragment.MeritRankFragment;
import com.cybevia.muyujy.ui.tab.TabConfig2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import replacement.server.Store;

/** The merit rank page, opened from the wooden fish and the Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class RankTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static MeritRankFragment openFromFish(MainActivity main) {
        main.getTabFragment().getFragment(0).getView().findViewById(R.id.tv_rank).performClick();
        // 1.5 s covers the rank request; the page is pushed as a cover fragment.
        AppHost.settle(1500);
        return (MeritRankFragment) main.getCoverFragmentManager().getCurrentFragment();
    }

    private static void layout(View view) {
        // An exact 1080 by 2000 measure and layout makes the RecyclerView create and bind its
        // visible rows, which getChildAt needs.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 2000);
    }

    private static java.util.List<String> nicks(MeritRankFragment rank) {
        java.util.List<String> out = new java.util.ArrayList<>();
        // Collects every nick the page shows, meaning all adapter items plus the three podium
        // names, so callers can check whether a user appears anywhere.
        for (int i = 0; i < rank.getAdapter().getItemCount(); i++) {
            out.add(rank.getAdapter().getItem(i).getNick());
        }
        View root = rank.getView();
        out.add(text(root, R.id.tv_first_nick));
        out.add(text(root, R.id.tv_second_nick));
        out.add(text(root, R.id.tv_third_nick));
        return out;
    }

    @Test
    public void loadsPodiumListAndOwnCard() throws Exception {
        String[] nicks = new String[4];
        for (int i = 0; i < 4; i++) {
            // Four users with 99990 down to 99987 merit top the rank: nicks[0] to nicks[2] take
            // the podium and nicks[3] takes the first list row.
            nicks[i] = Screens.otherUser("rank-top-" + i, 99990 - i);
        }
        MainActivity main = AppHost.reachMain();
        Screens.login(main);
        Screens.tab(main, 0);
        View root = openFromFish(main).getView();

        assertEquals(nicks[0], text(root, R.id.tv_first_nick));
        assertEquals("99990功德", text(root, R.id.tv_first_merit));
        assertEquals(nicks[1], text(root, R.id.tv_second_nick));
        assertEquals(nicks[2], text(root, R.id.tv_third_nick));
        RecyclerView list = root.findViewById(R.id.rv_rank);
        layout(list);
        // The first row's texts begin with the zero-padded place 04, then the nick and the merit;
        // the row's whole text list is the failure message.
        assertEquals(AppHost.texts(list.getChildAt(0)).toString(), java.util.List.of("04", nicks[3], "99987功德"),
                AppHost.texts(list.getChildAt(0)).subList(0, 3));
        // Own card: this new account has no merit, so it is not on the rank yet.
        Store.UserView me = AppHost.server().store().user(AccountManager.getInstance().getUserId());
        assertEquals(me.totalMerit() + "功德", text(root, R.id.tv_user_merit));
        assertEquals("未上榜", text(root, R.id.tv_user_rank));
        // The check only requires a 1 somewhere in the distance text, and the text itself is the
        // message.
        assertTrue(text(root, R.id.tv_distance_merit), text(root, R.id.tv_distance_merit).contains("1"));
    }

    @Test
    public void pullToRefreshShowsNewMerit() throws Exception {
        Screens.otherUser("rank-pull-base", 3);
        MainActivity main = AppHost.reachMain();
        Screens.tab(main, 0);
        MeritRankFragment rank = openFromFish(main);
        View root = rank.getView();
        // This user is added after the page has loaded, so it appears only after a refresh.
        String nick = Screens.otherUser("rank-pull", 7);
        assertFalse(nicks(rank).contains(nick));
        int before = AppHost.server().requests().size();

        SwipeRefreshLayout refresh = root.findViewById(R.id.refresh_layout);
        long t = SystemClock.uptimeMillis();
        // A downward drag from y 100 to 1200 in 50 px steps, far enough to set the layout
        // refreshing.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 100, 0));
        for (int y = 150; y <= 1200; y += 50) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 500, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, 500, 1200, 0));
        assertTrue(refresh.isRefreshing());
        // The host draws no frames, so the spinner's start animation never ends: hand on as it would.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        AppHost.settle(1500);
        // Only requests sent after the drag count.
        assertTrue(AppHost.server().requests().subList(before, AppHost.server().requests().size()).stream()
                .anyMatch(r -> r.path().endsWith("/merit/rank_info")));
        assertTrue(nicks(rank).contains(nick));
        // 600 ms more lets the page stop the spinner.
        AppHost.idle(600);
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void netErrorThenRetryLoads() throws Exception {
        Screens.otherUser("rank-retry", 5);
        MainActivity main = AppHost.reachMain();
        Screens.tab(main, 0);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved, then cleared so the page sees no connection when it opens;
        // it is restored before the retry.
        android.net.NetworkInfo net = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        View root = openFromFish(main).getView();
        View error = root.findViewById(R.id.error_view);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.content_layout).getVisibility());
        assertTrue(AppHost.texts(error).contains(main.getString(R.string.net_unavailable_now)));

        shadowOf(cm).setActiveNetworkInfo(net);
        // Retry must hide the error view and show the content once the network is back.
        error.findViewById(R.id.bt_retry).performClick();
        AppHost.settle(1500);
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.content_layout).getVisibility());
    }

    @Test
    public void backFromMineReturnsToFishTabAndCloseRemoves() throws Exception {
        MainActivity main = AppHost.reachMain();
        CoverFragmentManager manager = main.getCoverFragmentManager();
        BaseFragment mine = Screens.tab(main, 3);
        // Opened from Mine, the rank page shows a title bar; back pops the page and selects tab 0,
        // not Mine.
        mine.getView().findViewById(R.id.tv_rank).performClick();
        AppHost.settle(800);
        View root = manager.getCurrentFragment().getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.title_bar).getVisibility());
        root.findViewById(R.id.iv_back).performClick();
        AppHost.idle(100);
        assertTrue(manager.isStackEmpty());
        assertEquals(0, TabConfig2.selectedIndex);

        MeritRankFragment rank = openFromFish(main);
        // Opened from the fish, the close button removes the page, so the tab container becomes
        // current again.
        rank.getView().findViewById(R.id.iv_close).performClick();
        AppHost.settle(300);
        assertSame(main.getTabFragment(), manager.getCurrentFragment());
    }
}
