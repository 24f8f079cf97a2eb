/*
 * Tests the app's ad layer end to end in Robolectric against ReplacementServer. It covers SDK
 * set-up, the cold splash on launch, reward videos, interstitials held back by frequency, the hot
 * splash on return from the background, and the strategy fetched from the server. Ads are
 * recognised by shown views whose content description is Skip or Close, and waiting goes through
 * until, which alternates real-time settling with looper time. Server effects are checked through
 * the request paths recorded after a saved count and through the server's report store.
 */
package com.cybevia.muyujy.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;

import com.cy.common.base.context.APPContext;
import com.cy.common.base.context.SDKContext;
import com.cy.common.base.factory.CoreFactory;
import com.cy.common.base.init.CYAdSDK;
import com.cy.common.base.sdk.SDKProviderManager;
import com.cybevia.muyujy.AppHost;
import com.cybevia.muyujy.R;
import com.cybevia.muyujy.app.ApplicationLifeManager;
import com.cybevia.muyujy.base.ActivityBase;
import com.cybevia.muyujy.sp.DailyPrefs;
import com.cybevia.muyujy.ui.activity.MainActivity;
import com.cybevia.muyujy.ui.activity.ShowAdActivity;
import com.cybevia.muyujy.ui.activity.WelcomeActivity;
import com.cybevia.muyujy.ui.fragment.AIFragment;
import com.cybevia.muyujy.ui.fragment.MuyuFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;

import replacement.server.ReplacementServer;
import replacement.server.Store;

/** The ad layer from the app's start over the ad networks' stand-ins and the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class AdTest {

    /** The shown view with this content description ("Skip", "Close") in the activity's window, or null. */
    private static View button(Activity activity, String description) {
        // Only the first shown match counts. When there is none the result is null, which the
        // tests use both to wait for an ad and to assert that none shows.
        return AppHost.shownWithDescription(activity, description).stream().findFirst().orElse(null);
    }

    /** Lets background work and the main looper's clock run in small steps until the condition holds. */
    private static boolean until(BooleanSupplier condition) {
        // Runs at most 150 rounds of 20 ms real time plus 50 ms looper time, about 7.5 s of looper
        // time. The final check decides the result, so a condition met in the last round still
        // passes.
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            AppHost.settle(20);
            AppHost.idle(50);
        }
        return condition.getAsBoolean();
    }

    private static List<String> paths(int from) {
        List<ReplacementServer.Request> all = AppHost.server().requests();
        // Requests are kept in arrival order, and from is a count taken earlier, so the list holds
        // only what came after it.
        return all.subList(from, all.size()).stream().map(ReplacementServer.Request::path).toList();
    }

    private static String toast() {
        // Joins every visible text of the latest toast's view into one string for exact
        // comparison.
        return String.join("", AppHost.texts(ShadowToast.getLatestToast().getView()));
    }

    /** The day's first start outlives a test in this JVM: the next test starts as if the app were just opened. */
    @After
    public void freshStartOfDay() {
        // Resetting to now puts a later test back inside the firstShowSec window unless it moves
        // the time back itself, as the interstitial test does.
        DailyPrefs.getInstance().putLong("today_first_start_time", System.currentTimeMillis());
    }

    @Test
    public void sdkInitRegistersCoreAndProviders() throws Exception {
        AppHost.reachMain();
        assertTrue(SDKContext.INSTANCE.isInit());
        assertNotNull(CoreFactory.INSTANCE.getAdManager());
        assertNotNull(CoreFactory.INSTANCE.getStrategyManager());
        assertNotNull(CoreFactory.INSTANCE.getReporter());
        // The provider keys are checked as a subset, so extra registered providers do not fail the
        // test.
        assertTrue(SDKProviderManager.INSTANCE.getProviderMap().keySet().containsAll(List.of("ks", "gdt", "csj")));
    }

    @Test
    public void coldSplashShowsThenMain() throws Exception {
        AppHost.firstRun();
        ActivityController<? extends Activity> launched = AppHost.launch();
        WelcomeActivity welcome = (WelcomeActivity) launched.get();
        AppHost.latestDialog().findViewById(R.id.tv_agreement_agree).performClick();
        assertTrue("the SCREEN splash shows", until(() -> button(welcome, "Skip") != null));
        AppHost.idle(2000);
        assertFalse("the shown splash holds the start past the countdown", welcome.isFinishing());
        // Skip ends the splash; the welcome screen then finishes and the activity it started is
        // MainActivity.
        button(welcome, "Skip").performClick();
        assertTrue(until(welcome::isFinishing));
        assertTrue(AppHost.follow(welcome).get() instanceof MainActivity);
    }

    @Test
    public void rewardVideoGrantsTheCallersRewardAndFailureToasts() throws Exception {
        MainActivity main = AppHost.reachMain();
        main.rootLayout.getTab(2).performClick();
        AppHost.settle(2500);
        AIFragment ai = (AIFragment) main.getTabFragment().getFragment(2);
        // With outOfAnswers set, submitting goes through the reward video instead of answering at
        // once.
        ai.outOfAnswers = true;
        AppHost.idle(1000);
        // The request count before the click, so paths(before) sees only this flow's requests.
        int before = AppHost.server().requests().size();
        ai.submitButton.performClick();
        assertTrue("the reward video plays to its close button", until(() -> button(main, "Close") != null));
        // The answer-count increase is not sent while the video is still open; only closing it
        // grants the reward.
        assertFalse(paths(before).contains("/bizapi/muyu/ai_answer_num/add"));
        button(main, "Close").performClick();
        AppHost.settle(800);
        assertTrue(paths(before).contains("/bizapi/muyu/ai_answer_num/add"));
        assertEquals("恭喜获得解惑机会", toast());

        // An ad that can't be loaded for the leaving screen ends in the caller's failure toast.
        main.finish();
        ai.outOfAnswers = true;
        AppHost.idle(1000);
        ai.submitButton.performClick();
        AppHost.settle(300);
        // The expected text is read from the resource rather than written as a literal, so the
        // check holds in any locale.
        assertEquals(main.getString(R.string.tip_ad_load_fail), toast());

        // A later start in this process: the loading dialog shows over the new main screen.
        MainActivity again = AppHost.startAgain();
        again.rootLayout.getTab(2).performClick();
        AppHost.settle(2500);
        ai = (AIFragment) again.getTabFragment().getFragment(2);
        ai.outOfAnswers = true;
        AppHost.idle(1000);
        ai.submitButton.performClick();
        // The loading dialog's context is a wrapper, and its base must be the new MainActivity,
        // not the finished one.
        assertSame(again, ((ContextWrapper) AppHost.latestDialog().getContext()).getBaseContext());
    }

    @Test
    public void interstitialOnPkEntryThenHeldByFrequency() throws Exception {
        MainActivity main = AppHost.reachMain();
        // Today's first start was 61 s ago: past the strategy's firstShowSec (60).
        DailyPrefs.getInstance().putLong("today_first_start_time", System.currentTimeMillis() - 61_000);
        MuyuFragment muyu = (MuyuFragment) main.getTabFragment().getFragment(0);
        int before = AppHost.server().requests().size();
        muyu.binding.tvPk.performClick();
        assertTrue("the MUYU_INSERT interstitial shows", until(() -> button(main, "Skip") != null));
        // The PK info request waits until the interstitial is closed.
        assertFalse(paths(before).contains("/bizapi/muyu/pk/get_info"));
        button(main, "Skip").performClick();
        AppHost.settle(500);
        assertTrue("PK goes on once the ad is closed", paths(before).contains("/bizapi/muyu/pk/get_info"));

        // A tab switch right after: within showFreqSec (180) no interstitial is requested.
        long requests = insertRequests();
        AppHost.idle(300);
        main.rootLayout.getTab(1).performClick();
        AppHost.settle(500);
        AppHost.idle(300);
        assertNull(button(main, "Skip"));
        assertEquals(requests, insertRequests());
    }

    private static long insertRequests() {
        // Reads each slot_track report's JSON text and counts those that are both a
        // slot_request_ad event and for MUYU_INSERT. It is a plain substring test, so key order
        // and spacing in the report must match exactly.
        return AppHost.server().store().reports("slot_track").stream().map(r -> r.params().get("slot_track"))
                .filter(t -> t.contains("\"event_code\":\"slot_request_ad\"") && t.contains("\"request_pos\":\"MUYU_INSERT\""))
                .count();
    }

    @Test
    public void hotSplashOnReturnPerStrategy() throws Exception {
        // A fresh process: the lifecycle manager (a static singleton) watches this test's application.
        ApplicationLifeManager.instance = null;
        ApplicationLifeManager.getInstance().registerAppLifecycle(RuntimeEnvironment.getApplication());
        // Clears any background time left by an earlier test before this test's own pauses.
        ActivityBase.mCurrentTime = 0;
        AppHost.firstRun();
        ActivityController<? extends Activity> welcome = AppHost.launch();
        AppHost.latestDialog().findViewById(R.id.tv_agreement_agree).performClick();
        assertTrue(until(() -> welcome.get().isFinishing()));
        ActivityController<? extends Activity> main = AppHost.follow(welcome.get());
        // Destroying the welcome screen leaves the main screen as the only live activity for the
        // checks below.
        welcome.pause().stop().destroy();
        AppHost.settle(300);

        // Back within vivoScreenHotReqSecs (30): no hot splash.
        main.pause().stop();
        // Stopping records the moment the app went to the background in mCurrentTime.
        assertTrue(ActivityBase.mCurrentTime > 0);
        main.restart().resume();
        assertNull(shadowOf(main.get()).getNextStartedActivity());

        // Back after 31 s in the background: ShowAdActivity shows SCREEN_1 and ends with the ad.
        main.pause().stop();
        // Moving that moment 31 s back makes the return look 31 s late without waiting; 31 exceeds
        // the 30 s threshold.
        ActivityBase.mCurrentTime -= 31_000;
        try {
            main.restart();
        } finally {
            // The reset sits in finally so that a failing restart does not leave a shifted
            // background time for later tests.
            ActivityBase.mCurrentTime = 0;
        }
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ShowAdActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric does not run the started intent by itself, so ShowAdActivity is built from
        // it here.
        ShowAdActivity show = Robolectric.buildActivity(ShowAdActivity.class, next).setup().get();
        assertTrue("the SCREEN_1 splash shows", until(() -> button(show, "Skip") != null));
        button(show, "Skip").performClick();
        assertTrue(until(show::isFinishing));
    }

    @Test
    public void strategyFromServerStoredAndReportsSent() throws Exception {
        AppHost.reachMain();
        // These values come from the strategy the server sends during start-up: a 180 s show
        // frequency for MUYU_INSERT, and a fixed pid in the first rule for SCREEN_1.
        assertEquals(180, CYAdSDK.INSTANCE.getPosStrategy("MUYU_INSERT").getNormalCfg().getShowFreqSec());
        assertEquals("1000002", CYAdSDK.INSTANCE.getRequestStrategy("SCREEN_1").get(0).getRules().get(0).getPid());
        String stored = APPContext.INSTANCE.getApplication()
                .getSharedPreferences("cy_ad_strategy", Context.MODE_PRIVATE).getString("strategy", "");
        assertTrue(stored.contains("MUYU_AI_VIDEO"));

        Store store = AppHost.server().store();
        // The report store must hold a successful policy-request tech event and a SCREEN slot
        // request sent during this start.
        assertTrue(store.reports("tech_event").stream()
                .anyMatch(r -> "request_policy_success".equals(r.params().get("event"))));
        assertTrue(store.reports("slot_track").stream()
                .anyMatch(r -> r.params().get("slot_track").contains("\"event_code\":\"slot_request_ad\"")
                        && r.params().get("slot_track").contains("\"request_pos\":\"SCREEN\"")));
    }
}
