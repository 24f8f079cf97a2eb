/*
 * Static registry for the main screen's four tabs. getTabs builds the list of icon, background,
 * title and type for each tab once and caches it. createFragment turns a position into the
 * matching fragment. A preference string chooses whether the third slot is the AI tab or the
 * merit-rank tab. selectedIndex, pendingIndex and tabIndexCache are shared static state, and
 * getSelectedTab reads selectedIndex against the cached list.
 */
package com.cybevia.muyujy.ui.tab;

import android.os.Bundle;
import android.text.TextUtils;

import com.cybevia.muyujy.R;
import com.cybevia.muyujy.base.coverFragment.BaseFragment;
import com.cybevia.muyujy.sp.AppPrefs;
import com.cybevia.muyujy.ui.fragment.AIFragment;
import com.cybevia.muyujy.ui.fragment.FROM;
import com.cybevia.muyujy.ui.fragment.FrogFragment;
import com.cybevia.muyujy.ui.fragment.MeritRankFragment;
import com.cybevia.muyujy.ui.fragment.MineFragment;
import com.cybevia.muyujy.ui.fragment.MuyuFragment;
import com.cybevia.muyujy.ui.fragment.WebFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TabConfig2 {
    public static final int TAB_MUYU = 0;
    public static final int TAB_JINCHAN = 1;
    public static final int TAB_AI = 2;
    public static final String TAB_AI_ID = "tab_ai";
    public static final String TAB_MERIT_RANK_ID = "tab_merit_rank";
    /**
     * 【排行榜】
     */
    public static final int TAB_RANK = 4;
    /**
     * Type values differ from positions: the rank tab has type 4 yet occupies position 2, so code
     * that maps a type to a position cannot assume they match.
     */
    public static final int TAB_MINE = 3;
    public static final int INVALID_INDEX = -1;
    public static final int POSITION_MUYU = 0;
    public static final int POSITION_JINCHAN = 1;
    public static final int POSITION_AI = 2;
    public static final int POSITION_MINE = 3;

    /**
     * Null until getTabs first runs; after that the same list instance is returned on every call.
     */
    public static List<TabInfo> tabs;
    public static int tabIndexCache = 0;
    public static int pendingIndex = INVALID_INDEX;
    public static int selectedIndex = INVALID_INDEX;

    public static TabInfo getSelectedTab() {
        // Returns null when the list is unbuilt or selectedIndex is out of range, such as the
        // initial INVALID_INDEX of -1.
        if (tabs != null && !tabs.isEmpty() && selectedIndex >= 0 && selectedIndex < tabs.size()) {
            return tabs.get(selectedIndex);
        }
        return null;
    }


    /**
     * The third-tab preference is read only while building, so a preference change after the first
     * call does not alter the cached list.
     */
    public static List<TabInfo> getTabs() {
        if (tabs != null) {
            return tabs;
        }
        tabs = new ArrayList<>();
        TabInfo tabInfo = new TabInfo();
        tabInfo.iconNormal = R.drawable.main_tab_icon_muyu_n;
        tabInfo.iconSelected = R.drawable.main_tab_icon_muyu_p;
        tabInfo.background = R.drawable.bg_action;
        tabInfo.titleRes = R.string.tab_muyu;
        tabInfo.type = TAB_MUYU;
        tabs.add(tabInfo);

        tabInfo = new TabInfo();
        tabInfo.iconNormal = R.drawable.main_tab_icon_jinchan_n;
        tabInfo.iconSelected = R.drawable.main_tab_icon_jinchan_p;
        tabInfo.background = R.drawable.bg_action;
        tabInfo.titleRes = R.string.tab_jinchan;
        tabInfo.type = TAB_JINCHAN;
        tabs.add(tabInfo);

        // 判断使用配置的第三Tab: 智能体 还是 [排行榜]
        String thirdTab = AppPrefs.getInstance().getString("main_page_third_tab_name", TAB_AI_ID);
        // Matching ignores case, and any value other than the rank id, including empty or unknown
        // strings, falls back to the AI tab.
        boolean isMeritRankTab = !TextUtils.isEmpty(thirdTab) && TAB_MERIT_RANK_ID.equalsIgnoreCase(thirdTab);

        tabInfo = new TabInfo();
        if (isMeritRankTab) {
            tabInfo.iconNormal = R.drawable.main_tab_icon_rank_n;
            tabInfo.iconSelected = R.drawable.main_tab_icon_rank_p;
            tabInfo.background = R.drawable.bac_04_1c160e;
            tabInfo.titleRes = R.string.tab_rank;
            tabInfo.type = TAB_RANK;
        } else {
            tabInfo.iconNormal = R.drawable.main_tab_icon_disabuse_n;
            tabInfo.iconSelected = R.drawable.main_tab_icon_disabuse_p;
            tabInfo.background = R.drawable.bg_ai;
            tabInfo.titleRes = R.string.tab_ai;
            tabInfo.type = TAB_AI;
        }
        tabs.add(tabInfo);

        tabInfo = new TabInfo();
        tabInfo.iconNormal = R.drawable.main_tab_icon_mine_n;
        tabInfo.iconSelected = R.drawable.main_tab_icon_mine_p;
        tabInfo.background = R.drawable.bg_mine;
        tabInfo.titleRes = R.string.tab_me;
        tabInfo.type = TAB_MINE;
        tabs.add(tabInfo);
        return tabs;
    }

    /**
     * Positions 0 to 3 map to the four tab fragments; any other value, for example INVALID_INDEX,
     * yields a WebFragment.
     */
    public static BaseFragment createFragment(int position) {
        switch (position) {
            case POSITION_MUYU:
                return MuyuFragment.newInstance(new Bundle());
            case POSITION_JINCHAN:
                return FrogFragment.newInstance(new Bundle());
            case POSITION_AI:
                Bundle args = new Bundle();
                // The preference is read again on every call instead of taken from the cached
                // tabs.
                String thirdTab = AppPrefs.getInstance().getString("main_page_third_tab_name", TAB_AI_ID);
                boolean isMeritRankTab = !TextUtils.isEmpty(thirdTab) && TAB_MERIT_RANK_ID.equalsIgnoreCase(thirdTab);
                return isMeritRankTab ? MeritRankFragment.newInstance(FROM.MainTab) : AIFragment.newInstance(args);
            case POSITION_MINE:
                return MineFragment.newInstance(new Bundle());
        }

        return WebFragment.newInstance(new Bundle());
    }

    public static boolean isAiTab() {
        // An unknown preference value makes both this and isMeritRankTab return false, although
        // getTabs shows the AI tab in that case.
        return TAB_AI_ID.equalsIgnoreCase(AppPrefs.getInstance().getString("main_page_third_tab_name", TAB_AI_ID));
    }

    public static boolean isMeritRankTab() {
        return TAB_MERIT_RANK_ID.equalsIgnoreCase(AppPrefs.getInstance().getString("main_page_third_tab_name", TAB_AI_ID));
    }

    /**
     * Plain Serializable holder for one tab; getTabs fills titleRes but never title.
     */
    public static class TabInfo implements Serializable {
        public int iconNormal;
        public int iconSelected;
        public int background;
        public int titleRes;
        public String title;
        public int type;
    }
}
