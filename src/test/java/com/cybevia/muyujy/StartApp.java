/*
 * Runs the app once in Robolectric from the launcher to the main screen, saving each stage as a
 * PNG and printing its visible texts. The test launches the launcher activity and accepts the
 * agreement dialog. It polls until the splash shows Skip, then polls again until the welcome
 * screen has started an activity, which must be MainActivity. It then clicks each of the four tabs
 * in turn and captures the screen after each click. Native graphics mode is what lets screenshot
 * draw real pixels.
 */
package com.cybevia.muyujy;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.cybevia.muyujy.ui.activity.MainActivity;
import com.cybevia.muyujy.ui.tab.IconTextTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The start command (see README): the host starts the launcher activity as a new user would, agrees to the
 * agreement, reaches the main screen and opens each tab, writing target/screens/*.png and printing the texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void newUserReachesEveryTab() throws Exception {
        System.out.println("replacement server: " + AppHost.server().getUrl());
        Activity welcome = AppHost.launch().get();
        show("01-welcome", welcome.getWindow().getDecorView());
        Dialog agreement = AppHost.latestDialog();
        assertNotNull(agreement);
        show("02-agreement", agreement.getWindow().getDecorView());

        agreement.findViewById(R.id.tv_agreement_agree).performClick();
        // Runs up to 100 rounds of 20 ms real time plus 50 ms looper time, so both background work
        // and delayed messages advance. The loop ends early once Skip shows, but nothing fails if
        // it never does.
        for (int i = 0; i < 100 && !AppHost.texts(welcome.getWindow().getDecorView()).contains("Skip"); i++) {
            AppHost.settle(20);
            AppHost.idle(50);
        }
        show("03-splash", welcome.getWindow().getDecorView());
        ActivityController<? extends Activity> main = null;
        // Runs up to 20 rounds of 500 ms looper time. follow returns null until the welcome screen
        // has started an activity, so the loop stops at the first start.
        for (int i = 0; i < 20 && main == null; i++) {
            AppHost.idle(500);
            AppHost.settle(200);
            main = AppHost.follow(welcome);
        }
        assertNotNull(main);
        assertTrue(main.get() instanceof MainActivity);
        AppHost.settle(500);

        List<IconTextTab> tabs = new ArrayList<>();
        findTabs(main.get().getWindow().getDecorView(), tabs);
        assertTrue(tabs.size() == 4);
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).performClick();
            AppHost.idle(1000);
            AppHost.settle(500);
            // Names run from 04-tab0 to 07-tab3, continuing after the three earlier captures.
            show("0" + (4 + i) + "-tab" + i, main.get().getWindow().getDecorView());
        }
    }

    private static void show(String name, View decor) throws Exception {
        System.out.println("== " + name + " -> " + AppHost.screenshot(decor, name));
        System.out.println("   " + AppHost.texts(decor));
    }

    /**
     * Depth-first search that does not look inside a found tab, so a tab nested in another tab
     * would not be counted.
     */
    private static void findTabs(View view, List<IconTextTab> out) {
        if (view instanceof IconTextTab) {
            out.add((IconTextTab) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findTabs(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
