/*
 * Routes UI messages for a payment flow while holding the activity, an external Handler.Callback
 * and a generic owner only through weak references. Messages posted to mHandler go to
 * handleMessage. There each message is first offered to the external callback, and only if that
 * declines does the helper handle toast (what 2) and message-dialog (what 3100) requests itself.
 * Static helpers build JSON result strings containing a code and a localised message. The
 * lifecycle hooks have empty bodies.
 */
package com.cybevia.muyujy.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.cybevia.muyujy.R;
import com.cybevia.muyujy.base.ActivityBase;
import com.cybevia.muyujy.tools.ContextUtils;
import com.cybevia.muyujy.tools.FileTools;
import com.cybevia.muyujy.tools.Logger;
import com.cybevia.muyujy.tools.StoragePaths;
import com.cybevia.muyujy.ui.view.ToastHelper;
import com.cybevia.muyujy.ui.view.dialog.AppDialogManager;

import java.io.InputStream;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class PayResultHelper<T> implements Handler.Callback {

    static public final String PAY_RESULT_JSON_KEY = "KEY_PAY_RESULT_JSON";
    /**
     * Negative result codes used in the JSON built by buildResultJson.
     */
    public static final int RESULT_PROCESSING = -8000; // 正在处理中
    public static final int RESULT_USER_CANCEL = -9000;	// 用户主动取消
    public static final int RESULT_NET_ERROR = -9001;	// 联网失败

    public WeakReference<Activity> mActRef = null;
    public WeakReference<Handler.Callback> mCallbackRef = null;
    public WeakReference<T> mOwnerRef;
    public boolean mDismissed = false;
    public boolean mEnabled = true;
    public int mPayState = -1;

    public long timestamp;
    public int statusCode;

    public PayResultHelper(Activity act, Handler.Callback callback, T owerClass) {
        mActRef = new WeakReference<>(act);
        mCallbackRef = new WeakReference<>(callback);
        mOwnerRef = new WeakReference<>(owerClass);
    }

    /**
     * Field initialisers run before the constructor body, so the handler binds to the looper of
     * the thread creating the helper, and that thread needs one. The anonymous subclass keeps a
     * strong reference to this helper.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            PayResultHelper.this.handleMessage(msg);
        }
    };

    // Copies a bundled asset to local storage and hands it over for installation
    private void installAssetApk(String assetName) {
        InputStream inputStream;
        try {
            // If the asset can't be opened, the failure is logged and nothing is written or
            // installed.
            inputStream = AppState.getContext().getAssets().open(assetName);
        } catch (Exception e) {
            Logger.info("ireader2", "huaFuBaoInstall error");
            return;
        }
        // The asset name is appended directly to the download directory string.
        String targetPath = StoragePaths.getDownloadDir() + assetName;
        FileTools.writeStream(inputStream, targetPath);
        ContextUtils.installApk(getActivity().getApplicationContext(), targetPath);
    }

    public void setEnabled(boolean enabled) {
        this.mEnabled = enabled;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onDestroy() {

    }

    public void onStop() {

    }

    /**
     * Returns null once the activity has been collected or if no reference was set.
     */
    public Activity getActivity() {
        if (mActRef == null || mActRef.get() == null)
            return null;

        return mActRef.get();
    }

    public Handler getHandler() {
        return mHandler;
    }

    public void dismissWaiting() {
        // Sends what 4 through AppState, not through this helper's own handler.
        AppState.sendEmptyMessage(4);
    }

    @Override
    public boolean handleMessage(Message msg) {

        // nothing to dispatch to once the callback or the activity is gone
        Handler.Callback callback = mCallbackRef != null ? mCallbackRef.get() : null;
        Activity child = mActRef != null ? mActRef.get() : null;
        if (callback == null || child == null)
            return true;

        // The external callback gets the first chance; returning true stops all handling here.
        if (callback.handleMessage(msg))
            return true;

        Activity activity = child;
        // An embedded activity shows its dialog on its parent.
        if (child.getParent() != null)
            activity = child.getParent();

        switch (msg.what) {
            case 2: // toast
                ToastHelper.showToast((String) msg.obj);
                break;

            case 3100: // message dialog
                if (child instanceof ActivityBase) {
                    // obj must be a String[] with at least two entries; index 1 and index 0 are
                    // passed in that order. If the activity is not an ActivityBase, the message is
                    // still treated as handled.
                    String[] strings = (String[]) msg.obj;
                    AppDialogManager ctrl = ((ActivityBase) child).getAlertDialogController();
                    if (ctrl != null)
                        ctrl.showMessageDialog(activity, strings[1], strings[0]);
                }
                break;
            default:
                // Unknown codes are left unhandled so the Handler can process them itself.
                return false;
        }

        return true;
    }

    /**
     * Only the net-error and user-cancel codes get a localised message; any other code, including
     * RESULT_PROCESSING, gets "". For example, -9000 gives {"code":-9000,"msg":<user-cancel
     * text>}.
     */
    static public final String buildResultJson(int code) {
        JSONObject json = new JSONObject();
        String msg = "";

        switch (code) {
            case RESULT_NET_ERROR:
                msg = AppState.getStringById(R.string.pay_result_fail_net_error);
                break;

            case RESULT_USER_CANCEL:
                msg = AppState.getStringById(R.string.pay_result_fail_user_cancel);
                break;
        }

        try {
            json.put("code", code);
            json.put("msg", msg);
        } catch (JSONException e) {
            Logger.error(e);
        }

        return json.toString();
    }

    static public final String buildProcessingResult() {
        // Yields {"code":-8000,"msg":""}.
        return buildResultJson(RESULT_PROCESSING);
    }

}
