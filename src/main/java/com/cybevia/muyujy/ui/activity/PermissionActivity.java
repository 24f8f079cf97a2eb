/*
 * An activity that asks for runtime permissions for callers that hold only the application
 * context. start packs the permissions, request code and explanation resource id into a new-task
 * intent. onResume reads them back and asks PermissionUtils once, recording the code in
 * pendingRequestCode, which is saved across recreation so a restored instance does not ask again.
 * When the results arrive the marker is cleared, PermissionUtils is told, the grant results become
 * the activity result and the activity finishes without animation.
 */
package com.cybevia.muyujy.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import com.cybevia.muyujy.app.MApplication;
import com.cybevia.muyujy.app.PermissionUtils;
import com.cybevia.muyujy.base.theme.ThemeUtils;
import com.cybevia.muyujy.tools.CommonUtils;
import com.cybevia.muyujy.tools.Logger;
import com.cybevia.muyujy.tools.statubar.StatusBarHelper;

/**
 * 专门用于权限请求的Activity,包含setResult方法
 */
@SuppressLint("NewApi")
public class PermissionActivity extends Activity {
    public static final String TAG = "PermissionActivity";

    /**
     * Sentinel meaning that no request is in flight; any other value means one has been issued.
     */
    public static final int NO_REQUEST_CODE = -1;

    public static final String EXTRA_REQUESTED_PERMISSIONS = "requested_permissions";
    public static final String EXTRA_REQUEST_CODE = "request_code";
    public static final String EXTRA_EXPLAIN_MESSAGE = "explain_message";
    public int pendingRequestCode = NO_REQUEST_CODE;

    public static void start(int requestCode, int explainMessageResId, String... permissions) {
        // The intent is started from the application context rather than an activity, so Android
        // requires the new-task flag.
        int flag = Intent.FLAG_ACTIVITY_NEW_TASK;
        Context appContext = MApplication.getInstance().getApplicationContext();
        Intent intent = new Intent(appContext, PermissionActivity.class);
        intent.putExtra(EXTRA_REQUESTED_PERMISSIONS, permissions);
        intent.putExtra(EXTRA_REQUEST_CODE, requestCode);
        intent.putExtra(EXTRA_EXPLAIN_MESSAGE, explainMessageResId);

        intent.addFlags(flag);
        appContext.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and only on API 26 for translucent or floating windows,
        // releasing the orientation lock before setup.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && CommonUtils.isTranslucentOrFloating(this)) {
            Logger.e(TAG, "onCreate fixOrientation when Oreo, result = " + CommonUtils.unlockScreenOrientation(this));
        }
        // Window features must be requested before any content is set, so this precedes
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Status bar tinting applies only when StatusBarHelper.mode is at least 2.
        if (StatusBarHelper.mode >= 2) {
            StatusBarHelper.setTranslucentStatusBar(this, 0,0);
            StatusBarHelper.applyDarkMode(this, ThemeUtils.needsStatusCover());
        }
        // A restored instance keeps the code saved in onSaveInstanceState, so onResume will not
        // request again. A fresh start begins with no pending request.
        if (savedInstanceState != null) {
            pendingRequestCode = savedInstanceState.getInt(EXTRA_REQUEST_CODE, NO_REQUEST_CODE);
        } else {
            pendingRequestCode = NO_REQUEST_CODE;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_REQUEST_CODE, pendingRequestCode);
    }

    @Override
    public void onResume() {
        super.onResume();
        Intent intent = getIntent();
        // This guard makes the request run once: later resumes, such as after the system dialog
        // closes, return here. A caller passing -1 as the code leaves the marker unset, so each
        // resume requests again.
        if (pendingRequestCode != NO_REQUEST_CODE || intent == null) {
            return;
        }
        Bundle arguments = intent.getExtras();
        if (arguments == null) {
            return;
        }
        String[] permissions = arguments.getStringArray(EXTRA_REQUESTED_PERMISSIONS);
        int explainResId = arguments.getInt(EXTRA_EXPLAIN_MESSAGE, 0);
        // A missing code reads as 0.
        int requestCode = arguments.getInt(EXTRA_REQUEST_CODE);
        this.pendingRequestCode = requestCode;
        PermissionUtils.checkAndRequestPermissions(this, permissions, requestCode, explainResId);
    }

    @Override
    public void finish() {
        super.finish();
        CommonUtils.overrideTransition(this, 0, 0);
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Orientation changes are dropped under the same API 26 condition as in onCreate.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && CommonUtils.isTranslucentOrFloating(this)) {
            Logger.log(TAG, "avoid calling setRequestedOrientation when Oreo.");
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.d(TAG, "onRequestPermissionsResult permissions" + permissions + " grantResults:" + grantResults);
        // Cleared before finishing, so the saved state no longer reports a pending request.
        pendingRequestCode = NO_REQUEST_CODE;
        PermissionUtils.onRequestPermissionsResult(requestCode, grantResults);
        Intent data = new Intent();
        // Callers read the grant results as an int array under "grantResult".
        data.putExtra("grantResult", grantResults);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
