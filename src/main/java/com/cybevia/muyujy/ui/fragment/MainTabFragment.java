/*
 * Hosts the main tab bar and runs each tab's fragment by hand instead of through a
 * FragmentManager. It creates the fragment, sets its parent and host through reflection, calls its
 * lifecycle methods directly and adds its view into the container. The active tab index lives in
 * the shared static TabConfig2.pendingIndex, and each tab has a TabSlot holding its fragment and a
 * saved Bundle. onCreateView picks the first tab, and rebuildTabs builds the tab views and selects
 * that tab. switchTab saves and hides the old tab before creating or showing the new one. This
 * fragment's own start, stop, pause, resume and back events are forwarded only to the active tab.
 */
package com.cybevia.muyujy.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentHostCallback;

import com.cybevia.muyujy.ad.AdLoader;
import com.cybevia.muyujy.base.coverFragment.BaseFragment;
import com.cybevia.muyujy.base.coverFragment.CoverLayout;
import com.cybevia.muyujy.presenter.MainTabPresenter;
import com.cybevia.muyujy.sp.AppPrefs;
import com.cybevia.muyujy.tools.CommonUtils;
import com.cybevia.muyujy.tools.Logger;
import com.cybevia.muyujy.tools.NetworkUtils;
import com.cybevia.muyujy.tools.push.PushRouterHelper;
import com.cybevia.muyujy.ui.tab.IconTextTab;
import com.cybevia.muyujy.ui.tab.TabConfig2;
import com.cybevia.muyujy.ui.tab.TabItem;
import com.cybevia.muyujy.ui.view.NightAnimateMainTabFrameLayout;

import java.util.List;

public class MainTabFragment extends BaseFragment<MainTabPresenter> {
    public static final String TAB_FOCUS_KEY = "tabFocus";
    public static final String SP_KEY_MAIN_TAB = "SP_MAIN_TAB";
    private NightAnimateMainTabFrameLayout container;
    /**
     * Sized from TabConfig2.tabIndexCache when the fragment is constructed; rebuildTabs replaces
     * the array after refreshing that count from the tab list.
     */
    private TabSlot[] tabSlots = new TabSlot[TabConfig2.tabIndexCache];
    /**
     * Records whether the active tab was last resumed, so repeated onResume or onPause calls reach
     * it only once.
     */
    private boolean resumed;
    private View ownerView;
    private boolean initialized = false;
    /**
     * The Bundle passed to onCreateView. rebuildTabs reads each tab's bundle from it under the tab
     * index as a string key, then sets this field to null so the bundles are applied once.
     */
    private Bundle restoredTabStates;

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks within 100 ms of the previous one are dropped. The tag read next is the index
            // that addTabViews set.
            if (CommonUtils.isRapidClickWithin(100L)) return;
            int index = (int) v.getTag();
            if (index != TabConfig2.pendingIndex) {
                selectTabAnimated(index, true);
                // Choosing a different tab also requests an ad with the MUYU_INSERT key into
                // mSelfRenderAdContainer, but only when a network is available.
                if (!NetworkUtils.isNoNetwork()) {
                    AdLoader.INSTANCE.loadRewardOrInsertAd(requireActivity(), "MUYU_INSERT", mSelfRenderAdContainer, null);
                }
            } else {
                // Tapping the active tab again sends message 910030 through getHandler, which
                // resolves to the active tab's own handler, and tells the presenter again about
                // the same fragment.
                getHandler().sendEmptyMessage(910030);
                if (null != mPresenter) {
                    mPresenter.onFragmentChanged(index, getFragment(index));
                }
            }
        }
    };

    public MainTabFragment() {
        setPresenter(new MainTabPresenter(this));
    }

    private void addTabViews(List<TabConfig2.TabInfo> tabs) {
        for (int i = 0; i < tabs.size(); i++) {
            TabConfig2.TabInfo info = tabs.get(i);
            IconTextTab tabView = new IconTextTab(getActivity(), info.type);
            tabView.setTitle(getResources().getString(info.titleRes));
            tabView.setBackgroundRes(info.background);
            tabView.setIconResources(info.iconNormal, info.iconSelected);
            tabView.setTag(i);
            tabView.setOnClickListener(tabClickListener);
            container.addTab(tabView);
            // Every tab starts unselected and without animation; switchTab marks the chosen one.
            setTabState(i, false, false);
            addThemeView(tabView);
        }
    }

    private void rebuildTabs() {
        TabConfig2.tabIndexCache = TabConfig2.getTabs().size();
        // Fragments from an earlier build get onDestroy before the slot array is replaced.
        for (TabSlot slot : tabSlots) {
            if (null != slot && null != slot.fragment) {
                slot.fragment.onDestroy();
            }
        }
        tabSlots = new TabSlot[TabConfig2.tabIndexCache];
        // A slot is created only for tabs with a saved bundle; it holds that state and no fragment
        // until the tab is shown.
        if (restoredTabStates != null) {
            for (int i = 0; i < tabSlots.length; i++) {
                Bundle state = restoredTabStates.getBundle(String.valueOf(i));
                if (state != null) {
                    tabSlots[i] = new TabSlot();
                    tabSlots[i].savedState = state;
                }
            }
            restoredTabStates = null;
        }
        addTabViews(TabConfig2.getTabs());
        int focus = TabConfig2.pendingIndex;
        // Both indices are reset to -1 before selecting, so switchTab finds no current slot to
        // save and setTabState skips unselecting index -1. Example: a focus of 2 is kept in focus,
        // both indices drop to -1, and selectTab(2) sets pendingIndex back to 2.
        TabConfig2.pendingIndex = TabConfig2.selectedIndex = -1;
        // initialized is set by resolveInitialTab, which onCreateView calls before this method.
        if (initialized) {
            selectTab(focus);
        }
    }

    private TabSlot currentSlot() {
        // Returns null while pendingIndex is -1, as during rebuildTabs, or when it is past the end
        // of the slot array.
        if (TabConfig2.pendingIndex >= 0 && TabConfig2.pendingIndex < tabSlots.length) {
            return tabSlots[TabConfig2.pendingIndex];
        }
        return null;
    }

    /**
     * Picks the first tab. A pending notification tab wins; otherwise, on restore, the saved
     * TAB_FOCUS_KEY is used; otherwise the index stored under SP_KEY_MAIN_TAB, with default 0.
     * Example: with no notification tab and a saved focus of 1, the result is 1. Both
     * selectedIndex and pendingIndex receive the result, and the notification tab is reset
     * afterwards in both branches.
     */
    private int resolveInitialTab(Bundle savedInstanceState) {
        int focusIndex = -1;
        if (savedInstanceState == null) {
            int notifyTab = PushRouterHelper.getNotificationTab();
            if (notifyTab <= -1) {
                notifyTab = AppPrefs.getInstance().getInt(SP_KEY_MAIN_TAB, 0);
            }
            TabConfig2.selectedIndex = TabConfig2.pendingIndex = notifyTab;
        } else {
            int notifyTab = PushRouterHelper.getNotificationTab();
            focusIndex = notifyTab > -1 ? notifyTab : savedInstanceState.getInt(TAB_FOCUS_KEY, -1);
            if (focusIndex <= -1) focusIndex = AppPrefs.getInstance().getInt(SP_KEY_MAIN_TAB, 0);
            TabConfig2.selectedIndex = TabConfig2.pendingIndex = focusIndex;
        }
        PushRouterHelper.resetNotificationTab();
        initialized = true;
        return focusIndex;
    }

    @Override
    public Handler getHandler() {
        // Delegates to the active tab's fragment, so messages sent through this fragment reach the
        // shown tab. With no active slot it falls back to the base handler.
        TabSlot current = currentSlot();
        if (current != null) return current.fragment.getHandler();
        return super.getHandler();
    }

    @Override
    public boolean handleMessage(Message msg) {
        return super.handleMessage(msg);
    }

    @Override
    public String getEnterEvent() {
        return "none";
    }

    @NonNull
    @Override
    public String getPage() {
        return "none";
    }

    @NonNull
    @Override
    public String getPageType() {
        return "none";
    }

    @Override
    public boolean canRecyle() {
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only tabs that were switched away from, or restored and not yet shown, have a saved
        // bundle. Each non-empty one is stored under its index as a string key.
        outState.putInt(TAB_FOCUS_KEY, TabConfig2.pendingIndex);
        for (int i = 0, n = tabSlots.length; i < n; i++) {
            if (tabSlots[i] != null && tabSlots[i].savedState != null && !tabSlots[i].savedState.isEmpty()) {
                outState.putBundle(String.valueOf(i), tabSlots[i].savedState);
            }
        }
    }

    public BaseFragment getFragment(int index) {
        // Returns null for an out-of-range index, an empty slot, or a slot that holds only
        // restored state.
        if (index >= 0 && index < tabSlots.length && tabSlots[index] != null) return tabSlots[index].fragment;
        return null;
    }

    private BaseFragment getOrCreateFragment(int index, Bundle savedInstanceState) {
        // An index past the end is clamped to the last tab.
        if (index >= tabSlots.length) index = tabSlots.length - 1;
        if (index != -1 && tabSlots[index] != null && tabSlots[index].fragment != null) {
            return tabSlots[index].fragment;
        }
        TabSlot slot = tabSlots[index] != null ? tabSlots[index] : new TabSlot();
        // When no bundle is passed in, the state kept from an earlier switch or from restore is
        // used.
        if (savedInstanceState == null) savedInstanceState = slot.savedState;
        BaseFragment fragment = TabConfig2.createFragment(index);
        fragment.setCoverFragmentManager(getCoverFragmentManager());
        // The fragment is never added to a FragmentManager, so its parent, its host and its child
        // manager's host are set through reflection. The host callback returns null as its host
        // object.
        CommonUtils.setFieldValue(fragment, "mParentFragment", this);
        // getHandler() here still resolves through the tab shown before this one, because
        // pendingIndex changes only after creation. On the first selection it is this fragment's
        // base handler.
        FragmentHostCallback callback = new FragmentHostCallback(getContext(), getHandler(), 0) {
            @Override
            public Object onGetHost() {
                return null;
            }
        };
        CommonUtils.setFieldValue(fragment, "mHost", callback);
        CommonUtils.setFieldValue(fragment.getChildFragmentManager(), "mHost", callback);
        CommonUtils.resetFragmentManagerNonConfig(fragment.getChildFragmentManager());

        // Lifecycle calls follow the platform's order: attach, create, create view, view created,
        // then activity created.
        fragment.onAttach(getActivity());
        fragment.onCreate(savedInstanceState);
        Logger.warn("Maintab onCreateView");
        View view = fragment.onCreateView(fragment.getLayoutInflater(), container, savedInstanceState);
        // A view with no parent is wrapped in a CoverLayout. Storing it as mView lets getView()
        // return it for switchTab and saveCurrentState.
        if (view.getParent() == null) view = CoverLayout.wrapWithCoverLayout(view);
        CommonUtils.setFieldValue(fragment, "mView", view);
        fragment.onViewCreated(view, savedInstanceState);
        fragment.onActivityCreated(savedInstanceState);
        fragment.setParentCallbak(this);
        // The slot is stored only after every step above succeeds; if one throws, tabSlots is left
        // unchanged.
        slot.fragment = fragment;
        tabSlots[index] = slot;
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        TabSlot current = currentSlot();
        // Only the active tab is forwarded start and stop; other tabs get neither.
        if (null != current && null != current.fragment) {
            current.fragment.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        TabSlot current = currentSlot();
        if (null != current && null != current.fragment) {
            current.fragment.onStop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause is forwarded only if the tab was resumed, and resume only if it was not, so each
        // reaches the tab once per transition.
        if (resumed) {
            TabSlot current = currentSlot();
            if (null != current && null != current.fragment) {
                current.fragment.onPause();
            }
        }
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!resumed) {
            TabSlot current = currentSlot();
            if (null != current && null != current.fragment) {
                current.fragment.onResume();
            }
        }
        resumed = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every created tab fragment, whether shown or hidden, gets onDestroyView and then
        // onDestroy.
        for (TabSlot slot : tabSlots) {
            if (null != slot && null != slot.fragment) {
                slot.fragment.onDestroyView();
                slot.fragment.onDestroy();
            }
        }
    }

    private void setTabSelected(int index, boolean bSelected) {
        setTabState(index, bSelected, false);
    }

    private void setTabState(int index, boolean selected, boolean animated) {
        // Negative indices, such as -1 after rebuildTabs, are ignored, and only views that are
        // TabItem instances take the state.
        if (index < 0) return;
        View tab = container.getTab(index);
        if (null != tab && tab instanceof TabItem) {
            TabItem item = (TabItem) tab;
            item.updateState(selected, animated);
        }
    }

    private void saveCurrentState() {
        if (TabConfig2.pendingIndex != -1) {
            TabSlot current = currentSlot();
            if (current != null) {
                BaseFragment fragment = current.fragment;
                // The tab being left is paused and stopped only while this fragment is showing.
                if (isShowing()) {
                    fragment.onPause();
                    fragment.onStop();
                }
                Bundle savedState;
                if (current.savedState == null) savedState = new Bundle();
                else savedState = current.savedState;
                // The slot's bundle is reused and cleared first, so keys from an earlier save do
                // not carry into this one.
                savedState.clear();
                fragment.onSaveInstanceState(savedState);
                current.savedState = savedState;
                if (fragment.getView() != null) {
                    // The view stays in the container but is hidden; switchTab later makes it
                    // visible instead of adding it again.
                    fragment.getView().setVisibility(View.GONE);
                }
            }
        }
    }

    private void switchTab(int nextIndex, boolean animated, Bundle bundle, Bundle savedInstanceState) {
        if (nextIndex >= tabSlots.length) nextIndex = tabSlots.length - 1;
        // selectedIndex moves first, while pendingIndex still names the old tab; saveCurrentState
        // and the unselect step below rely on that.
        TabConfig2.selectedIndex = nextIndex;
        saveCurrentState();
        container.setCurrentTab(nextIndex);
        setTabSelected(TabConfig2.pendingIndex, false);
        setTabState(nextIndex, true, animated);
        BaseFragment goalFragment = getOrCreateFragment(nextIndex, savedInstanceState);
        // Extra arguments are merged into the existing ones or set as the fragment's arguments;
        // any failure from setArguments is ignored.
        if (null != goalFragment && null != bundle) {
            if (goalFragment.getArguments() == null) {
                try {
                    goalFragment.setArguments(bundle);
                } catch (Throwable e) {
                }
            } else {
                goalFragment.getArguments().putAll(bundle);
            }
        }
        View contentView = goalFragment.getView();
        // A view already in the container is simply shown. A new view gets match-parent size when
        // it has no layout params, and is added at child index 0, so it is drawn beneath the
        // container's later children.
        if (contentView.getParent() != null) {
            contentView.setVisibility(View.VISIBLE);
        } else {
            if (contentView.getLayoutParams() == null) {
                contentView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
            }
            container.addView(contentView, 0);
        }

        Logger.warn("Maintab addView");
        // Only now does pendingIndex name the new tab, and it is also stored under SP_KEY_MAIN_TAB
        // for the next fresh start. Example: moving from tab 0 to tab 2 hides tab 0's view, marks
        // tab 2, shows its view and stores 2.
        TabConfig2.pendingIndex = nextIndex;
        AppPrefs.getInstance().putInt(SP_KEY_MAIN_TAB, nextIndex);
        mPresenter.onFragmentChanged(nextIndex, goalFragment);

        // 切换fragment时重新发送生命周期消息
        if (isShowing()) {
            Logger.warn("fragment.onStart");
            goalFragment.onStart();
            Logger.warn("fragment.onStart2");
            goalFragment.onResume();
            Logger.warn("fragment.onResume");
        }
    }

    public void selectTab(int index) {
        selectTabAnimated(index, false);
    }

    public void selectTabAnimated(int index, boolean animated) {
        selectTabWithArgs(index, animated, null);
    }

    /**
     * Every selection entry point ends in switchTab, with no explicit saved state.
     */
    public void selectTabWithArgs(int index, boolean animated, Bundle bundle) {
        switchTab(index, animated, bundle, null);
    }

    @Override
    public boolean onBackPress() {
        TabSlot current = currentSlot();
        if (null != current && null != current.fragment) {
            BaseFragment currentFragment = current.fragment;
            // The active tab gets the back press first; this fragment handles it only if the tab
            // does not.
            if (currentFragment.onBackPress()) {
                return true;
            }
        }
        return super.onBackPress();
    }

    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // container is set only when the parent is a NightAnimateMainTabFrameLayout, and that
        // container itself is returned as this fragment's view.
        if (container instanceof NightAnimateMainTabFrameLayout) {
            this.container = (NightAnimateMainTabFrameLayout) container;
        }
        // resolveInitialTab must run before rebuildTabs. It sets pendingIndex to the first tab and
        // sets initialized, and without it rebuildTabs selects nothing.
        resolveInitialTab(savedInstanceState);
        restoredTabStates = savedInstanceState;
        rebuildTabs();
        return this.container;
    }

    /**
     * Per-tab holder. fragment is null until the tab is first shown. savedState holds the bundle
     * captured when leaving the tab, or the one restored from the saved instance state.
     */
    public static class TabSlot {
        public BaseFragment fragment;
        public Bundle savedState;
    }
}
