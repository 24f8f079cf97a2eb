package com.cybevia.muyujy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;


import static org.robolectric.Shadows.shadowOf;

import com.cybevia.muyujy.AppHost;
import com.cybevia.muyujy.account.AccountManager;
import com.cybevia.muyujy.account.DeviceLoginRequest;
import com.cybevia.muyujy.ui.activity.ZYAuthorActivity;
import com.cybevia.muyujy.ui.fragment.AIFragment;
import com.cybevia.muyujy.ui.fragment.PKFragment;
import com.cybevia.muyujy.wxapi.WXEntryActivity;
import com.cybevia.muyujy.R;
import com.cybevia.muyujy.app.AppState;
import com.cybevia.muyujy.app.UserAgreementHelper;
import com.cybevia.muyujy.base.coverFragment.BaseFragment;
import com.cybevia.muyujy.base.coverFragment.CoverFragmentManager;
import com.cybevia.muyujy.model.bean.PKInfoBody;
import com.cybevia.muyujy.sp.AppPrefs;
import com.cybevia.muyujy.ui.activity.MainActivity;
import com.cybevia.muyujy.ui.activity.WelcomeActivity;
import com.cybevia.muyujy.ui.fragment.AboutFragment;
import com.cybevia.muyujy.ui.fragment.MineFragment;
import com.cybevia.muyujy.ui.fragment.WebFragment;
import com.cybevia.muyujy.ui.view.OnlineCoverView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;



/** U and S7 screens, and the PK round and AI answer after a WeChat login (still to be split by job). */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void firstRun() {
        AppPrefs.getInstance().clearAll();
        UserAgreementHelper.sNetWarnShown = false;
        AppState.currentActivity = null;
        DeviceLoginRequest.lastGuestRequestTime = 0;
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
    }

    @Test
    public void wechatLoginFromMineThenAiAnswerAndPkRound() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        MainActivity main = reachMain();
        main.rootLayout.getTab(3).performClick();
        AppHost.settle(800);
        MineFragment mine = (MineFragment) main.getTabFragment().getFragment(3);
        mine.getView().findViewById(R.id.tv_wx_login).performClick();
        AppHost.settle(200);
        Dialog privacy = AppHost.latestDialog();
        privacy.findViewById(R.id.tv_continue).performClick();
        assertEquals("需同意隐私协议", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.toastID)).getText().toString());
        ((CheckBox) privacy.findViewById(R.id.checkbox)).setChecked(true);
        privacy.findViewById(R.id.tv_continue).performClick();
        AppHost.settle(200);
        Robolectric.buildActivity(ZYAuthorActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        Robolectric.buildActivity(WXEntryActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        AppHost.settle(2500);
        assertTrue(AccountManager.isLogin());
        TextView title = mine.getView().findViewById(R.id.tv_title);
        assertTrue(title.getText().toString(), !"立即登录".equals(title.getText().toString()));

        // AI tab: a first visit grants answers; a question streams an answer in.
        main.rootLayout.getTab(2).performClick();
        AppHost.settle(2500);
        BaseFragment tab2 = main.getTabFragment().getFragment(2);
        assertTrue(tab2 instanceof AIFragment);
        AIFragment ai = (AIFragment) tab2;
        String count = ai.answerCountText.getText().toString();
        assertTrue(count, count.startsWith("剩余解惑次数"));
        ((EditText) ai.getView().findViewById(R.id.et_qa)).setText("今天适合做什么");
        ai.submitButton.performClick();
        AppHost.settle(4000);
        assertEquals("今天适合做什么", ai.requestText.getText().toString());
        assertTrue(ai.responseText.getText().length() > 0);
        assertEquals("再次解惑", ai.submitButton.getText().toString());
        ai.submitButton.performClick();
        AppHost.settle(300);
        assertTrue(ai.askMode);

        // PK: match, countdown, 30 s round of taps, report and result.
        PKInfoBody body = com.alibaba.fastjson.JSON.parseObject(
                "{\"pk_num\":0,\"pk_victory_rate\":\"0%\",\"history_must_quick_num\":0,\"nick\":\"\",\"avatar\":\"\"}",
                PKInfoBody.class);
        PKFragment pk = PKFragment.Companion.newInstance();
        pk.setInfo(body);
        main.getCoverFragmentManager().startFragment(pk);
        AppHost.settle(500);
        Dialog match = AppHost.latestDialog();
        assertTrue(match.isShowing());
        AppHost.idle(2100);
        AppHost.settle(1500);
        AppHost.idle(2100);
        AppHost.settle(200);
        assertEquals(View.VISIBLE, pk.bind.layoutCountDown.getVisibility());
        AppHost.idle(4500);
        for (int i = 0; i < 5; i++) {
            pk.onMuYuClicked();
        }
        assertEquals("功德：5", pk.bind.tvMerit.getText().toString());
        AppHost.idle(31000);
        AppHost.settle(2000);
        Dialog result = AppHost.latestDialog();
        assertTrue(result.isShowing());
        TextView mineMerit = result.findViewById(R.id.layout_win).getVisibility() == View.VISIBLE
                ? result.findViewById(R.id.layout_win).findViewById(R.id.tv_win_rate_left)
                : result.findViewById(R.id.layout_failed).findViewById(R.id.tv_win_rate_left);
        assertEquals("5", mineMerit.getText().toString());
    }
}
