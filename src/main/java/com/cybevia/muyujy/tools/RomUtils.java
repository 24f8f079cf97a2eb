/*
 * True when the manufacturer or the brand is huawei, in any letter case.
 */
package com.cybevia.muyujy.tools;

import android.os.Build;

public class RomUtils {

    public static boolean isHuaweiRom() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "huawei".equalsIgnoreCase(Build.BRAND);
    }
}
