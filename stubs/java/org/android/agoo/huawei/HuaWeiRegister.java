// Stand-in for UMeng's HUAWEI push channel (org.android.agoo.huawei, not served): see org.android.agoo.VendorChannel.
package org.android.agoo.huawei;

import android.content.Context;

import org.android.agoo.VendorChannel;

public class HuaWeiRegister {
    public static void register(Context context) {
        VendorChannel.register(context, "huawei", "huawei");
    }
}
