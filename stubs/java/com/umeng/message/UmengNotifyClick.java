// Stand-in for the UMeng push SDK (com.umeng.message, not served): read by the app's vendor-channel
// landing activity; the message comes in the intent extra "umeng_message" (UMeng JSON form).
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;

import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public abstract class UmengNotifyClick {

    public void onCreate(Activity activity, Intent intent) {
        handle(intent);
    }

    public void onNewIntent(Intent intent) {
        handle(intent);
    }

    private void handle(Intent intent) {
        String body = intent == null ? null : intent.getStringExtra(NotificationProxyBroadcastReceiver.EXTRA_MESSAGE);
        if (body == null) {
            return;
        }
        try {
            onMessage(new UMessage(new JSONObject(body)));
        } catch (Exception e) {
            UMessageLog.e("notify click", e);
        }
    }

    protected abstract void onMessage(UMessage msg);
}
