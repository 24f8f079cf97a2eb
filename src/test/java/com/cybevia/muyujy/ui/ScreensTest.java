package com.cybevia.muyujy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cybevia.muyujy.AppHost;
import com.cybevia.muyujy.R;
import com.cybevia.muyujy.app.AppState;
import com.cybevia.muyujy.app.UserAgreementHelper;
import com.cybevia.muyujy.base.coverFragment.BaseFragment;
import com.cybevia.muyujy.base.coverFragment.CoverFragmentManager;
import com.cybevia.muyujy.model.bean.PKInfoBody;
import com.cybevia.muyujy.sp.AppPrefs;
import com.cybevia.muyujy.ui.activity.MainActivity;
import com.cybevia.muyujy.ui.activity.WelcomeActivity;
import com.cybevia.muyujy.ui.dialog.PKDialogManager;
import com.cybevia.muyujy.ui.fragment.AboutFragment;
import com.cybevia.muyujy.ui.fragment.FROM;
import com.cybevia.muyujy.ui.fragment.MeritRankFragment;
import com.cybevia.muyujy.ui.fragment.MineFragment;
import com.cybevia.muyujy.ui.fragment.WebFragment;
import com.cybevia.muyujy.ui.view.OnlineCoverView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import kotlin.Unit;

/** R, P, U and S7 screens, reached the way a user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void firstRun() {
        AppPrefs.getInstance().clearAll();
        UserAgreementHelper.sNetWarnShown = false;
        AppState.currentActivity = null;
    }

    private MainActivity reachMain() throws Exception {
        ActivityController<? extends Activity> controller = AppHost.launch();
        WelcomeActivity welcome = (WelcomeActivity) controller.get();
        AppHost.latestDialog().findViewById(R.id.tv_agreement_agree).performClick();
        AppHost.idle(5200);
        welcome.startThread.join(10000);
        AppHost.settle(200);
        MainActivity main = (MainActivity) AppHost.follow(welcome).get();
        AppHost.settle(300);
        return main;
    }

    @Test
    public void meritRankLoadsFromServerAndClosesByOrigin() throws Exception {
        MainActivity main = reachMain();
        CoverFragmentManager manager = main.getCoverFragmentManager();
        MeritRankFragment rank = MeritRankFragment.newInstance(FROM.Mine);
        manager.startFragment(rank);
        AppHost.settle(1500);
        View root = rank.getView();
        assertNotNull(root);
        RecyclerView list = root.findViewById(R.id.rv_rank);
        View error = root.findViewById(R.id.error_view);
        // Either the server's list is shown, or (no one has merit yet) the data error with retry.
        if (error.getVisibility() == View.VISIBLE) {
            assertTrue(AppHost.texts(error).contains(main.getString(R.string.data_unavailable_now)));
            error.findViewById(R.id.bt_retry).performClick();
            AppHost.settle(1500);
        } else {
            assertNotNull(list.getAdapter());
        }
        root.findViewById(R.id.iv_close).performClick();
        AppHost.settle(300);
        assertTrue(manager.isStackEmpty());
    }

    @Test
    public void mineTabAboutAndAgreementPage() throws Exception {
        MainActivity main = reachMain();
        main.rootLayout.getTab(3).performClick();
        AppHost.settle(800);
        BaseFragment mine = main.getTabFragment().getFragment(3);
        assertTrue(mine instanceof MineFragment);
        TextView title = mine.getView().findViewById(R.id.tv_title);
        assertEquals("立即登录", title.getText().toString());
        TextView rate = mine.getView().findViewById(R.id.tv_rate);
        assertNotNull(rate.getText());

        mine.getView().findViewById(R.id.it_about).performClick();
        AppHost.settle(300);
        CoverFragmentManager manager = main.getCoverFragmentManager();
        assertTrue(manager.getCurrentFragment() instanceof AboutFragment);
        AboutFragment about = (AboutFragment) manager.getCurrentFragment();
        about.getView().findViewById(R.id.it_protocol).performClick();
        AppHost.settle(500);
        assertTrue(manager.getCurrentFragment() instanceof WebFragment);
        WebFragment web = (WebFragment) manager.getCurrentFragment();
        assertTrue(web.getView() instanceof OnlineCoverView);
        assertNotNull(web.getCustomWebView());
        AppHost.screenshot(main.getWindow().getDecorView(), "screens_web");
    }

    @Test
    public void pkGuideDialogShowsStatsAndStarts() throws Exception {
        MainActivity main = reachMain();
        PKInfoBody body = com.alibaba.fastjson.JSON.parseObject(
                "{\"pk_num\":3,\"pk_victory_rate\":\"33%\",\"history_must_quick_num\":120,\"nick\":\"甲\",\"avatar\":\"\"}",
                PKInfoBody.class);
        final boolean[] started = {false};
        PKDialogManager.INSTANCE.showPkDialog(main, body, () -> {
            started[0] = true;
            return Unit.INSTANCE;
        });
        AppHost.settle(100);
        Dialog dialog = AppHost.latestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("场次：3场", ((TextView) dialog.findViewById(R.id.count_view)).getText().toString());
        assertEquals("胜率：33%", ((TextView) dialog.findViewById(R.id.win_rate_view)).getText().toString());
        dialog.findViewById(R.id.start_button).performClick();
        AppHost.settle(100);
        assertTrue(started[0]);
    }
}
