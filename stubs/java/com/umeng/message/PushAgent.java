// Stand-in for the UMeng push SDK (com.umeng.message, not served). register() gives this install a
// device token (kept in private prefs) once UMConfigure.init has run; deliver() is where a push message
// enters the app, as the UMeng service would hand it over: "custom" messages go to the message
// handler's dealWithCustomMessage, others to dealWithNotificationMessage (which shows them). The badge
// number is kept here.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.api.UPushThirdTokenCallback;
import com.umeng.message.entity.UMessage;

import java.util.UUID;

public class PushAgent {
    private static final String PREFS = "umeng_push";
    private static volatile PushAgent sInstance;

    private Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String resourcePackageName;
    private int displayNotificationNumber;
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler();
    private UPushThirdTokenCallback thirdTokenCallback;
    private volatile String registrationId;
    private volatile int badgeNum;
    private volatile int appStartCount;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
        this.resourcePackageName = this.context.getPackageName();
    }

    public static PushAgent getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PushAgent.class) {
                if (sInstance == null) {
                    sInstance = new PushAgent(context);
                }
            }
        }
        sInstance.context = context.getApplicationContext();
        return sInstance;
    }

    public void register(final UPushRegisterCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!UMConfigure.isInit()) {
                    if (callback != null) {
                        callback.onFailure("-1", "UMConfigure.init not called");
                    }
                    return;
                }
                SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
                String token = sp.getString("device_token", null);
                if (token == null) {
                    // The token is made on the device, 32 hex digits of a random UUID followed by
                    // the current time in hex, then kept in prefs; the real SDK gets its device
                    // token from UMeng's push service.
                    token = UUID.randomUUID().toString().replace("-", "") + Long.toHexString(System.currentTimeMillis());
                    sp.edit().putString("device_token", token).apply();
                }
                registrationId = token;
                if (callback != null) {
                    callback.onSuccess(token);
                }
            }
        }, "upush-register").start();
    }

    public String getRegistrationId() {
        return registrationId;
    }

    /**
     * Only counts and logs; the real SDK's onAppStart also feeds UMeng's daily-active statistics,
     * which this stub never reports.
     */
    public void onAppStart() {
        appStartCount++;
        UMConfigure.log("onAppStart " + appStartCount);
    }

    public int getAppStartCount() {
        return appStartCount;
    }

    /**
     * A push message arriving for this app; handlers run on the main thread.
     */
    public void deliver(final UMessage msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (UMessage.DISPLAY_TYPE_CUSTOM.equals(msg.display_type)) {
                    messageHandler.dealWithCustomMessage(context, msg);
                } else {
                    messageHandler.dealWithNotificationMessage(context, msg);
                }
            }
        });
    }

    /** Called by a vendor channel once it has its token. */
    public void onThirdToken(String type, String token) {
        if (thirdTokenCallback != null) {
            thirdTokenCallback.onToken(type, token);
        }
    }

    public String getResourcePackageName() {
        return resourcePackageName;
    }

    public void setResourcePackageName(String name) {
        resourcePackageName = name;
    }

    public int getDisplayNotificationNumber() {
        return displayNotificationNumber;
    }

    /**
     * Only stored; nothing in this stub limits how many notifications are shown, while the real
     * SDK uses this number as that limit.
     */
    public void setDisplayNotificationNumber(int number) {
        displayNotificationNumber = number;
    }

    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return notificationClickHandler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    public void setThirdTokenCallback(UPushThirdTokenCallback callback) {
        thirdTokenCallback = callback;
    }

    public int getBadgeNum() {
        return badgeNum;
    }

    public void setBadgeNum(int num) {
        badgeNum = Math.max(num, 0);
    }
}
