// Stand-in for UMeng's HONOR push channel (org.android.agoo.honor, not served): see org.android.agoo.VendorChannel.
package org.android.agoo.honor;

import android.content.Context;

import org.android.agoo.VendorChannel;

public class HonorRegister {
    public static void register(Context context) {
        VendorChannel.register(context, "honor", "honor");
    }
}
