// Stand-in for the GDT (Tencent Ads) SDK (not served): the privacy switches the app passes before init.
package com.qq.e.comm.managers.setting;

import java.util.HashMap;
import java.util.Map;

public final class GlobalSetting {

    private static final Map<String, Boolean> AGREE_READ_PRIVACY_INFO = new HashMap<>();

    private GlobalSetting() {
    }

    public static synchronized void setAgreeReadPrivacyInfo(Map<String, Boolean> info) {
        if (info != null) AGREE_READ_PRIVACY_INFO.putAll(info);
    }
}
