/*
 * Robolectric tests that build a bare host activity, drive each shared dialog, toast and
 * permission helper against it, and check what is shown and which callback fires. Each test shows
 * a dialog, runs the main looper, reads or clicks views, then asserts on values that its lambdas
 * collected. AppState.currentActivity and PermissionUtils.permissionDialog are static, so setUp
 * sets the first and tearDown clears both so that no test sees another's state. The permission
 * tests follow a request from the check call, through the started PermissionActivity intent, to a
 * hand-delivered permission result.
 */
package com.cybevia.muyujy.ui.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.cybevia.muyujy.AppHost;
import com.cybevia.muyujy.R;
import com.cybevia.muyujy.app.AppState;
import com.cybevia.muyujy.app.PermissionUtils;
import com.cybevia.muyujy.ui.view.NightShadowLinearLayout;
import com.cybevia.muyujy.ui.activity.PermissionActivity;
import com.cybevia.muyujy.ui.view.ToastHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The shared dialogs and toasts show on an activity and report the user's choices. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * An empty AppCompatActivity gives the dialogs a real window to attach to without any app
     * screen logic.
     */
    public static class HostActivity extends AppCompatActivity {
    }

    private HostActivity activity;

    @Before
    public void setUp() {
        // setup() runs create, start and resume, so the activity has a window that can host
        // dialogs before any test shows one.
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // Set because the toast and permission calls below take no activity argument.
        AppState.currentActivity = activity;
    }

    @After
    public void tearDown() {
        // Most tests never create a permission dialog, hence the null check; when one exists, it
        // is reset and dropped so a dialog left by deniedPermissionOffersSettings cannot carry
        // into the next test.
        if (PermissionUtils.permissionDialog != null) {
            PermissionUtils.permissionDialog.reset();
            PermissionUtils.setPermissionDialog(null);
        }
        // Cleared so the next test's setUp supplies its own fresh activity and this one is not
        // reused.
        AppState.currentActivity = null;
    }

    @Test
    public void zyDialogWrapsCustomViewAndRoutesTaggedClicks() {
        TextView body = new TextView(activity);
        body.setId(View.generateViewId());
        body.setText("body");
        // Tagging the body is what lets the dialog's click listener receive it; the single entry
        // expected in clicked after performClick checks that route.
        ZyDialog.markClickable(body);
        final List<View> clicked = new ArrayList<>();
        ZyDialog dialog = ZyDialog.builder(activity)
                .setGravity(Gravity.CENTER)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setCustomView(body)
                .setClickListener((d, v) -> clicked.add(v))
                .build();
        dialog.show();
        // Robolectric's main looper is paused by default, so the work queued by show() runs only
        // when the looper is idled; asserting before this could see a dialog that is not yet laid
        // out.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(dialog.isShowing());
        // The custom view is not the content view itself: it sits as the first child of the
        // zydialog_view_container frame inside a NightShadowLinearLayout.
        assertTrue(dialog.getContentView() instanceof NightShadowLinearLayout);
        FrameLayout container = dialog.getContentView().findViewById(R.id.zydialog_view_container);
        assertEquals(body, container.getChildAt(0));
        body.performClick();
        assertEquals(1, clicked.size());
        dialog.dismiss();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void progressDialogShowsLoadingAndBackCancelsWithCallback() {
        ProgressDialogHelper helper = new ProgressDialogHelper(activity);
        final List<Object> cancelled = new ArrayList<>();
        helper.setCallbackAndTag(tag -> cancelled.add(tag), "job");
        // An empty message is passed, and the assertion below expects the tip_loading string, so
        // empty text falls back to that default.
        helper.showMessage("");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(helper.isShowing());
        assertEquals(activity.getString(R.string.tip_loading), helper.messageView.getText().toString());
        Dialog shown = ShadowDialog.getLatestDialog();
        // A Back key-down sent to the shown dialog must both close the helper and call the
        // callback with the tag "job" set above.
        shown.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(helper.isShowing());
        assertEquals("job", cancelled.get(0));
    }

    @Test
    public void messageDialogReportsConfirm() {
        AppDialogManager manager = new AppDialogManager();
        final List<Integer> actions = new ArrayList<>();
        manager.setResultCallback((action, payload) -> actions.add(action));
        manager.showMessageDialog(activity, "message", "title");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(manager.isShowing());
        // The dialog field is read directly, which works because the test shares the helper's
        // package.
        AlertDialog dialog = manager.dialog;
        // AppHost.texts is used throughout as the list of strings shown under a view tree.
        assertTrue(AppHost.texts(dialog.getWindow().getDecorView()).contains("message"));
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button maps to ACTION_RIGHT, and clicking it also dismisses the manager's
        // dialog.
        assertEquals(Integer.valueOf(OnDialogButtonListener.ACTION_RIGHT), actions.get(0));
        assertFalse(manager.isShowing());
    }

    @Test
    public void textDialogButtonsReportTheirCodes() {
        AppDialogManager manager = new AppDialogManager();
        final List<Integer> actions = new ArrayList<>();
        manager.setResultCallback((action, payload) -> actions.add(action));
        // The fifth argument is null, so only the "yes" and "no" labels are checked.
        manager.showTextDialog(activity, "title", "msg", "yes", null, "no", true, false);
        shadowOf(Looper.getMainLooper()).idle();

        View content = manager.dialog.getWindow().getDecorView();
        List<String> texts = AppHost.texts(content);
        assertTrue(texts.contains("yes"));
        assertTrue(texts.contains("no"));
        content.findViewById(R.id.btn_cancel).performClick();
        // The btn_cancel view reports the raw code 12 rather than a named constant.
        assertEquals(Integer.valueOf(12), actions.get(0));
    }

    @Test
    public void listDialogRoutesItemClicks() {
        // LinkedHashMap keeps insertion order, so position 0 is key 7 and position 1 is key 9.
        Map<Integer, String> items = new LinkedHashMap<>();
        items.put(7, "first");
        items.put(9, "second");
        ListDialog listDialog = new ListDialog(activity, items, 1);
        listDialog.setStyle(ListDialog.STYLE_CHECK);
        final List<Long> picked = new ArrayList<>();
        ZyDialog dialog = listDialog.buildDialogLayer(activity, (d, parent, view, position, id) -> picked.add(id));
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = listDialog.getListView2();
        assertTrue(dialog.isShowing());
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, list.getAdapter().getItemId(1));
        // Clicking position 1 ("second") must report id 9, the map key, not the position 1, which
        // shows the adapter's item id comes from the key.
        assertEquals(Long.valueOf(9), picked.get(0));
    }

    @Test
    public void toastShowsText() {
        Toast toast = ToastHelper.showToast("hello");
        assertNotNull(toast);
        // The returned toast must be the one Robolectric recorded as shown last.
        assertEquals(toast, ShadowToast.getLatestToast());
        assertTrue(AppHost.texts(toast.getView()).contains("hello"));
    }

    @Test
    public void storagePermissionDialogExplainsAndCancels() {
        // An external storage dir is registered, and the all-files access op is set to errored, so
        // the helper sees storage access as not granted.
        ShadowEnvironment.addExternalDir("sdcard");
        AppOpsManager appOps = activity.getSystemService(AppOpsManager.class);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(),
                activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        // False means access is not held yet; the explanation dialog is shown instead, and its
        // title and tv_cancel button are checked below.
        assertFalse(PermissionUtils.showStoragePermissionDialog(activity, granted -> { }));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View root = dialog.getWindow().getDecorView();
        assertTrue(AppHost.texts(root).contains(activity.getString(R.string.permission_dialog_title)));
        root.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cameraPermissionGoesThroughPermissionActivity() {
        final List<String> outcome = new ArrayList<>();
        // Robolectric grants no runtime permissions unless told to, so CAMERA is not held and the
        // check returns false and starts PermissionActivity.
        boolean held = PermissionUtils.checkPermissionWithCallbacks("", Manifest.permission.CAMERA, "need camera",
                () -> outcome.add("granted"), () -> outcome.add("denied"), () -> { }, () -> { });
        assertFalse(held);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), started.getComponent().getClassName());

        // The activity is built from the captured intent so it reads the same request; the shadow
        // then records its requestPermissions call.
        ActivityController<PermissionActivity> controller = Robolectric.buildActivity(PermissionActivity.class, started).setup();
        PermissionActivity permissionActivity = controller.get();
        assertEquals(Manifest.permission.CAMERA, shadowOf(permissionActivity).getLastRequestedPermission().requestedPermissions[0]);
        // The request code is read back rather than assumed, so the result below matches whatever
        // code the activity used.
        int code = shadowOf(permissionActivity).getLastRequestedPermission().requestCode;

        // Granted in the shadow first so that any recheck of the real permission state agrees with
        // the granted result delivered next.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // No system prompt appears under Robolectric, so the result is delivered by hand; the
        // granted lambda must run and the activity must finish.
        permissionActivity.onRequestPermissionsResult(code, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("granted", outcome.get(0));
        assertTrue(permissionActivity.isFinishing());
    }

    @Test
    public void deniedPermissionOffersSettings() {
        final List<String> outcome = new ArrayList<>();
        PermissionUtils.checkPermissionWithCallbacks("", Manifest.permission.READ_PHONE_STATE, "need phone",
                () -> outcome.add("granted"), () -> outcome.add("denied"), () -> { }, () -> { });
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PermissionActivity permissionActivity = Robolectric.buildActivity(PermissionActivity.class, started).setup().get();
        int code = shadowOf(permissionActivity).getLastRequestedPermission().requestCode;
        permissionActivity.onRequestPermissionsResult(code, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // After the denied result, the looper is idled so the queued settings dialog can show.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("denied", outcome.get(0));
        assertTrue(PermissionUtils.permissionDialog.isShowing());
        // The rationale "need phone" given at the check call must reappear in the dialog that
        // offers the settings screen.
        assertTrue(AppHost.texts(PermissionUtils.permissionDialog.dialog.getWindow().getDecorView()).contains("need phone"));
    }
}
