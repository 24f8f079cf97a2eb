/*
 * Exercises the wooden fish tab end to end. setUp runs a first launch through the agreement and
 * splash into MainActivity. It keeps the welcome activity, controller, main activity and tab
 * fragment in fields. Before the agreement is accepted it installs a ShadowMediaPlayer info
 * provider that appends each player's data source to sounds, so tests count and inspect played
 * sounds by clearing that list and tapping. Helpers tap the fish, click with the 500 ms debounce
 * in mind, lay out the settings dialog so its lists bind, and read private fields by reflection.
 * The in-process server's store and request log confirm reports, resets and the PK lookup.
 */
package com.cybevia.muyujy.ui.fragment;

import androidx.test.platform.app.InstrumentationRegistry;
import com.cybevia.muyujy.app.ApplicationLifeManager;
import com.cybevia.muyujy.app.AgreementListener;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cybevia.muyujy.AppHost;
import com.cybevia.muyujy.R;
import com.cybevia.muyujy.account.AccountManager;
import com.cybevia.muyujy.databinding.LayoutFrogSettingBinding;
import com.cybevia.muyujy.tools.SkinEffectHelper;
import com.cybevia.muyujy.tools.WoodenFishHelper;
import com.cybevia.muyujy.ui.activity.MainActivity;
import com.cybevia.muyujy.ui.activity.WelcomeActivity;
import com.cybevia.muyujy.ui.dialog.WoodenFishEffectSettingDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import replacement.server.Store;

/** The wooden fish tab, driven from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class MuyuTest {

    /**
     * Filled in order with the data source of each player that opens; tests clear it just before
     * the taps they check.
     */
    private final List<String> sounds = new ArrayList<>();
    private ActivityController<? extends Activity> controller;
    private WelcomeActivity welcome;
    private MainActivity main;
    private MuyuFragment muyu;

    @Before
    public void reachMuyu() throws Exception {
        AppHost.firstRun();
        welcome = (WelcomeActivity) AppHost.launch().get();
        // Installed before the agreement so that players created later are captured; each source
        // gets a 100 ms duration with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try {
                sounds.add(String.valueOf(field(source, "dataSource")));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
        AppHost.latestDialog().findViewById(R.id.tv_agreement_agree).performClick();
        // 5200 ms of looper time, then a join on the splash's start thread for up to 10 s of real
        // time, before following on to the main activity.
        AppHost.idle(5200);
        welcome.startThread.join(10000);
        AppHost.settle(300);
        controller = AppHost.follow(welcome);
        main = (MainActivity) controller.get();
        AppHost.settle(500);
        // Tab 0 is the wooden fish tab and shows first, so no tab click is needed.
        muyu = (MuyuFragment) main.getTabFragment().getFragment(0);
    }

    /** Frames then come only as the test moves the clock, so running animations can't race it ahead. */
    private static void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /** Lets background replies arrive while the clock moves on in small steps. */
    private static void steps(int n) throws InterruptedException {
        for (int i = 0; i < n; i++) {
            // For example, steps(30) advances 1.5 s of looper time and about 0.9 s of real time.
            AppHost.idle(50);
            Thread.sleep(30);
        }
    }

    /** Taps the middle of the fish, which is drawn 100 px below the view's centre. */
    private void tapFish() {
        View v = muyu.binding.muyuView;
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point, 30 ms apart, make one tap.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f + 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f + 100, 0));
    }

    /** Buttons drop taps within 500 ms of the last one (real time). */
    private static void click(View v) throws InterruptedException {
        // 520 ms clears the 500 ms window even when the previous click came right before this
        // call.
        Thread.sleep(520);
        v.performClick();
    }

    private int today() {
        return Integer.parseInt(muyu.binding.tvTodayCount.getText().toString());
    }

    private static String lastToast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastID)).getText().toString();
    }

    private Store.UserView me() {
        return AppHost.server().store().user(AccountManager.getInstance().getUserId());
    }

    private static Object field(Object target, String name) throws Exception {
        // Only the runtime class is searched, so a field declared on a superclass throws
        // NoSuchFieldException.
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    private WoodenFishEffectSettingDialog openSettings() throws Exception {
        click(muyu.binding.tvSetting);
        AppHost.settle(300);
        WoodenFishEffectSettingDialog dialog = (WoodenFishEffectSettingDialog)
                main.getSupportFragmentManager().findFragmentByTag("wooden_fish_setting");
        // Laid out at once because the tests reach list items through child views and view
        // holders.
        relayout(dialog);
        return dialog;
    }

    private static void relayout(WoodenFishEffectSettingDialog dialog) {
        // The decor is measured at a fixed 1080 px width and up to 4000 px tall, then laid out at
        // its measured height; call again after a change that adds rows.
        View decor = dialog.getDialog().getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        decor.layout(0, 0, 1080, decor.getMeasuredHeight());
    }

    /** A finger drag on a seek bar from its middle past its left end. */
    private static void dragToStart(SeekBar bar) {
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        // Moves from the middle to a quarter of the width and then 50 px past the left edge, so
        // the thumb ends at its minimum.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, bar.getWidth() / 4f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, -50f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, -50f, y, 0));
    }

    private static LayoutFrogSettingBinding binding(WoodenFishEffectSettingDialog dialog) throws Exception {
        // The wooden fish settings use the same binding class as the frog settings.
        return (LayoutFrogSettingBinding) field(dialog, "mBinding");
    }

    @Test
    public void tapPlaysSoundAnimatesFloatsTextAndCounts() throws Exception {
        int today = today();
        String total = muyu.binding.tvTotalCount.getText().toString();
        sounds.clear();
        tapFish();
        // The floating texts live in a private list on the fish view; the list is held by
        // reference, so the later isEmpty check sees it drain.
        List<?> texts = (List<?>) field(muyu.binding.muyuView, "mTextInfoList");
        assertEquals("功德+1", field(texts.get(0), "text"));
        assertEquals(today + 1, today());
        assertEquals(Integer.parseInt(total) + 1, Integer.parseInt(muyu.binding.tvTotalCount.getText().toString()));
        // One tap opens exactly one player.
        assertEquals(1, sounds.size());
        // 1.2 s of looper time is long enough for the floating text to finish and be removed.
        AppHost.idle(1200);
        assertTrue(texts.isEmpty());
    }

    @Test
    public void pendingMeritsReachServerOnPauseAndResumeSyncs() throws Exception {
        int server = me().todayMuyuMerit();
        // The screen starts in step with the server.
        assertEquals(server, today());
        for (int i = 0; i < 3; i++) tapFish();
        controller.pause();
        AppHost.settle(1500);
        assertEquals(server + 3, me().todayMuyuMerit());
        // The three taps went out as a single report with merit_num 3 and merit_type 1.
        assertTrue(AppHost.server().requests().stream().anyMatch(r -> r.path().endsWith("merit/report")
                && "3".equals(r.params().get("merit_num")) && "1".equals(r.params().get("merit_type"))));
        controller.resume();
        AppHost.settle(1500);
        assertEquals(server + 3, today());

        // Taps made while a report is on its way (auto-beat switched off) go with the next report.
        tapFish();
        // Each click waits 520 ms first, so the two toggles are about half a second apart.
        click(muyu.binding.llAutoBeat);
        click(muyu.binding.llAutoBeat);
        Thread.sleep(1000);
        for (int i = 0; i < 2; i++) tapFish();
        AppHost.settle(1500);
        int tapped = today();
        controller.pause().resume();
        AppHost.settle(1500);
        int reported = me().todayMuyuMerit();
        // Whatever the screen showed after all the taps is what the server holds, so no tap was
        // lost between reports.
        assertEquals(tapped, reported);

        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        tapFish();
        controller.pause().resume();
        AppHost.settle(500);
        assertEquals(main.getString(R.string.net_error_tip), lastToast());
        // The network error toast shows on resume, and the server count stays where it was.
        assertEquals(reported, me().todayMuyuMerit());
    }

    @Test
    public void resetTodayClearsTodayOnServerAndScreen() throws Exception {
        // Two pending taps, which must be reported before the reset.
        tapFish();
        tapFish();
        String total = muyu.binding.tvTotalCount.getText().toString();
        int from = AppHost.server().requests().size();
        click(muyu.binding.tvResetToday);
        // The pending taps go first; the reset waits for their answer, which the main looper hands on.
        Thread.sleep(1000);
        assertEquals(List.of("report"), AppHost.reportsAndResets(from));
        AppHost.settle(1500);
        assertEquals(List.of("report", "reset_today"), AppHost.reportsAndResets(from));
        assertEquals("0", muyu.binding.tvTodayCount.getText().toString());
        // The total is unchanged; only today's count goes to zero on both sides.
        assertEquals(total, muyu.binding.tvTotalCount.getText().toString());
        assertEquals(0, me().todayMuyuMerit());
    }

    @Test
    public void muteSilencesTapsUntilUnmuted() throws Exception {
        // If mute is already on, one click turns it off first, so the next click always mutes.
        if (WoodenFishHelper.getInstance().inMuteMode()) click(muyu.binding.llMute);
        click(muyu.binding.llMute);
        assertEquals("取消静音", muyu.binding.tvMute.getText().toString());
        sounds.clear();
        tapFish();
        // With mute on, the tap opened no player.
        assertTrue(sounds.isEmpty());
        click(muyu.binding.llMute);
        assertEquals("静音", muyu.binding.tvMute.getText().toString());
        tapFish();
        // Once unmuted, the tap plays exactly one sound again.
        assertEquals(1, sounds.size());
    }

    @Test
    public void autoBeatTapsAtTheSetIntervalForTheSetLength() throws Exception {
        WoodenFishEffectSettingDialog dialog = openSettings();
        LayoutFrogSettingBinding b = binding(dialog);
        // Turning the switch on changes the dialog's rows, so it is laid out again before the seek
        // bars are dragged.
        b.switchAutoBeat.performClick();
        relayout(dialog);
        dragToStart(b.sbBeatInterval); // 0.2 s
        dragToStart(b.sbBeatLength); // 1 min
        assertEquals(main.getString(R.string.tunk_interval_with_value, "0.2"), b.tvBeatInterval.getText().toString());
        // The tab's auto-beat label shows one text while auto-beat runs and the other after it
        // ends, as the check after the run shows.
        assertEquals("手动敲击", muyu.binding.tvAutoBeat.getText().toString());
        int start = today();
        // While taps animate, each idle runs frames and moves the clock: this runs the minute out.
        b.ivClose.performClick();
        AppHost.settle(200);
        int taps = today() - start;
        // A minute at 0.2 s allows at most 300 taps; the test accepts anything from 251 to 300.
        assertTrue("taps in 1 min at 0.2 s: " + taps, taps > 250 && taps <= 300);
        assertEquals("自动敲击", muyu.binding.tvAutoBeat.getText().toString());
        // Auto-beat has switched itself off, and 5 more seconds add no taps.
        assertFalse(WoodenFishHelper.getInstance().isAutoBeatTurnOn());
        AppHost.idle(5000);
        assertEquals(start + taps, today());

        // Locking the screen pauses auto-beat; unlocking resumes it.
        pauseFrames();
        // With frames paused, this click turns auto-beat on again, and taps now advance only with
        // idle time.
        click(muyu.binding.llAutoBeat);
        AppHost.idle(2000);
        main.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        AppHost.idle(100);
        int locked = today();
        AppHost.idle(3000);
        assertEquals(locked, today());
        main.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        AppHost.idle(3000);
        assertTrue(today() > locked);
    }

    @Test
    public void luckyAnimationPlaysWithinFewHundredTaps() throws Exception {
        int shown = 0;
        for (int i = 0; i < 300 && shown == 0; i++) {
            tapFish();
            if (muyu.binding.lottieView.getVisibility() == View.VISIBLE) shown = i + 1;
        }
        // The animation must not come before the 100th tap; if it never shows, shown stays 0 and
        // this fails too.
        assertTrue(shown >= 100);
        AppHost.settle(500);
        // After settling, the animation's composition has loaded.
        assertNotNull(muyu.binding.lottieView.getComposition());
    }

    @Test
    public void settingsApplyVibrationPrayTextFreeSkinAndVoice() throws Exception {
        WoodenFishEffectSettingDialog dialog = openSettings();
        LayoutFrogSettingBinding b = binding(dialog);
        // If vibration is on it is switched off first, so the next click always leaves it on.
        if (b.switchVibrate.isChecked()) b.switchVibrate.performClick();
        b.switchVibrate.performClick();
        b.etPrayText.setText("平安+1");
        // getChildAt counts the laid-out children from the top of each list: 2 is the third skin
        // and 1 is the second effect.
        b.rvFrogSkins.getChildAt(2).findViewById(R.id.fl_root).performClick();
        b.rvFrogEffects.getChildAt(1).findViewById(R.id.fl_root).performClick();
        b.ivClose.performClick();
        AppHost.settle(300);
        assertEquals("木鱼3", SkinEffectHelper.getInstance().getCurrSkinWrapper(false).getName());
        assertEquals(R.raw.free_wooden_fish_2, (int) WoodenFishHelper.getInstance().getCurrVoiceEffect().getShortEffectId());
        sounds.clear();
        tapFish();
        // The data source may name the raw resource by id or by name, so either form passes; the
        // message shows the actual source.
        assertTrue(sounds.get(0), sounds.get(0).contains(String.valueOf(R.raw.free_wooden_fish_2))
                || sounds.get(0).contains("free_wooden_fish_2"));
        assertEquals("平安+1", field(((List<?>) field(muyu.binding.muyuView, "mTextInfoList")).get(0), "text"));
        Vibrator vibrator = (Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE);
        // The tap vibrates now that vibration is on.
        assertTrue(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void rewardVideoUnlocksLockedSkinFor24hThenExpiryFallsBack() throws Exception {
        WoodenFishEffectSettingDialog dialog = openSettings();
        LayoutFrogSettingBinding b = binding(dialog);
        // Child 5 is the sixth skin, which starts locked.
        View item = b.rvFrogSkins.getChildAt(5);
        assertEquals(View.VISIBLE, item.findViewById(R.id.iv_lock).getVisibility());
        pauseFrames();
        item.findViewById(R.id.fl_root).performClick();
        steps(30);
        AppHost.idle(3100);
        List<View> close = AppHost.shownWithDescription(main, "Close");
        // Exactly one Close control is showing for the video.
        assertEquals(1, close.size());
        close.get(0).performClick();
        AppHost.idle(100);
        assertEquals("皮肤已限时解锁 24h，快来体验吧", lastToast());
        relayout(dialog);
        item = b.rvFrogSkins.findViewHolderForAdapterPosition(5).itemView;
        assertEquals(View.GONE, item.findViewById(R.id.iv_lock).getVisibility());
        // The remaining time starts at 24:00, in line with the toast's 24 h.
        assertTrue(((TextView) item.findViewById(R.id.tv_remain_time)).getText().toString().startsWith("24:00"));
        b.ivClose.performClick();
        AppHost.settle(300);
        assertEquals("木鱼6", SkinEffectHelper.getInstance().getCurrSkinWrapper(false).getName());

        // The unlock was a day ago: the tab's next check falls back to the default skin.
        AppHost.expireCurrentSkin(false, "curr_wooden_fish_paid_skin_effect_validity_key");
        assertEquals("皮肤体验已到期", lastToast());
        assertEquals("木鱼1", SkinEffectHelper.getInstance().getCurrSkinWrapper(false).getName());
        // Reopening the settings shows the lock back on the same skin.
        b = binding(openSettings());
        assertEquals(View.VISIBLE, b.rvFrogSkins.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.iv_lock).getVisibility());
    }

    @Test
    public void pkEntryShowsInterstitialThenPkGuide() throws Exception {
        pauseFrames();
        click(muyu.binding.tvPk);
        steps(30);
        // steps and this idle give 4.6 s of looper time for the interstitial, while paused frames
        // keep its animations from running the clock ahead.
        AppHost.idle(3100);
        // The interstitial, when the insert strategy lets it show, is closed like a user would.
        List<View> close = AppHost.shownWithDescription(main, "Close");
        if (!close.isEmpty()) close.get(0).performClick();
        steps(30);
        Dialog pk = ShadowDialog.getLatestDialog();
        assertTrue(pk.isShowing());
        assertNotNull(pk.findViewById(R.id.start_button));
        // The server log shows that the PK info request was made.
        assertTrue(AppHost.server().requests().stream().anyMatch(r -> r.path().endsWith("pk/get_info")));
    }

    @Test
    public void rankAndSettingsOpenFromTheTab() throws Exception {
        click(muyu.binding.tvRank);
        AppHost.settle(1000);
        assertTrue(main.getCoverFragmentManager().getCurrentFragment() instanceof MeritRankFragment);
        main.getCoverFragmentManager().getCurrentFragment().getView().findViewById(R.id.iv_close).performClick();
        AppHost.settle(300);
        WoodenFishEffectSettingDialog dialog = openSettings();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.setting_of_muyu), binding(dialog).tvTitle.getText().toString());
    }

    /** Recreated for a configuration change, the screen gets its open settings dialog back and reports no new start. */
    @Test
    public void configurationChangeKeepsSettingsDialogAndIsNoNewStart() throws Exception {
        openSettings();
        // The finished splash has stopped, as on a device: the main screen is the one started activity.
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(welcome);
        // An array so that the anonymous listener can increment the count.
        int[] starts = {0};
        // The listener counts onAgree calls, which the test treats as app starts; recreating the
        // activity must add none.
        ApplicationLifeManager.getInstance().addLifecycleListener(new AgreementListener() {
            @Override
            public void onAgree() {
                starts[0]++;
            }

            @Override
            public void onReject() {
            }
        });
        // recreate destroys the activity and builds a new one from its saved state, and the dialog
        // fragment comes back from that state under its tag.
        controller.recreate();
        AppHost.settle(500);
        // After recreate, the controller returns the new instance, not the old main.
        MainActivity again = (MainActivity) controller.get();
        WoodenFishEffectSettingDialog restored = (WoodenFishEffectSettingDialog)
                again.getSupportFragmentManager().findFragmentByTag("wooden_fish_setting");
        assertNotNull(restored);
        assertEquals(again.getString(R.string.setting_of_muyu), binding(restored).tvTitle.getText().toString());
        assertEquals(0, starts[0]);
    }
}
