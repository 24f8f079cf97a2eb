package com.cybevia.muyujy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.cybevia.muyujy.account.AccountManager;
import com.cybevia.muyujy.account.DeviceLoginRequest;
import com.cybevia.muyujy.account.thirdAuthor.ThirdAuthActions;
import com.cybevia.muyujy.app.AppState;
import com.cybevia.muyujy.app.ApplicationLifeManager;
import com.cybevia.muyujy.app.DeviceInfo;
import com.cybevia.muyujy.base.ActivityBase;
import com.cybevia.muyujy.app.UserAgreementHelper;
import com.cybevia.muyujy.ad.strategy.InsertStrategyImpl;
import com.cybevia.muyujy.sp.AppPrefs;
import com.cybevia.muyujy.sp.DailyPrefs;
import com.cybevia.muyujy.sp.SPHelper2;
import com.cybevia.muyujy.tools.SkinEffectHelper;
import com.cybevia.muyujy.ui.activity.MainActivity;
import com.cybevia.muyujy.ui.activity.WelcomeActivity;

import replacement.server.ReplacementServer;

/** Drives the app the way its host does: starts the replacement server, the launcher activity, follows started activities. */
public final class AppHost {

    private static ReplacementServer server;

    /** The main screen that reachMain or startAgain returned last. */
    public static ActivityController<? extends Activity> mainController;

    private AppHost() {
    }

    /** Starts the replacement server once per JVM and points the app at it. */
    public static synchronized ReplacementServer server() {
        if (server == null) {
            server = ReplacementServer.start(0);
            System.setProperty("app.server.url", server.getUrl());
        }
        return server;
    }

    /** Resolves the manifest's MAIN/LAUNCHER activity and starts it, as a launcher would. */
    @SuppressWarnings("unchecked")
    public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        server();
        // The host plays no media: every sound the app opens is a one-second clip.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        String name = found.get(0).activityInfo.name;
        main.setClassName(RuntimeEnvironment.getApplication(), name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        return Robolectric.buildActivity(type, main).setup();
    }

    /** Process-wide state survives between tests in one JVM: this makes the next start a first run. */
    public static void firstRun() {
        AppPrefs.getInstance().clearAll();
        UserAgreementHelper.sNetWarnShown = false;
        AppState.currentActivity = null;
        DeviceLoginRequest.lastGuestRequestTime = 0;
        // A new process: today's first start is now, on this Application's preferences.
        DailyPrefs.instance = null;
        InsertStrategyImpl.INSTANCE.saveStartTime();
        ApplicationLifeManager.instance = null;
        ApplicationLifeManager.getInstance().registerAppLifecycle(RuntimeEnvironment.getApplication());
        ActivityBase.mCurrentTime = 0;
        ThirdAuthActions.observable.clear();
        // A new install on a new device: its own Android id, so its own visitor account on the server.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        DeviceInfo.androidId = null;
    }

    /** A first run from the launcher: agrees, waits out the splash and returns the main screen. */
    public static MainActivity reachMain() throws Exception {
        firstRun();
        WelcomeActivity welcome = (WelcomeActivity) launch().get();
        latestDialog().findViewById(R.id.tv_agreement_agree).performClick();
        idle(5200);
        welcome.startThread.join(10000);
        settle(300);
        mainController = follow(welcome);
        settle(300);
        return (MainActivity) mainController.get();
    }

    /** A later start from the launcher, the agreement given: waits out the splash and returns the main screen. */
    public static MainActivity startAgain() throws Exception {
        WelcomeActivity welcome = (WelcomeActivity) launch().get();
        idle(5200);
        welcome.startThread.join(10000);
        settle(300);
        mainController = follow(welcome);
        settle(300);
        return (MainActivity) mainController.get();
    }

    /** Starts the activity the given one started last, or returns null when it started none. */
    @SuppressWarnings("unchecked")
    public static ActivityController<? extends Activity> follow(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (next == null || next.getComponent() == null) {
            return null;
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup();
    }

    /** Lets the main looper run the given time, so delayed messages and animations come due. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Stores the paid skin in use (frog or wooden fish) as unlocked until a moment ago, under its
     * key and under validityKey, then runs the clock past the tab's next check.
     */
    public static void expireCurrentSkin(boolean frog, String validityKey) {
        String key = SkinEffectHelper.getInstance().getCurrSkinWrapper(frog).getKey();
        long past = System.currentTimeMillis() - 1;
        SPHelper2 sp = SPHelper2.getInstance(AccountManager.getInstance().getUserId());
        sp.setLong(key, past);
        sp.setString(validityKey, key + "&" + past);
        for (int i = 0; i < 17; i++) {
            idle(1000); // the tab checks every 15 s and resets 1 s later
        }
    }

    /** Waits for background threads to post their results, then runs them on the main looper. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The merit report and reset requests the server got after its first {@code from} requests, in order. */
    public static List<String> reportsAndResets(int from) {
        List<String> out = new ArrayList<>();
        List<ReplacementServer.Request> all = server().requests();
        for (ReplacementServer.Request r : all.subList(from, all.size())) {
            if (r.path().endsWith("merit/report") || r.path().endsWith("merit/reset_today")) {
                out.add(r.path().substring(r.path().lastIndexOf('/') + 1));
            }
        }
        return out;
    }

    /** The shown views with this content description ("Skip", "Close") in the activity's window. */
    public static List<View> shownWithDescription(Activity activity, String description) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.removeIf(view -> !view.isShown());
        return found;
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The texts of the visible TextViews under a view, in drawing order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Draws a window's decor view into target/screens/NAME.png (needs @GraphicsMode(NATIVE)). */
    public static File screenshot(View decor, String name) throws Exception {
        int width = 1080;
        int height = 2340;
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
