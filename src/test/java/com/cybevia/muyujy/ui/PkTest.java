/*
 * Plays PK end to end on a running MainActivity: the guide dialog opened from the wooden fish tab,
 * matching against an opponent the server picks, a countdown and a timed round of taps on the fish
 * view, the result dialog, try again, and quitting. The timing tests set
 * robolectric.useRealCountDownTimer and pause Choreographer frames so that frames do not advance
 * the clock on their own; both settings are reset in finally blocks so later tests get the
 * defaults. The helpers form a chain: guide opens the dialog, matched starts the match and waits
 * for the countdown, countdown drains it, round taps and waits out the round, and replies and
 * press give the server's answers time to arrive.
 */
package com.cybevia.muyujy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cybevia.muyujy.AppHost;
import com.cybevia.muyujy.R;
import com.cybevia.muyujy.account.AccountManager;
import com.cybevia.muyujy.ui.activity.MainActivity;
import com.cybevia.muyujy.ui.dialog.PKDialogManager;
import com.cybevia.muyujy.ui.fragment.PKFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import replacement.server.ReplacementServer;
import replacement.server.Store;

/**
 * PK from the wooden fish: guide with own stats, match against an opponent from the server,
 * countdown and a 30 s round of taps, the reported result, try again and quitting mid-round.
 */
@RunWith(RobolectricTestRunner.class)
public class PkTest {

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Taps PK on the wooden fish tab; returns the guide dialog. */
    private static Dialog guide(MainActivity main) {
        // Tab 0 must already exist; the 1.5 s settle lets the guide load the user's stats before
        // it shows.
        main.getTabFragment().getFragment(0).getView().findViewById(R.id.tv_pk).performClick();
        AppHost.settle(1500);
        return AppHost.latestDialog();
    }

    @Test
    public void guideShowsOwnStatsAndCloses() throws Exception {
        MainActivity main = AppHost.reachMain();
        Dialog dialog = guide(main);
        Store.UserView me = AppHost.server().store().user(AccountManager.getInstance().getUserId());
        assertTrue(dialog.isShowing());
        // For a user whose pkNum is 0, the expected text is 场次：0场.
        assertEquals("场次：" + me.pkNum() + "场", text(dialog, R.id.count_view));
        assertTrue(text(dialog, R.id.win_rate_view).startsWith("胜率："));
        assertEquals(me.nick(), text(dialog, R.id.nick_view));
        dialog.findViewById(R.id.close_button).performClick();
        assertFalse(dialog.isShowing());
        // Closing the guide must leave no PK page pushed.
        assertTrue(main.getCoverFragmentManager().isStackEmpty());
    }

    @Test
    public void matchingThenOpponentFromServer() throws Exception {
        MainActivity main = AppHost.reachMain();
        guide(main).findViewById(R.id.start_button).performClick();
        AppHost.settle(300);
        assertTrue(main.getCoverFragmentManager().getCurrentFragment() instanceof PKFragment);
        Dialog match = AppHost.latestDialog();
        // The right side shows a placeholder name and win rate until the opponent reply arrives.
        assertEquals("对手", text(match, R.id.tv_name_right));
        assertEquals("?", text(match, R.id.tv_win_rate_right));
        // 500 ms lets the request go out and its reply come back, and 2 s more lets the opponent
        // be filled in; the dialog is still open at that point and closes after a further 2 s.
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

    /** Taps the middle of the fish, which is drawn 100 px below the view's centre, as a finger does. */
    private static void tap(View fish) {
        long t = SystemClock.uptimeMillis();
        // The down and up events come 30 ms apart at one point, so the view sees a short press
        // with no movement.
        fish.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fish.getWidth() / 2f, fish.getHeight() / 2f + 100, 0));
        fish.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, fish.getWidth() / 2f, fish.getHeight() / 2f + 100, 0));
    }

    /** From the guide's start button to the match dialog's hand-over: returns the PK page at "3". */
    private static PKFragment matched(MainActivity main) throws InterruptedException {
        guide(main).findViewById(R.id.start_button).performClick();
        // Animation frames would move the clock on their own; the round's timing is what is tested.
        ShadowChoreographer.setPaused(true);
        return again(main);
    }

    /** The match runs (opponent 2 s after the reply) until the countdown starts 2 s later. */
    private static PKFragment again(MainActivity main) throws InterruptedException {
        // Polls in 50 ms looper steps, with a short real sleep so the server thread can answer,
        // until the countdown overlay shows or 8000 ms of looper time have passed (at most 160
        // passes). On timeout it returns the page anyway and the caller's asserts fail.
        PKFragment pk = (PKFragment) main.getCoverFragmentManager().getCurrentFragment();
        for (int waited = 0; pk.bind.layoutCountDown.getVisibility() != View.VISIBLE && waited < 8000; waited += 50) {
            AppHost.idle(50);
            Thread.sleep(10);
        }
        return pk;
    }

    /**
     * Waits for the server while the clock moves in small steps: with frames paused, a pending
     * layout pass holds back posted replies until its frame comes due.
     */
    private static void replies() throws InterruptedException {
        // 25 steps, each of 20 ms of looper time and 20 ms of real time, about 0.5 s in all, so
        // server replies can be posted and then run.
        for (int i = 0; i < 25; i++) {
            AppHost.idle(20);
            Thread.sleep(20);
        }
    }

    /** Lets the countdown run out; returns the numbers it showed and how long it took. */
    private static List<String> countdown(PKFragment pk) {
        List<String> shown = new ArrayList<>();
        long start = SystemClock.uptimeMillis();
        while (pk.bind.layoutCountDown.getVisibility() == View.VISIBLE) {
            String number = pk.bind.tvCountDown.getText().toString();
            // Records each distinct number once, in the order shown: 3, 3, 2, 2, 1 becomes [3, 2,
            // 1].
            if (shown.isEmpty() || !number.equals(shown.get(shown.size() - 1))) {
                shown.add(number);
            }
            AppHost.idle(50);
        }
        // The elapsed uptime in ms is appended as the last entry, and callers parse it back.
        shown.add(String.valueOf(SystemClock.uptimeMillis() - start));
        return shown;
    }

    /** Plays a round of the given taps to its end; returns the result dialog. */
    private static Dialog round(PKFragment pk, int taps) throws InterruptedException {
        countdown(pk);
        for (int i = 0; i < taps; i++) {
            tap(pk.bind.muyuView);
        }
        // 30 s of looper time lets the round timer run out; replies then lets the report's reply
        // post the result dialog.
        AppHost.idle(30000);
        replies();
        return AppHost.latestDialog();
    }

    @Test
    public void countdownThenThirtySecondRoundOfTaps() throws Exception {
        // Set before the activity starts so the app's CountDownTimers are created in the mode this
        // property selects; it is cleared in finally.
        System.setProperty("robolectric.useRealCountDownTimer", "true");
        try {
            MainActivity main = AppHost.reachMain();
            PKFragment pk = matched(main);
            assertEquals(View.VISIBLE, pk.bind.layoutCountDown.getVisibility());
            // A tap during the countdown must not score, which is checked as 功德：0 once the
            // countdown ends.
            tap(pk.bind.muyuView);
            List<String> shown = countdown(pk);
            assertEquals(List.of("3", "2", "1"), shown.subList(0, 3));
            int took = Integer.parseInt(shown.get(shown.size() - 1));
            // Three ticks of about 1 s each; the 2900 to 3300 ms window allows for the 50 ms
            // polling steps.
            assertTrue(shown.toString(), took >= 2900 && took <= 3300);
            assertEquals("功德：0", pk.bind.tvMerit.getText().toString());
            // seconds strips the trailing s, and a value above 29.8 means the round has only just
            // started.
            assertTrue(seconds(pk) > 29.8);
            for (int i = 0; i < 5; i++) {
                tap(pk.bind.muyuView);
            }
            assertEquals("功德：5", pk.bind.tvMerit.getText().toString());
            AppHost.idle(10000);
            // After 10 s of looper time the display must read between 19.8 and 20, so the timer
            // follows the clock and not the taps.
            assertTrue(pk.bind.tvPkTime.getText().toString(), seconds(pk) > 19.8 && seconds(pk) <= 20);
            tap(pk.bind.muyuView);
            assertEquals("功德：6", pk.bind.tvMerit.getText().toString());
        } finally {
            System.clearProperty("robolectric.useRealCountDownTimer");
            ShadowChoreographer.setPaused(false);
        }
    }

    @Test
    public void reportShowsResultTryAgainAndQuitMidRound() throws Exception {
        System.setProperty("robolectric.useRealCountDownTimer", "true");
        try {
            MainActivity main = AppHost.reachMain();
            String me = AccountManager.getInstance().getUserName();
            PKFragment pk = matched(main);
            // Two taps lose: the server stores the round with merit 2 and the opponent's merit,
            // and the failed layout shows both with the crown on the right.
            Dialog result = round(pk, 2);
            Store.PkRound lost = AppHost.server().store().pkRounds(me).get(0);
            assertEquals(2, lost.merit());
            View side = result.findViewById(R.id.layout_failed);
            assertEquals(View.VISIBLE, side.getVisibility());
            assertEquals("2", text(side, R.id.tv_win_rate_left));
            assertEquals(String.valueOf(lost.opponentMerit()), text(side, R.id.tv_win_rate_right));
            assertEquals(View.VISIBLE, side.findViewById(R.id.iv_crown_right).getVisibility());
            // Reads the private mediaPlayer field of the dialog manager singleton to check that
            // the result sound is playing.
            MediaPlayer sound = ReflectionHelpers.getField(PKDialogManager.INSTANCE, "mediaPlayer");
            assertTrue(sound.isPlaying());

            result.findViewById(R.id.try_again_button).performClick();
            // Try again zeroes the merit at once and starts a new match, which again waits for.
            assertEquals("功德：0", pk.bind.tvMerit.getText().toString());
            again(main);
            // 250 taps win, and the second stored round has result 1.
            result = round(pk, 250);
            side = result.findViewById(R.id.layout_win);
            assertEquals(View.VISIBLE, side.getVisibility());
            assertEquals("250", text(side, R.id.tv_win_rate_left));
            assertEquals(View.VISIBLE, side.findViewById(R.id.iv_crown_left).getVisibility());
            assertEquals(1, AppHost.server().store().pkRounds(me).get(1).result());

            result.findViewById(R.id.try_again_button).performClick();
            again(main);
            // 5 s into the third round, back asks for confirmation.
            AppHost.idle(5000);
            pk.bind.btnBack.performClick();
            replies();
            Dialog confirm = AppHost.latestDialog();
            assertTrue(AppHost.texts(confirm.getWindow().getDecorView()).contains("是否确认退出"));
            // Continuing keeps the same PK page on top.
            press(confirm, "继续");
            assertTrue(main.getCoverFragmentManager().getCurrentFragment() == pk);
            pk.bind.btnBack.performClick();
            replies();
            press(AppHost.latestDialog(), "确认退出");
            replies();
            // Confirming the quit reports the third round with status 2 and closes the PK page.
            assertEquals(2, AppHost.server().store().pkRounds(me).get(2).status());
            assertTrue(main.getCoverFragmentManager().isStackEmpty());
        } finally {
            System.clearProperty("robolectric.useRealCountDownTimer");
            ShadowChoreographer.setPaused(false);
        }
    }

    private static void press(Dialog dialog, String label) throws InterruptedException {
        for (View v : dialog.getWindow().getDecorView().getTouchables()) {
            if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
                v.performClick();
                // Uses replies rather than a plain settle so that clicks which call the server can
                // finish.
                replies();
                return;
            }
        }
        throw new AssertionError(label);
    }

    private static double seconds(PKFragment pk) {
        // Parses the round display, so 19.9s gives 19.9; any other text throws
        // NumberFormatException.
        return Double.parseDouble(pk.bind.tvPkTime.getText().toString().replace("s", ""));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}


