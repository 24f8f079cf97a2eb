/*
 * Context-based helpers: the status bar height with a caller-given fallback, channel and
 * package-name lookups, and handing an APK file to the system installer. getDefaultStatusBarHeight
 * can supply the fallback for getStatusBarHeight.
 */
package com.cybevia.muyujy.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.cybevia.muyujy.app.ChannelInfo;

import java.io.File;

public class ContextUtils {

    /**
     * The platform's status_bar_height, or defaultHeight when there is none.
     */
    public static int getStatusBarHeight(Context context, int defaultHeight) {
        // getIdentifier returns 0 when no such resource exists, which the check below treats as
        // missing.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            int height = context.getResources().getDimensionPixelSize(resourceId);
            if (height > 0) {
                return height;
            }
        }
        return defaultHeight;
    }

    /**
     * 25dp, the classic status bar height.
     */
    public static int getDefaultStatusBarHeight(Context context) {
        // Converts dp to px with rounding. At density 2.75, 25 * 2.75 + 0.5 = 69.25, which the
        // cast turns into 69.
        return (int) (25 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The context is not used; the channel comes from ChannelInfo alone.
     */
    public static String getChannel(Context context) {
        return ChannelInfo.getChannel();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Hands the APK file to the system installer through the app's file provider.
     */
    public static void installApk(Context context, String path) {
        try {
            File file = new File(path);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Needed because the context may not be an Activity, and starting an activity from
            // outside an activity requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        } catch (Exception e) {
            // Any failure, such as a path the provider does not cover or no app able to handle the
            // intent, is logged and the call returns normally.
            Logger.e("ContextUtils", e);
        }
    }
}
