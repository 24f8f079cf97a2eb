// Stand-in for UMeng's VIVO push channel (org.android.agoo.vivo, not served): see org.android.agoo.VendorChannel.
package org.android.agoo.vivo;

import android.content.Context;

import org.android.agoo.VendorChannel;

public class VivoRegister {
    public static void register(Context context) {
        VendorChannel.register(context, "vivo", "vivo");
    }
}
