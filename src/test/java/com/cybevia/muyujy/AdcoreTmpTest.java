package com.cybevia.muyujy;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;

import com.cy.common.base.creative.IAdEntity;
import com.cy.common.base.init.CYAdSDK;
import com.cybevia.muyujy.ad.AdLoader;
import com.cybevia.muyujy.ad.inter.AdListenerAdapter;
import com.cybevia.muyujy.app.AppState;
import com.cybevia.muyujy.app.UserAgreementHelper;
import com.cybevia.muyujy.sp.AppPrefs;
import com.cybevia.muyujy.ui.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdcoreTmpTest {
    static boolean clickClose(android.view.View v) {
        if ("Close".contentEquals(v.getContentDescription() == null ? "" : v.getContentDescription())) { v.performClick(); System.out.println("ADCORE clicked close"); return true; }
        if (v instanceof android.view.ViewGroup) { android.view.ViewGroup g = (android.view.ViewGroup) v; for (int i = 0; i < g.getChildCount(); i++) if (clickClose(g.getChildAt(i))) return true; }
        return false;
    }

    @Test
    public void ads() throws Exception {
        ShadowLog.stream = new java.io.PrintStream(new java.io.FileOutputStream("/tmp/adcore-test/log.txt"));
        AppPrefs.getInstance().clearAll();
        ActivityController<? extends Activity> c = AppHost.launch();
        WelcomeActivity welcome = (WelcomeActivity) c.get();
        Dialog dialog = AppHost.latestDialog();
        dialog.findViewById(R.id.tv_agreement_agree).performClick();
        AppHost.settle(3000);
        System.out.println("ADCORE splash strategy " + CYAdSDK.INSTANCE.getRequestStrategy("SCREEN"));
        System.out.println("ADCORE welcome texts " + AppHost.texts(welcome.getWindow().getDecorView()));
        System.out.println("ADCORE welcome texts2 " + AppHost.texts(welcome.getWindow().getDecorView()));
        AppHost.idle(5200);
        AppHost.settle(500);
        ActivityController<? extends Activity> main = AppHost.follow(welcome);
        System.out.println("ADCORE main " + main);
        Activity act = main != null ? main.get() : welcome;
        final List<String> events = new ArrayList<>();
        AdLoader.INSTANCE.loadRewardOrInsertAd(act, "MUYU_FISH_VIDEO", null, new AdListenerAdapter() {
            @Override public void onAdLoadFailed(String pos) { events.add("fail:" + pos); }
            @Override public void onAdShow(IAdEntity ad) { events.add("show"); }
            @Override public void onRewardVerify(Map<String, ?> map) { events.add("reward"); }
            @Override public void onVideoClose() { events.add("close"); }
            @Override public void onAdClose(String s) { events.add("adclose"); }
        });
        AppHost.settle(500);
        System.out.println("ADCORE reward after load " + events);
        AppHost.idle(6000);
        AppHost.settle(300);
        clickClose(act.getWindow().getDecorView());
        AppHost.settle(500);
        System.out.println("ADCORE reward events " + events);
        final List<String> ins = new ArrayList<>();
        AdLoader.INSTANCE.loadRewardOrInsertAd(act, "MUYU_INSERT", null, new AdListenerAdapter() {
            @Override public void onAdLoadFailed(String pos) { ins.add("fail:" + pos); }
            @Override public void onAdShow(IAdEntity ad) { ins.add("show"); }
            @Override public void onRewardVerify(Map<String, ?> map) { ins.add("reward"); }
            @Override public void onVideoClose() { ins.add("close"); }
            @Override public void onAdClose(String s) { ins.add("adclose"); }
        });
        AppHost.settle(500);
        AppHost.idle(6000);
        AppHost.settle(300);
        clickClose(act.getWindow().getDecorView());
        AppHost.settle(500);
        System.out.println("ADCORE insert events " + ins);
        final List<String> ins2 = new ArrayList<>();
        AdLoader.INSTANCE.loadRewardOrInsertAd(act, "MUYU_INSERT", null, new AdListenerAdapter() {
            @Override public void onAdLoadFailed(String pos) { ins2.add("fail:" + pos); }
        });
        System.out.println("ADCORE insert2 events (freq) " + ins2);
        System.out.println("ADCORE insert cfg " + CYAdSDK.INSTANCE.getPosStrategy("MUYU_INSERT"));
        AppHost.settle(1000);
        for (replacement.server.Store.Report r : AppHost.server().store().reports()) {
            System.out.println("ADCORE report " + r.kind() + " " + r.params());
        }
    }
}
