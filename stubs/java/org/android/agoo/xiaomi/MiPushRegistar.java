// Stand-in for UMeng's Xiaomi push channel (org.android.agoo.xiaomi, not served): see org.android.agoo.VendorChannel.
package org.android.agoo.xiaomi;

import android.content.Context;

import org.android.agoo.VendorChannel;

public class MiPushRegistar {
    public static void register(Context context, String appId, String appKey, boolean checkManifest) {
        VendorChannel.register(context, "xiaomi", "xiaomi", "redmi");
    }
}
