/*
 * Holds the integer ids used as window view ids and map keys, with MAIN_WINDOW_ID marking the main
 * window, plus a helper that shows the auto-scroll tip a limited number of times.
 */
package com.cybevia.muyujy.ui.view.window;

import com.cybevia.muyujy.R;
import com.cybevia.muyujy.app.AppState;
import com.cybevia.muyujy.app.ChannelInfo;
import com.cybevia.muyujy.sp.AppPrefs;

public class WindowIds {
    public static final int MAIN_WINDOW_ID = 900000000;
    public static final int SUB_WINDOW_ID = 800000000;
    public static final int WINDOW_ID_1 = 900000001;
    public static final int WINDOW_ID_2 = 900000002;
    public static final int WINDOW_ID_3 = 900000003;
    public static final int WINDOW_ID_4 = 900000004;
    public static final int WINDOW_ID_6 = 900000006;
    public static final int WINDOW_ID_7 = 900000007;
    public static final int WINDOW_ID_8 = 900000008;
    public static final int WINDOW_ID_9 = 900000009;
    public static final int WINDOW_ID_10 = 900000010;
    public static final int WINDOW_ID_11 = 900000011;
    public static final int WINDOW_ID_12 = 900000012;
    public static final int WINDOW_ID_13 = 900000013;
    public static final int WINDOW_ID_14 = 900000014;
    public static final int WINDOW_ID_15 = 900000015;
    public static final int WINDOW_ID_16 = 900000016;
    public static final int WINDOW_ID_17 = 900000017;
    /**
     * Same values as WINDOW_ID_12 and WINDOW_ID_4, so either name finds the same window.
     */
    public static final int WINDOW_ID_12_ALIAS = 900000012;
    public static final int WINDOW_ID_4_ALIAS = 900000004;


    /**
     * With d as defaultChannelId parsed to int, which also serves as the count's default, the tip
     * shows while the stored count is in [d, d+3) and the count goes up by one each time; a fresh
     * count shows it for d, d+1 and d+2, three times, then stops. Integer.parseInt throws if
     * defaultChannelId is not a decimal integer.
     */
    public static void showAutoScrollTip() {
        int defaultValue = Integer.parseInt(ChannelInfo.defaultChannelId);
        int TipCount = AppPrefs.getInstance().getInt("AutoScrollNum", defaultValue);
        if (TipCount >= defaultValue && TipCount < (defaultValue + 3)) {
            AppPrefs.getInstance().putInt("AutoScrollNum", TipCount + 1);
            AppState.showToastByResId(R.string.tip_auto_scroll);
        }
    }
}
