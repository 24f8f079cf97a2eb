/*
 * Shows short centered toasts whose default view is replaced by the app's R.layout.toast layout,
 * with black or themed text. createToast builds the toast on the application context, and
 * showToast and showSpannedToast fill the first child TextView of that layout, show it, and log
 * any failure instead of throwing.
 */
package com.cybevia.muyujy.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cybevia.muyujy.R;
import com.cybevia.muyujy.app.AppState;
import com.cybevia.muyujy.tools.CommonUtils;
import com.cybevia.muyujy.tools.Logger;
import com.cybevia.muyujy.ui.CustomToast;

@SuppressWarnings("deprecation")
public class ToastHelper {

    /**
     * 显示普通toast提示，失败时返回null
     */
    @SuppressLint("吐司调用")
    public static Toast showToast(String info) {
        try {
            // The inflated layout must have a LinearLayout root whose first child is a TextView;
            // any other shape makes the casts below throw, and the catch then turns that into a
            // null return.
            Toast toastMsg = createToast();
            LinearLayout toastLayout = (LinearLayout) toastMsg.getView();
            TextView toastTextMsg = (TextView) toastLayout.getChildAt(0);
            toastTextMsg.setText(info);
            toastTextMsg.setTextColor(Color.BLACK);
            toastMsg.show();
            return toastMsg;
        } catch (Throwable e) {
            Logger.logError("log", e.getMessage());
            return null;
        }
    }

    public static void showToastResource(int resourceId) {
        // The returned toast is discarded, so callers of this method cannot tell whether showing
        // it succeeded.
        showToast(AppState.getStringById(resourceId));
    }

    @SuppressLint("吐司调用")
    public static void showSpannedToast(Spanned info) {
        try {
            Toast toastMsg = createToast();
            LinearLayout toastLayout = (LinearLayout) toastMsg.getView();
            TextView toastTextMsg = (TextView) toastLayout.getChildAt(0);
            toastTextMsg.setText(info);
            toastTextMsg.setTextColor(
                toastLayout.getResources().getColor(R.color.color_dark_text_primary));
            toastMsg.show();
        } catch (Throwable e) {
            Logger.logException("log", e);
        }
    }

    @SuppressLint("ShowToast")
    public static Toast createToast() {
        Toast toast = null;
        // Only API level 25 (N_MR1) goes through CustomToast; every other level uses the platform
        // Toast.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            toast = CustomToast.makeText(
                AppState.getAppContext(), "", Toast.LENGTH_SHORT);
        } else {
            toast = Toast.makeText(
                AppState.getAppContext(), "", Toast.LENGTH_SHORT);
        }
        // Centered on screen and pushed down by 50dp, converted to pixels for the app resources by
        // CommonUtils.resDpToPx.
        toast.setGravity(Gravity.CENTER,
                0, CommonUtils.resDpToPx(AppState.getAppResources(), 50));
        toast.setView((LinearLayout) ((LayoutInflater) AppState.getAppContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.toast, null));

        return toast;
    }


}
