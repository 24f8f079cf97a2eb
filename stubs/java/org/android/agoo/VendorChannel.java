// Stand-in for UMeng's vendor push channel libraries (org.android.agoo.*, not served): a vendor channel
// is used only on that vendor's phones; there it gets a token for this install and tells PushAgent.
package org.android.agoo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.umeng.message.PushAgent;

import java.util.UUID;

public class VendorChannel {

    public static boolean register(Context context, String type, String... brands) {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        String brand = Build.BRAND == null ? "" : Build.BRAND;
        for (String name : brands) {
            if (name.equalsIgnoreCase(manufacturer) || name.equalsIgnoreCase(brand)) {
                SharedPreferences sp = context.getApplicationContext().getSharedPreferences("agoo_vendor", Context.MODE_PRIVATE);
                String token = sp.getString(type, null);
                if (token == null) {
                    token = UUID.randomUUID().toString();
                    sp.edit().putString(type, token).apply();
                }
                PushAgent.getInstance(context).onThirdToken(type, token);
                return true;
            }
        }
        return false;
    }
}
