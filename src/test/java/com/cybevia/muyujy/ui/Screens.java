package com.cybevia.muyujy.ui;

import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;

import com.cybevia.muyujy.AppHost;
import com.cybevia.muyujy.R;
import com.cybevia.muyujy.base.coverFragment.BaseFragment;
import com.cybevia.muyujy.ui.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Steps the screen tests share: tabs, WeChat sign-in through Mine, other users on the server. */
final class Screens {

    private Screens() {
    }

    /** Taps the bottom tab and returns its page. */
    @SuppressWarnings("unchecked")
    static <T extends BaseFragment> T tab(MainActivity main, int index) {
        main.rootLayout.getTab(index).performClick();
        AppHost.settle(800);
        return (T) main.getTabFragment().getFragment(index);
    }

    /** Signs in with WeChat from the Mine tab, as the user does (agreement box, WeChat app, back). */
    static void login(MainActivity main) throws Exception {
        BaseFragment mine = tab(main, 3);
        mine.getView().findViewById(R.id.tv_wx_login).performClick();
        AppHost.settle(100);
        ((CheckBox) AppHost.latestDialog().findViewById(R.id.checkbox)).setChecked(true);
        AppHost.latestDialog().findViewById(R.id.tv_continue).performClick();
        AppHost.settle(100);
        followApp();
        followApp();
        AppHost.settle(2500);
    }

    /** Starts the activity last started on the application (auth screen, WeChat entry). */
    static void followApp() {
        android.content.Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(android.app.Activity.class), next).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Another device's user earns merit on the server; returns its nick. */
    static String otherUser(String device, int merit) throws Exception {
        String visitor = post("/taiji_user/user/getVisitor", "device_no=" + device);
        com.alibaba.fastjson.JSONObject body = com.alibaba.fastjson.JSON.parseObject(visitor).getJSONObject("body");
        post("/bizapi/muyu/merit/report", "usr=" + body.getString("name") + "&merit_type=1&merit_num=" + merit);
        return body.getString("nick");
    }

    private static String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppHost.server().getUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
