/*
 * Tests the AI tab for a signed-in user: the grants of answer counts, the streamed chat answer,
 * the reward video, the merit exchange and the music toggle. openAi signs in, brings the main
 * screen back through its lifecycle, tops up merit on the server and opens tab 2. The helpers read
 * the server's recorded requests and its stored per-user counts, and ask polls until the server
 * stores a new chat. adds writes each add request as type x number, so a whole sequence compares
 * as one string, for example "3x2".
 */
package com.cybevia.muyujy.ui;

import com.cybevia.muyujy.app.DeviceInfo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Instrumentation;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.cybevia.muyujy.AppHost;
import com.cybevia.muyujy.R;
import com.cybevia.muyujy.account.AccountManager;
import com.cybevia.muyujy.sp.AppPrefs;
import com.cybevia.muyujy.ui.activity.MainActivity;
import com.cybevia.muyujy.ui.fragment.AIFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import replacement.server.ReplacementServer;

/** The AI tab of a signed-in user, over the replacement server's answer counts and SSE chat. */
@RunWith(RobolectricTestRunner.class)
public class AiTest {

    /**
     * Set by openAi or by the music test, and shared by the helpers that read the tab's views.
     */
    private MainActivity main;
    private AIFragment ai;

    /** Signs in, optionally earns merit elsewhere, then opens the AI tab (its first visit). */
    private void openAi(int merit) throws Exception {
        main = AppHost.reachMain();
        Screens.login(main);
        // The WeChat screens close and Android brings the main screen back.
        Instrumentation host = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
        host.callActivityOnPause(main);
        host.callActivityOnStop(main);
        host.callActivityOnRestart(main);
        host.callActivityOnStart(main);
        host.callActivityOnResume(main);
        // The visitor's merits from earlier starts on this device moved into the account at login.
        String user = AccountManager.getInstance().getUserId();
        // Only the shortfall is reported: a target of 250 with 0 already stored posts
        // merit_num=250, and nothing is posted once the total reaches the target.
        int missing = merit - AppHost.server().store().user(user).totalMerit();
        if (merit > 0 && missing > 0) {
            post("/bizapi/muyu/merit/report", "usr=" + user + "&merit_type=1&merit_num=" + missing);
        }
        ai = Screens.tab(main, 2);
        AppHost.settle(700);
    }

    private static void post(String path, String form) throws Exception {
        // The form goes straight to the server, bypassing the app; reading the body completes the
        // exchange, and HttpURLConnection throws IOException on an error status.
        HttpURLConnection c = (HttpURLConnection) new URL(AppHost.server().getUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        c.getInputStream().readAllBytes();
    }

    private static List<ReplacementServer.Request> since(int from, String path) {
        List<ReplacementServer.Request> all = AppHost.server().requests();
        return all.subList(from, all.size()).stream().filter(r -> r.path().equals(path)).toList();
    }

    private static String adds(int from) {
        StringBuilder out = new StringBuilder();
        for (ReplacementServer.Request r : since(from, "/bizapi/muyu/ai_answer_num/add")) {
            out.append(r.params().get("add_type")).append('x').append(r.params().get("add_num")).append(' ');
        }
        return out.toString().trim();
    }

    private static String toast() {
        // The texts in the latest toast's view are joined; if no toast has been shown,
        // getLatestToast returns null and this throws.
        return String.join("", AppHost.texts(ShadowToast.getLatestToast().getView()));
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    private static String serverAnswers() {
        return String.valueOf(AppHost.server().store().user(AccountManager.getInstance().getUserId()).answerNum());
    }

    /** The button ignores a second tap within half a second of wall time. */
    private void tapButton() {
        // Settling 550 ms first keeps each tap outside the button's half-second window.
        AppHost.settle(550);
        ai.submitButton.performClick();
    }

    /** Types a question and taps the button; returns the response texts seen while it streamed in. */
    private Set<String> ask(String question) {
        int chats = AppHost.server().store().chats().size();
        ai.questionInput.setText(question);
        tapButton();
        Set<String> seen = new LinkedHashSet<>();
        // At most 300 polls of 10 ms, about 3 s; the set keeps each distinct text once, in the
        // order it appeared.
        for (int i = 0; i < 300 && AppHost.server().store().chats().size() == chats; i++) {
            AppHost.settle(10);
            seen.add(text(ai.responseText));
        }
        AppHost.settle(300);
        seen.add(text(ai.responseText));
        return seen;
    }

    @Test
    public void firstVisitGrantsAnswersWithNoticeThenCountIsRead() throws Exception {
        int before = AppHost.server().requests().size();
        openAi(0);
        // The first visit makes exactly one add request, type 1 with number 1.
        assertEquals("1x1", adds(before));
        Dialog notice = AppHost.latestDialog();
        assertTrue(notice.isShowing());
        assertEquals("恭喜获得解惑机会", text(notice.findViewById(R.id.tv_title)));
        assertEquals("剩余解惑次数：1", text(ai.answerCountText));
        notice.findViewById(R.id.tv_confirm).performClick();
        assertFalse(notice.isShowing());

        // Later visits only read the count: no second grant and no second dialog.
        int mark = AppHost.server().requests().size();
        Screens.tab(main, 0);
        Screens.tab(main, 2);
        AppHost.settle(500);
        // The revisit makes one get request and no add.
        assertEquals(1, since(mark, "/bizapi/muyu/ai_answer_num/get").size());
        assertEquals("", adds(mark));
        assertEquals(notice, AppHost.latestDialog());
        assertEquals("剩余解惑次数：1", text(ai.answerCountText));
    }

    @Test
    public void emptyQuestionToastsThenAnswerStreamsInAndCountDrops() throws Exception {
        openAi(0);
        // The device model is set so the p16 parameter of the chat request can be checked below.
        DeviceInfo.model = "Mi 10 Pro+";
        AppHost.latestDialog().dismiss();
        int before = AppHost.server().requests().size();
        tapButton();
        AppHost.settle(100);
        assertEquals("请输入问题", toast());
        assertTrue(ai.askMode);
        assertEquals(0, since(before, "/read-wise-scheduler/torbedor/sse/muyu_chat").size());
        // 200 characters trip the length check, so the question is refused before any chat
        // request.
        ai.questionInput.setText("问".repeat(200));
        tapButton();
        AppHost.settle(100);
        assertEquals("字数过长", toast());
        assertTrue(ai.askMode);
        assertEquals(0, since(before, "/read-wise-scheduler/torbedor/sse/muyu_chat").size());

        Set<String> seen = ask("工作上和同事相处很累怎么办");
        String answer = AppHost.server().store().chats().get(AppHost.server().store().chats().size() - 1).answer();
        assertEquals(answer, text(ai.responseText));
        // More than five distinct texts shows the answer arrived in pieces, not all at once.
        assertTrue("shown piece by piece: " + seen, seen.size() > 5);
        assertEquals("工作上和同事相处很累怎么办", text(ai.requestText));
        // the signed parameters reach the server whole
        assertEquals("Mi 10 Pro+", since(before, "/read-wise-scheduler/torbedor/sse/muyu_chat").get(0).params().get("p16"));
        assertEquals(View.VISIBLE, ai.responseLayout.getVisibility());
        assertEquals(View.GONE, ai.requestLayout.getVisibility());
        assertEquals("再次解惑", text(ai.submitButton));
        // Spending the answer sends one add of type 4 and number 1, leaving 0 on the server and on
        // screen.
        assertEquals("4x1", adds(before));
        assertEquals("0", serverAnswers());
        assertEquals("剩余解惑次数：0", text(ai.answerCountText));
    }

    @Test
    public void askAgainReturnsToAnEmptyAskView() throws Exception {
        openAi(0);
        AppHost.latestDialog().dismiss();
        ask("今天适合做什么");
        assertFalse(ai.askMode);
        tapButton();
        assertTrue(ai.askMode);
        assertEquals("", text(ai.questionInput));
        assertEquals("", text(ai.responseText));
        assertEquals(View.VISIBLE, ai.headerLayout.getVisibility());
        assertEquals(View.VISIBLE, ai.requestLayout.getVisibility());
        assertEquals(View.GONE, ai.responseLayout.getVisibility());
        // The one answer is spent: the button now offers the video.
        assertEquals("观看视频 免费解惑", text(ai.submitButton));
    }

    @Test
    public void lastAnswerSpentThenVideoGivesOneToAsk() throws Exception {
        openAi(0);
        AppHost.latestDialog().dismiss();
        ask("今天适合做什么");
        // The first tap returns to the ask view; with no answers left, the second starts the
        // reward video.
        tapButton();
        int before = AppHost.server().requests().size();
        tapButton();
        View close = null;
        // Up to 150 tries of 20 ms settling and 50 ms idling wait for a view described as Close to
        // appear.
        for (int i = 0; i < 150 && close == null; i++) {
            AppHost.settle(20);
            AppHost.idle(50);
            close = closeButton(main);
        }
        assertTrue("the reward video plays", close != null);
        close.performClick();
        AppHost.settle(800);
        assertEquals("2x1", adds(before));
        assertEquals("剩余解惑次数：1", text(ai.answerCountText));
        assertEquals("请求解惑", text(ai.submitButton));
        ask("明天呢");
        assertTrue(text(ai.responseText).contains("明天呢"));
        assertEquals("0", serverAnswers());
    }

    private static View closeButton(Activity activity) {
        return AppHost.shownWithDescription(activity, "Close").stream().findFirst().orElse(null);
    }

    @Test
    public void meritExchangeOfferedThenRedeemedOnDismiss() throws Exception {
        // 250 merit buys 2 answers for 200, so the revisit offers 2; the first-visit grant makes
        // the total 3 after the add of type 3 and number 2.
        openAi(250);
        AppHost.latestDialog().dismiss();
        int before = AppHost.server().requests().size();
        Screens.tab(main, 0);
        Screens.tab(main, 2);
        AppHost.settle(500);
        Dialog offer = AppHost.latestDialog();
        assertTrue(offer.isShowing());
        assertEquals("恭喜获得2次解惑机会", text(offer.findViewById(R.id.tv_title)));
        assertEquals("已用200功德为您兑换", text(offer.findViewById(R.id.tv_desc)));
        // The exchange rate is shown on the tab.
        assertEquals("每100功德可兑换一次解惑机会", text(ai.rewardDescText));
        assertEquals("", adds(before));
        offer.findViewById(R.id.iv_close).performClick();
        AppHost.settle(500);
        assertEquals("3x2", adds(before));
        assertEquals("剩余解惑次数：3", text(ai.answerCountText));
        assertEquals("3", serverAnswers());
    }

    @Test
    public void musicTogglesAndKeepsTheStoredChoice() throws Exception {
        main = AppHost.reachMain();
        ai = Screens.tab(main, 2);
        // Music starts on the first open because no stored choice turns it off.
        assertTrue(ai.bgMusicPlayer.isPlaying());
        AppHost.idle(1000);
        // After 1 s of playing the icon has turned away from 0 degrees; stopping sets it back to
        // 0.
        assertNotEquals(0f, ai.musicIcon.getRotation(), 0f);

        ai.musicIcon.performClick();
        assertFalse(ai.bgMusicPlayer.isPlaying());
        assertEquals(0f, ai.musicIcon.getRotation(), 0f);
        assertEquals(R.drawable.ic_music_mute_state, shadowOf(ai.musicIcon.getDrawable()).getCreatedFromResId());
        // The choice is stored under key_ai_music_on and is still honoured after leaving and
        // returning to the tab.
        assertFalse(AppPrefs.getInstance().getBoolean("key_ai_music_on", true));
        Screens.tab(main, 0);
        Screens.tab(main, 2);
        assertFalse(ai.bgMusicPlayer.isPlaying());

        ai.musicIcon.performClick();
        assertTrue(ai.bgMusicPlayer.isPlaying());
        assertTrue(AppPrefs.getInstance().getBoolean("key_ai_music_on", false));
        Screens.tab(main, 0);
        // Leaving the tab stops the music even when the stored choice is on.
        assertFalse(ai.bgMusicPlayer.isPlaying());
    }
}
