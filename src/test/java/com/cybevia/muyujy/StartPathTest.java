/*
 * Tests the start path in Robolectric: launching the welcome screen, the agreement dialog, the
 * move to MainActivity, tab switching, the cover-page stack and back handling. agreeAndReachMain
 * is the shared path: it accepts the agreement, runs the looper past the splash countdown, joins
 * the welcome screen's start thread and follows the started activity to MainActivity. Two tests
 * build on that main screen. The other two stop at the welcome screen, to decline the agreement or
 * to press back during the splash.
 */
package com.cybevia.muyujy;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import com.cybevia.muyujy.app.AppState;
import com.cybevia.muyujy.app.UserAgreementHelper;
import com.cybevia.muyujy.base.coverFragment.BaseFragment;
import com.cybevia.muyujy.sp.AppPrefs;
import com.cybevia.muyujy.base.coverFragment.CoverFragmentManager;
import com.cybevia.muyujy.ui.activity.MainActivity;
import com.cybevia.muyujy.ui.activity.WelcomeActivity;
import com.cybevia.muyujy.ui.fragment.AboutFragment;
import com.cybevia.muyujy.ui.fragment.MainTabFragment;
import com.cybevia.muyujy.ui.fragment.MineFragment;
import com.cybevia.muyujy.ui.fragment.MuyuFragment;
import com.cybevia.muyujy.ui.tab.TabConfig2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** Launch, agreement, main screen with four tabs, cover pages and back handling. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    /** Process-wide state survives between tests in one JVM: each test starts as a first run. */
    @Before
    public void firstRun() {
        // Clearing stored preferences and the shown flag is what lets every test expect the
        // agreement dialog on launch.
        AppPrefs.getInstance().clearAll();
        UserAgreementHelper.sNetWarnShown = false;
        AppState.currentActivity = null;
    }

    private WelcomeActivity launchWelcome() throws Exception {
        ActivityController<? extends Activity> controller = AppHost.launch();
        assertTrue(controller.get() instanceof WelcomeActivity);
        return (WelcomeActivity) controller.get();
    }

    /**
     * Every step is asserted on the way, so a failure points at the stage that broke rather than
     * at the caller's later checks.
     */
    private MainActivity agreeAndReachMain() throws Exception {
        WelcomeActivity welcome = launchWelcome();
        Dialog dialog = AppHost.latestDialog();
        assertNotNull("first run shows the agreement", dialog);
        assertTrue(dialog.isShowing());
        TextView first = dialog.findViewById(R.id.tv_bottom);
        assertTrue(first.getText().toString().contains("《隐私政策》"));

        dialog.findViewById(R.id.tv_agreement_agree).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(UserAgreementHelper.isNetWarnAccepted());

        // The splash waits for the ad or the 5 s countdown, then opens MainActivity.
        AppHost.idle(5200);
        // The idle runs the 5 s countdown on the main looper. The join then waits up to 10 s of
        // real time for the welcome screen's background start thread, and settle runs what that
        // thread posted back.
        welcome.startThread.join(10000);
        AppHost.settle(200);
        assertTrue(welcome.isFinishing());
        // follow checks the welcome activity's started intents first, then the application's.
        ActivityController<? extends Activity> main = AppHost.follow(welcome);
        assertNotNull(main);
        assertTrue(main.get() instanceof MainActivity);
        AppHost.settle(200);
        return (MainActivity) main.get();
    }

    @Test
    public void agreeLeadsToMainScreenWithFourTabsAndTabSwitch() throws Exception {
        MainActivity main = agreeAndReachMain();
        // AppState tracks the activity now in front, so it must be this MainActivity.
        assertSame(main, AppState.getCurrentActivity());

        MainTabFragment tabs = main.getTabFragment();
        CoverFragmentManager manager = main.getCoverFragmentManager();
        // With no cover page pushed, the tab fragment is the cover manager's current fragment.
        assertSame(tabs, manager.getCurrentFragment());
        assertEquals(4, main.rootLayout.getTabCount());
        // pendingIndex follows the selected tab (it becomes 3 after the click below); at start its
        // fragment is MuyuFragment.
        assertTrue(tabs.getFragment(TabConfig2.pendingIndex) instanceof MuyuFragment);

        AppHost.idle(300);
        main.rootLayout.getTab(3).performClick();
        AppHost.settle(100);
        assertEquals(3, TabConfig2.pendingIndex);
        BaseFragment mine = tabs.getFragment(3);
        assertTrue(mine instanceof MineFragment);
        assertEquals(View.VISIBLE, mine.getView().getVisibility());
        // Switching shows the chosen tab's view and hides the first tab's view with GONE, so that
        // fragment still has a view.
        assertEquals(View.GONE, tabs.getFragment(0).getView().getVisibility());
    }

    @Test
    public void coverPageTakesBackFirstThenDoubleBackExits() throws Exception {
        MainActivity main = agreeAndReachMain();
        CoverFragmentManager manager = main.getCoverFragmentManager();

        AboutFragment about = AboutFragment.newInstance(null);
        // Pushing a cover page onto the manager's stack makes it the current fragment over the
        // tabs.
        manager.startFragment(about);
        AppHost.settle(100);
        assertSame(about, manager.getCurrentFragment());
        assertFalse(manager.isStackEmpty());
        assertNotNull(about.getView());

        // The first back pops the cover page instead of leaving the activity.
        main.onBackPressed();
        AppHost.settle(100);
        assertTrue(manager.isStackEmpty());
        assertSame(main.getTabFragment(), manager.getCurrentFragment());
        assertFalse(main.isFinishing());

        // The second back, with the stack empty, only shows a toast and keeps the activity open.
        main.onBackPressed();
        AppHost.settle(100);
        assertTrue(AppHost.texts(ShadowToast.getLatestToast().getView()).contains("再按一次退出应用"));
        assertFalse(main.isFinishing());

        // A third back right after finishes the activity and kills the process, which
        // ShadowProcess records instead of ending the JVM.
        main.onBackPressed();
        AppHost.settle(100);
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void disagreeFinishesAndExits() throws Exception {
        WelcomeActivity welcome = launchWelcome();
        Dialog dialog = AppHost.latestDialog();
        // Declining closes the welcome screen, leaves the agreement unaccepted and kills the
        // process.
        dialog.findViewById(R.id.tv_agreement_cancel).performClick();
        AppHost.settle(100);
        assertTrue(welcome.isFinishing());
        assertFalse(UserAgreementHelper.isNetWarnAccepted());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** Back on the splash: the countdown runs out with no main screen opened. */
    @Test
    public void backDuringSplashOpensNoMainScreen() throws Exception {
        WelcomeActivity welcome = launchWelcome();
        AppHost.latestDialog().findViewById(R.id.tv_agreement_agree).performClick();
        // Back right after agreeing finishes the welcome screen before the countdown ends.
        welcome.onBackPressed();
        assertTrue(welcome.isFinishing());
        AppHost.idle(5200);
        welcome.startThread.join(10000);
        AppHost.settle(200);
        // Even after the countdown and the start thread have run, the finished welcome screen has
        // started no activity.
        assertNull(AppHost.follow(welcome));
    }
}
