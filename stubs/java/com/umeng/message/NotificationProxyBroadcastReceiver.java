// Stand-in for the UMeng push SDK (com.umeng.message, not served): the tap on a shown push notification;
// passes the message to the app's click handler.
package com.umeng.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class NotificationProxyBroadcastReceiver extends BroadcastReceiver {
    public static final String EXTRA_MESSAGE = "umeng_message";

    @Override
    public void onReceive(Context context, Intent intent) {
        String body = intent.getStringExtra(EXTRA_MESSAGE);
        if (body == null) {
            return;
        }
        try {
            UMessage msg = new UMessage(new JSONObject(body));
            UTrack.getInstance().trackMsgClick(msg);
            PushAgent.getInstance(context).getNotificationClickHandler().handleMessage(context, msg);
        } catch (Exception e) {
            UMessageLog.e("click", e);
        }
    }
}
