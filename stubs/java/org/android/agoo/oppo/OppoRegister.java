// Stand-in for UMeng's OPPO push channel (org.android.agoo.oppo, not served): see org.android.agoo.VendorChannel.
package org.android.agoo.oppo;

import android.content.Context;

import org.android.agoo.VendorChannel;

public class OppoRegister {
    public static void register(Context context, String appKey, String appSecret) {
        VendorChannel.register(context, "oppo", "oppo", "oneplus", "realme");
    }
}
