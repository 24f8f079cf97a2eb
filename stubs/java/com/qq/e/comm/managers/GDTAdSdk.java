// Stand-in for the GDT (Tencent Ads) SDK (not served): init keeps the app id; no network.
package com.qq.e.comm.managers;

import android.content.Context;
import android.util.Log;

public final class GDTAdSdk {

    private static volatile String appId;
    private static volatile Context context;

    private GDTAdSdk() {
    }

    public static void init(Context ctx, String id) {
        context = ctx == null ? null : ctx.getApplicationContext();
        appId = id;
        Log.i("GDTAdSdk", "init, appId=" + id);
    }
}
