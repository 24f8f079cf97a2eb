/*
 * Decides whether dark status bar support is present by checking the manufacturer string and then
 * parsing the ro.vivo.os.version property. StatusBarHelper calls isVivoDarkModeSupported while
 * probing.
 */
package com.cybevia.muyujy.tools.statubar.impl;

import android.os.Build;

import com.cybevia.muyujy.tools.CommonUtils;
import com.cybevia.muyujy.tools.StringUtils;

import java.util.Locale;

public class VivoUtils {
    /**
     * @return -1 if not vivo or no version found, 1 if the vivo OS version is new enough, 0 otherwise
     */
    public static int getVivoOsLevel() {
        if (!isVivo()) {
            return -1;
        }

        String version = CommonUtils.getSystemProperty("ro.vivo.os.version");
        if (StringUtils.isEmpty(version)) {
            return -1;
        }

        int result = 0;
        try {
            // Traced examples: "3" has one part above 2, giving 1; "2.5" has minor 5, not above 5,
            // giving 0; "2.6" gives 1; "2.5.1" has minor 5 >= 5, giving 1; "1.9" gives 0. A
            // non-numeric part throws and gives 0.
            String[] splitInfo = version.split("\\.");
            if (splitInfo.length == 1 && Integer.valueOf(splitInfo[0]) > 2) {
                result = 1;
            } else if (splitInfo.length == 2 && (Integer.valueOf(splitInfo[0]) >= 2 &&
                    ((Integer.valueOf(splitInfo[0]) != 2) || Integer.valueOf(splitInfo[1]) > 5))) {
                result = 1;
            } else if (splitInfo.length > 2 && Integer.valueOf(splitInfo[0]) >= 2 &&
                    ((Integer.valueOf(splitInfo[0]) != 2) || Integer.valueOf(splitInfo[1]) >= 5)) {
                result = 1;
            } else if (splitInfo.length == 0) {
                // split drops trailing empty strings, so a value of only dots, such as "..", gives
                // zero parts.
                result = 1;
            }
        } catch (Throwable e) {
            result = 0;
        }

        return result;
    }

    public static boolean isVivo() {
        // Locale.ROOT keeps the lowercase mapping independent of the device locale, and the match
        // is a substring test.
        return Build.MANUFACTURER.toLowerCase(Locale.ROOT).contains("vivo");
    }

    public static boolean isVivoDarkModeSupported() {
        // Requires API 23+ and a level of 1; both -1 and 0 mean unsupported.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getVivoOsLevel() > 0;
    }
}
