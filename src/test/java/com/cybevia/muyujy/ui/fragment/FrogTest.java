/*
 * Exercises the frog tab end to end under Robolectric. The @Before method runs a first launch
 * through the agreement dialog and splash into MainActivity and switches to tab 1. It keeps the
 * controller, activity, fragment and view binding in fields that every test uses. Helpers
 * synthesize a swipe along the frog's back, read today's count from the screen and read the user's
 * record from the in-process server store. Sound and vibration are checked through Robolectric
 * shadows of SoundPool and Vibrator. Reports and resets are checked in the server's request log,
 * and private fields are read by reflection.
 */
package com.cybevia.muyujy.ui.fragment;

import android.os.Looper;
import org.robolectric.shadows.ShadowBuild;
import android.media.MediaPlayer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.SoundPool;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cybevia.muyujy.AppHost;
import com.cybevia.muyujy.R;
import com.cybevia.muyujy.app.PrefKeys;
import com.cybevia.muyujy.account.AccountManager;
import com.cybevia.muyujy.databinding.LayoutFrogBinding;
import com.cybevia.muyujy.databinding.LayoutFrogSettingBinding;
import com.cybevia.muyujy.model.fetcher.MeritDataFetcher;
import com.cybevia.muyujy.sp.AppPrefs;
import com.cybevia.muyujy.tools.FrogEffectHelper;
import com.cybevia.muyujy.tools.MathUtil;
import com.cybevia.muyujy.tools.SkinEffectHelper;
import com.cybevia.muyujy.tools.SoundPoolUtil;
import com.cybevia.muyujy.ui.activity.MainActivity;
import com.cybevia.muyujy.ui.activity.WelcomeActivity;
import com.cybevia.muyujy.ui.dialog.WoodenFishEffectSettingDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import replacement.server.Store;

/** The frog tab, driven from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class FrogTest {

    /**
     * Kept so that tests can pause, resume and recreate the main activity directly.
     */
    private ActivityController<? extends Activity> controller;
    private MainActivity main;
    private FrogFragment frog;
    private LayoutFrogBinding b;

    @Before
    public void reachFrog() throws Exception {
        AppHost.firstRun();
        WelcomeActivity welcome = (WelcomeActivity) AppHost.launch().get();
        // The agreement must be accepted before the launch goes on; the 5200 ms idle then moves
        // looper time through the splash.
        AppHost.latestDialog().findViewById(R.id.tv_agreement_agree).performClick();
        AppHost.idle(5200);
        // The splash's start thread runs off the main looper, so the test waits for it, for up to
        // 10 s of real time, before following on to the next activity.
        welcome.startThread.join(10000);
        AppHost.settle(300);
        controller = AppHost.follow(welcome);
        main = (MainActivity) controller.get();
        AppHost.settle(500);
        // Tab 1 is the frog tab; the cast below fails if another fragment sits there.
        main.rootLayout.getTab(1).performClick();
        AppHost.settle(1500);
        frog = (FrogFragment) main.getTabFragment().getFragment(1);
        // The binding gives direct access to the frog view and its counters.
        b = frog.getBinding();
    }

    /**
     * The exit view exists only while the first-run guide is up, hence the null check; every test
     * except the guide test calls this first.
     */
    private void leaveGuide() {
        View exit = frog.getView().findViewById(R.id.boot_anim_exit_view);
        if (exit != null) exit.performClick();
        AppHost.settle(300);
    }

    /** A finger stroke down the frog's back, along the curve its teeth lie on. */
    private void swipe() throws InterruptedException {
        View fv = b.frogView;
        float w = fv.getWidth(), h = fv.getHeight();
        // The stroke is laid out on a 300 px square centred in the view. Example: in a 1080 x 1500
        // view, sx=390 and sy=600.
        float sx = (w - 300) / 2f, sy = (h - 300) / 2f;
        // Start and end points are fractions of the square, shifted 50 px down. With sx=390 and
        // sy=600 the stroke begins at (528, 700.7) and ends at (636, 860).
        float bx = sx + 300 * 0.46f, by = sy + 300 * 0.169f + 50, ex = sx + 300 * 0.82f, ey = sy + 300 * 0.7f + 50;
        // The control points are offset from the ends: c1 = start + (81, 45) and c2 = end + (8.4,
        // -60), giving a cubic Bézier.
        float c1x = bx + 300 * 0.27f, c1y = by + 300 * 0.15f, c2x = ex + 300 * 0.028f, c2y = ey - 300 * 0.2f;
        long t = SystemClock.uptimeMillis();
        int n = 16;
        for (int i = 0; i < n; i++) {
            // k runs from 0.02 to 0.98 in 15 equal steps (i=0 gives 0.02, i=15 gives 0.98), so the
            // stroke stays off the very ends of the curve.
            float k = 0.02f + 0.96f * i / (n - 1);
            float x = MathUtil.INSTANCE.bezierLevel3(bx, ex, c1x, c2x, k);
            float y = MathUtil.INSTANCE.bezierLevel3(by, ey, c1y, c2y, k);
            // Looper time moves 100 ms between points, and each event carries the current uptime,
            // so the view sees a steady pace.
            if (i > 0) AppHost.idle(100);
            fv.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(),
                    i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            // The real 50 ms sleep adds wall-clock time on top of looper time between events.
            Thread.sleep(50);
        }
        AppHost.idle(100);
        // The finger lifts at the start point rather than at the end; the tests still see exactly
        // one count from the stroke.
        fv.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, bx, by, 0));
        // Ten rounds of real sleep and idling give the count, the sound and any report time to
        // land before the test reads them.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            AppHost.idle(100);
        }
        AppHost.settle(300);
    }

    private int today() {
        // A label that is not a number throws NumberFormatException.
        return Integer.parseInt(b.tvAboveText.getText().toString());
    }

    private Store.UserView me() {
        // The signed-in user's record in the in-process test server, the server side of what the
        // screen shows.
        return AppHost.server().store().user(AccountManager.getInstance().getUserId());
    }

    /**
     * Reads a private field by reflection; target is null for a static field.
     */
    private static Object field(Object target, Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    private static SoundPool pool() throws Exception {
        // The shared SoundPool is held in a static field of SoundPoolUtil.
        return (SoundPool) field(null, SoundPoolUtil.class, "sSoundPool");
    }

    private static String lastToast() {
        // Toasts use a custom view, so their text is read from its toastID child.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastID)).getText().toString();
    }

    /**
     * Checks that one swipe counts, plays the short sound and vibrates, that a pause reports it,
     * and that reaching the merit gear reports at once.
     */
    @Test
    public void swipeSoundsVibratesCountsAndReportsOnPause() throws Exception {
        leaveGuide();
        // The server baseline is taken before the swipe, so the later checks are relative to it.
        int server = me().todayFrogMerit();
        int today = today();
        // Clearing the played list makes wasResourcePlayed reflect only this swipe.
        shadowOf(pool()).clearPlayed();
        swipe();
        assertEquals(today + 1, today());
        assertTrue(shadowOf(pool()).wasResourcePlayed(FrogEffectHelper.getInstance().getCurrEffect().getShortEffectId()));
        // Any vibration longer than zero passes.
        assertTrue(shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds() > 0);
        controller.pause();
        AppHost.settle(1500);
        assertEquals(server + 1, me().todayFrogMerit());
        // The frog report carries merit_type 2, while the wooden fish tests expect type 1.
        assertTrue(AppHost.server().requests().stream().anyMatch(r -> r.path().endsWith("merit/report")
                && "2".equals(r.params().get("merit_type"))));

        // Reaching the merit gear reports what is pending at once, without a pause.
        controller.resume();
        AppHost.settle(1500);
        // Setting the gear one above the current count makes the next swipe reach it.
        AppPrefs.getInstance().putInt(PrefKeys.KEY_AI_BASE_MERIT_GEAR, today() + 1);
        swipe();
        // server + 2 with no pause in between: the second swipe was reported as soon as it reached
        // the gear.
        assertEquals(server + 2, me().todayFrogMerit());
    }

    @Test
    public void muteSilencesTheSwipe() throws Exception {
        leaveGuide();
        // The mute state can carry over, so a muted start is first switched back; the next click
        // then always mutes.
        if (FrogEffectHelper.getInstance().isMute()) b.ivVoice.performClick();
        b.ivVoice.performClick();
        assertEquals(main.getString(R.string.sound_cancel_mute), b.ivVoice.getText().toString());
        shadowOf(pool()).clearPlayed();
        swipe();
        assertFalse(shadowOf(pool()).wasResourcePlayed(FrogEffectHelper.getInstance().getCurrEffect().getShortEffectId()));
        // A third click restores sound and the label changes back.
        b.ivVoice.performClick();
        assertEquals(main.getString(R.string.sound_off), b.ivVoice.getText().toString());
    }

    @Test
    public void resetClearsTodayOnServerAndScreen() throws Exception {
        leaveGuide();
        swipe();
        String total = b.tvBottomText.getText().toString();
        // Only requests logged after this index are compared.
        int from = AppHost.server().requests().size();
        b.tvReset.performClick();
        // The pending swipe goes first; the reset waits for its answer, which the main looper hands on.
        Thread.sleep(1000);
        assertEquals(List.of("report"), AppHost.reportsAndResets(from));
        AppHost.settle(1500);
        // After settling both requests are there, the report ahead of the reset.
        assertEquals(List.of("report", "reset_today"), AppHost.reportsAndResets(from));
        assertEquals("0", b.tvAboveText.getText().toString());
        // The total is unchanged; only today's count goes to zero, on the screen and on the
        // server.
        assertEquals(total, b.tvBottomText.getText().toString());
        assertEquals(0, me().todayFrogMerit());
    }

    @Test
    public void resumeSyncsCountsFromServer() throws Exception {
        leaveGuide();
        // Reports straight through the fetcher with callbacks that do nothing, so the server
        // changes while the tab does not know.
        MeritDataFetcher.INSTANCE.reportTotalClickCount(7, 2, () -> Unit.INSTANCE, failure -> Unit.INSTANCE);
        AppHost.settle(1000);
        // A pause and resume is what makes the tab fetch the server's counts and show them.
        controller.pause().resume();
        AppHost.settle(1500);
        assertEquals(me().todayFrogMerit(), today());
        assertEquals(String.valueOf(me().totalMerit()), b.tvBottomText.getText().toString());
    }

    @Test
    public void guideShowsOnceAndBlocksControlsUntilTapped() throws Exception {
        assertTrue(b.frogView.isInBootAnimMode());
        String voice = b.ivVoice.getText().toString();
        // While the guide is up the voice button ignores the click, and its label stays the same.
        b.ivVoice.performClick();
        assertEquals(voice, b.ivVoice.getText().toString());
        AppHost.idle(5000);
        frog.getView().findViewById(R.id.boot_anim_exit_view).performClick();
        AppHost.settle(300);
        assertFalse(b.frogView.isInBootAnimMode());
        // Closing the guide stores this preference; with it set, the guide does not come back
        // after a pause and resume.
        assertTrue(AppPrefs.getInstance().getBoolean("frog_boot_anim_has_showed", false));
        controller.pause().resume();
        AppHost.settle(500);
        assertFalse(b.frogView.isInBootAnimMode());
    }

    @Test
    public void settingsVoiceAndRewardUnlockedSkinThenExpiry() throws Exception {
        leaveGuide();
        b.llFrogSetting.performClick();
        AppHost.settle(300);
        WoodenFishEffectSettingDialog dialog = (WoodenFishEffectSettingDialog)
                main.getSupportFragmentManager().findFragmentByTag("frog_setting");
        // The dialog window is never laid out here, so the decor is measured at 1080 px wide and
        // laid out by hand; without this, findViewHolderForAdapterPosition has no bound items to
        // return.
        View decor = dialog.getDialog().getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        decor.layout(0, 0, 1080, decor.getMeasuredHeight());
        LayoutFrogSettingBinding s = (LayoutFrogSettingBinding) field(dialog, WoodenFishEffectSettingDialog.class, "mBinding");
        // The frog settings hide the auto-beat row.
        assertEquals(View.GONE, s.llAutoBeat.getVisibility());
        // Position 1 is the second effect in the list; selecting it makes it current at once.
        s.rvFrogEffects.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.fl_root).performClick();
        assertEquals("金蟾2", FrogEffectHelper.getInstance().getCurrEffect().getName());

        // With frames paused, animations move only as the test's idles advance the clock during
        // the reward flow.
        ShadowChoreographer.setPaused(true);
        s.rvFrogSkins.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.fl_root).performClick();
        // 30 rounds of a 50 ms idle and a 30 ms sleep let background replies arrive while 1.5 s of
        // looper time passes.
        for (int i = 0; i < 30; i++) {
            AppHost.idle(50);
            Thread.sleep(30);
        }
        AppHost.idle(3100);
        // Takes the first shown view described as Close; closing the video grants the unlock and
        // shows the toast checked next.
        AppHost.shownWithDescription(main, "Close").get(0).performClick();
        AppHost.idle(100);
        assertEquals("皮肤已限时解锁 24h，快来体验吧", lastToast());
        s.ivClose.performClick();
        AppHost.idle(100);
        // true selects the frog's skin; the wooden fish tests pass false.
        assertEquals("金蟾2", SkinEffectHelper.getInstance().getCurrSkinWrapper(true).getName());

        // The unlock ran out: the tab's next check falls back to the default skin.
        AppHost.expireCurrentSkin(true, "curr_frog_paid_skin_effect_validity_key");
        assertEquals("皮肤体验已到期", lastToast());
        assertEquals("金蟾1", SkinEffectHelper.getInstance().getCurrSkinWrapper(true).getName());
    }

    /** Where sounds go through MediaPlayer, a sound played again while it still plays starts over. */
    @Test
    public void mediaPlayerSoundRestartsWhenPlayedAgain() throws Exception {
        // Setting this manufacturer sends sounds through MediaPlayer, with one player kept per
        // resource id in mMediaPlayerMap.
        ShadowBuild.setManufacturer("OPPO");
        FrogEffectHelper helper = FrogEffectHelper.getInstance();
        int longRes = helper.getCurrEffect().getLongEffectId();
        helper.tryPlaySpecificEffect(longRes, helper.getCurrEffect().getShortEffectId());
        // Once the main looper is idled, the player for the long resource is playing.
        shadowOf(Looper.getMainLooper()).idle();
        MediaPlayer player = ((java.util.Map<Integer, MediaPlayer>) field(null, SoundPoolUtil.class, "mMediaPlayerMap")).get(longRes);
        assertTrue(player.isPlaying());
        List<Integer> restarts = new ArrayList<>();
        // Seek completions are recorded to catch a restart: a seek to position 0 means the sound
        // started over.
        player.setOnSeekCompleteListener(mp -> restarts.add(mp.getCurrentPosition()));
        helper.tryPlaySpecificEffect(longRes, helper.getCurrEffect().getShortEffectId());
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one seek, to 0, caused by the second play while the first was still playing.
        assertEquals(List.of(0), restarts);
    }
}
