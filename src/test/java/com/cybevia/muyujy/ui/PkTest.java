package com.cybevia.muyujy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.cybevia.muyujy.AppHost;
import com.cybevia.muyujy.R;
import com.cybevia.muyujy.account.AccountManager;
import com.cybevia.muyujy.ui.activity.MainActivity;
import com.cybevia.muyujy.ui.fragment.PKFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import replacement.server.ReplacementServer;
import replacement.server.Store;

/** P1-P2: PK from the wooden fish: guide with own stats, match against an opponent from the server. */
@RunWith(RobolectricTestRunner.class)
public class PkTest {

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Taps PK on the wooden fish tab; returns the guide dialog. */
    private static Dialog guide(MainActivity main) {
        main.getTabFragment().getFragment(0).getView().findViewById(R.id.tv_pk).performClick();
        AppHost.settle(1500);
        return AppHost.latestDialog();
    }

    @Test
    public void p1GuideShowsOwnStatsAndCloses() throws Exception {
        MainActivity main = AppHost.reachMain();
        Dialog dialog = guide(main);
        Store.UserView me = AppHost.server().store().user(AccountManager.getInstance().getUserId());
        assertTrue(dialog.isShowing());
        assertEquals("场次：" + me.pkNum() + "场", text(dialog, R.id.count_view));
        assertTrue(text(dialog, R.id.win_rate_view).startsWith("胜率："));
        assertEquals(me.nick(), text(dialog, R.id.nick_view));
        dialog.findViewById(R.id.close_button).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(main.getCoverFragmentManager().isStackEmpty());
    }

    @Test
    public void p2MatchingThenOpponentFromServer() throws Exception {
        MainActivity main = AppHost.reachMain();
        guide(main).findViewById(R.id.start_button).performClick();
        AppHost.settle(300);
        assertTrue(main.getCoverFragmentManager().getCurrentFragment() instanceof PKFragment);
        Dialog match = AppHost.latestDialog();
        assertEquals("对手", text(match, R.id.tv_name_right));
        assertEquals("?", text(match, R.id.tv_win_rate_right));
        AppHost.settle(500);
        AppHost.idle(2000);
        List<ReplacementServer.Request> asked = AppHost.server().requests();
        assertTrue(asked.stream().anyMatch(r -> r.path().endsWith("/pk/get_pk_user")));
        assertTrue(match.isShowing());
        assertNotEquals("对手", text(match, R.id.tv_name_right));
        assertFalse("?".equals(text(match, R.id.tv_win_rate_right)));
        AppHost.idle(2000);
        assertFalse(match.isShowing());
    }
}
