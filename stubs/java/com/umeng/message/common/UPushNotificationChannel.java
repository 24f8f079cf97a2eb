// Stand-in for the UMeng push SDK (com.umeng.message, not served): creates the SDK's default and silent
// notification channels and gives their ids.
package com.umeng.message.common;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class UPushNotificationChannel {
    public static final String DEFAULT_CHANNEL_ID = "upush_default";
    public static final String SILENCE_CHANNEL_ID = "upush_silence";

    public static String getDefaultMode(Context context) {
        create(context, DEFAULT_CHANNEL_ID, "默认通知", NotificationManager.IMPORTANCE_DEFAULT);
        return DEFAULT_CHANNEL_ID;
    }

    public static String getSilenceMode(Context context) {
        create(context, SILENCE_CHANNEL_ID, "静默通知", NotificationManager.IMPORTANCE_LOW);
        return SILENCE_CHANNEL_ID;
    }

    private static void create(Context context, String id, String name, int importance) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null && manager.getNotificationChannel(id) == null) {
                NotificationChannel channel = new NotificationChannel(id, name, importance);
                if (importance < NotificationManager.IMPORTANCE_DEFAULT) {
                    channel.setSound(null, null);
                    channel.enableVibration(false);
                }
                manager.createNotificationChannel(channel);
            }
        }
    }
}
