package com.cybevia.muyujy.base.coverFragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentHostCallback;

import com.cybevia.muyujy.R;
import com.cybevia.muyujy.base.ActivityBase;
import com.cybevia.muyujy.base.theme.ThemeUtils;
import com.cybevia.muyujy.base.theme.loader.ThemeManager;
import com.cybevia.muyujy.tools.CommonUtils;
import com.cybevia.muyujy.tools.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Hosts BaseFragments in an activity without the support FragmentManager. The main fragment
 * (MainTabFragment on the main screen) lies at the bottom; cover fragments are stacked above it,
 * each in its own CoverLayout over the activity content. Every fragment gets its lifecycle calls
 * by hand, in the order attach, create, createView, viewCreated, activityCreated, and only the top
 * one (the current fragment) is started and resumed along with the activity.
 */
public class CoverFragmentManager {

    public interface FragmentEventListener {
        CoverFragmentManager getCoverFragmentManager();
    }

    private static final String TAG = "CoverFragmentManager";

    /** A cover fragment and the layout that holds its view. */
    private static class CoverEntry {
        FragmentRecord record;
        ViewGroup layout;
        /** True when the layout was created here and is removed with the fragment. */
        boolean ownLayout;
    }

    private final ActivityBase activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BaseFragment mainFragment;
    private final ArrayList<CoverEntry> stack = new ArrayList<>();
    private final SparseArray<WeakReference<BaseFragment>> resultTargets = new SparseArray<>();
    private boolean started;
    private boolean resumed;
    private boolean destroyed;
    private boolean gestureEnable;
    private View statusCover;

    // swipe-to-close state
    private boolean swipeCandidate;
    private boolean swiping;
    private float downX;
    private float downY;

    public CoverFragmentManager(ActivityBase activity) {
        this.activity = activity;
    }

    public Activity getContainerActivity() {
        return activity;
    }

    // ---------------------------------------------------------------- adding

    /**
     * Adds the bottom fragment. The fragment's view goes into container unless it is already
     * parented (MainTabFragment returns the container itself).
     *
     * @param addToContainer whether a view without parent is added to container
     */
    public void addMainFragment(BaseFragment fragment, ViewGroup container, boolean addToContainer) {
        if (fragment == null || destroyed) {
            return;
        }
        mainFragment = fragment;
        View view = createFragmentView(fragment, container);
        if (view != null && addToContainer && view.getParent() == null && container != null) {
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        finishCreate(fragment, view);
        if (stack.isEmpty()) {
            if (started) {
                fragment.onStart();
            }
            if (resumed) {
                fragment.onResume();
            }
        }
    }

    public void addFragment(BaseFragment fragment) {
        addFragment(fragment, null);
    }

    /**
     * Opens fragment as a cover page above the current one. With a layout, the fragment's view is
     * placed in it; otherwise it gets a new CoverLayout over the activity content.
     */
    public void addFragment(BaseFragment fragment, CoverLayout layout) {
        if (fragment == null || destroyed || !canOpenNewPage()) {
            return;
        }
        BaseFragment previous = getCurrentFragment();
        ViewGroup root = layout != null ? layout : getContentRoot();
        View view = createFragmentView(fragment, root);
        if (view == null) {
            Logger.warn(TAG, "no view from " + fragment.getClass().getSimpleName());
            return;
        }
        CoverEntry entry = new CoverEntry();
        entry.record = new FragmentRecord(fragment);
        if (layout != null) {
            if (view.getParent() == null) {
                layout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
            entry.layout = layout;
            entry.ownLayout = false;
        } else {
            ViewGroup wrapper = view.getParent() == null ? CoverLayout.wrapWithCoverLayout(view) : (ViewGroup) view.getParent();
            if (wrapper.getParent() == null && root != null) {
                root.addView(wrapper, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
            entry.layout = wrapper;
            entry.ownLayout = true;
        }
        // The new page is current from here on: handlers and back presses go to it.
        stack.add(entry);
        finishCreate(fragment, view);

        if (previous != null) {
            if (resumed) {
                previous.onPause();
            }
            if (started) {
                previous.onStop();
            }
            setCovered(previous, true);
        }
        int anim = fragment.onCreateAnimation(true);
        if (anim != 0) {
            entry.layout.startAnimation(AnimationUtils.loadAnimation(activity, anim));
        }
        if (statusCover != null) {
            statusCover.bringToFront();
        }
        if (started) {
            fragment.onStart();
        }
        if (resumed) {
            fragment.onResume();
        }
    }

    public void pushFragment(BaseFragment fragment) {
        addFragment(fragment, null);
    }

    public void startFragment(BaseFragment fragment) {
        addFragment(fragment, null);
    }

    /**
     * Gives the fragment a host (this activity) the way MainTabFragment does for its tabs, then
     * runs attach, create and createView. Returns the fragment's view.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private View createFragmentView(BaseFragment fragment, ViewGroup container) {
        fragment.setCoverFragmentManager(this);
        FragmentHostCallback host = new FragmentHostCallback(activity, handler, 0) {
            @Override
            public Object onGetHost() {
                return activity;
            }
        };
        CommonUtils.setFieldValue(fragment, "mHost", host);
        CommonUtils.setFieldValue(fragment.getChildFragmentManager(), "mHost", host);
        CommonUtils.resetFragmentManagerNonConfig(fragment.getChildFragmentManager());

        fragment.onAttach(activity);
        fragment.onCreate(null);
        return fragment.onCreateView(fragment.getLayoutInflater(), container, null);
    }

    /**
     * mView is set before onViewCreated, which binds the toolbar and the ad container to it.
     */
    private void finishCreate(BaseFragment fragment, View view) {
        CommonUtils.setFieldValue(fragment, "mView", view);
        fragment.onViewCreated(view, null);
        fragment.onActivityCreated(null);
    }

    private ViewGroup getContentRoot() {
        return (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
    }

    private CoverEntry findEntry(BaseFragment fragment) {
        for (CoverEntry entry : stack) {
            if (entry.record.getFragment() == fragment) {
                return entry;
            }
        }
        return null;
    }

    private void setCovered(BaseFragment fragment, boolean covered) {
        CoverEntry entry = findEntry(fragment);
        if (entry != null && entry.layout instanceof Coverable) {
            ((Coverable) entry.layout).setCovered(covered);
        }
    }

    // ---------------------------------------------------------------- removing

    public void finishFragment(BaseFragment fragment) {
        removeCover(fragment, true);
    }

    public void finishFragmentWithoutAnimation(BaseFragment fragment) {
        removeCover(fragment, true);
    }

    public void removeFragment(BaseFragment fragment) {
        removeCover(fragment, false);
    }

    /**
     * Closes every cover page, top first, and shows the main fragment again.
     */
    public void closeAll() {
        while (!stack.isEmpty()) {
            removeCover(stack.get(stack.size() - 1).record.getFragment(), false);
        }
    }

    /**
     * Takes a cover page off the stack and destroys it. When it was on top, the page beneath is
     * shown, started and resumed again and, if deliverResult, receives its result. Finishing the
     * main fragment, or the last page of an activity without one, finishes the activity.
     */
    private void removeCover(BaseFragment fragment, boolean deliverResult) {
        if (fragment == null) {
            return;
        }
        if (fragment == mainFragment) {
            activity.finish();
            return;
        }
        CoverEntry entry = findEntry(fragment);
        if (entry == null) {
            return;
        }
        boolean wasTop = stack.get(stack.size() - 1) == entry;
        fragment.setIsFinishing(true);
        if (wasTop) {
            if (resumed) {
                fragment.onPause();
            }
            if (started) {
                fragment.onStop();
            }
        }
        stack.remove(entry);
        if (entry.ownLayout) {
            ViewGroup parent = (ViewGroup) entry.layout.getParent();
            if (parent != null) {
                parent.removeView(entry.layout);
            }
        } else if (fragment.getView() != null && fragment.getView().getParent() == entry.layout) {
            entry.layout.removeView(fragment.getView());
        }
        entry.record.destroyFragment();

        if (mainFragment == null && stack.isEmpty()) {
            activity.finish();
            return;
        }
        if (wasTop) {
            BaseFragment current = getCurrentFragment();
            if (current != null) {
                setCovered(current, false);
                if (deliverResult) {
                    current.onFragmentResult(fragment.getRequestCode(), fragment.getResultCode(), fragment.getResultData());
                }
                if (started) {
                    current.onStart();
                }
                if (resumed) {
                    current.onResume();
                }
            }
        }
    }

    // ---------------------------------------------------------------- queries

    /** True while no page covers the main fragment. */
    public boolean isStackEmpty() {
        return stack.isEmpty();
    }

    public boolean canOpenNewPage() {
        return !destroyed && !activity.isFinishing();
    }

    /** The top cover page, or the main fragment when none. */
    public BaseFragment getCurrentFragment() {
        if (!stack.isEmpty()) {
            return stack.get(stack.size() - 1).record.getFragment();
        }
        return mainFragment;
    }

    // ---------------------------------------------------------------- calls from fragments

    public void startActivityForResult(BaseFragment fragment, Intent intent, int requestCode) {
        resultTargets.put(requestCode, new WeakReference<>(fragment));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Shows or hides a bar in the theme's status bar cover colour over the status bar area.
     */
    public void setStatusCoverVisible(boolean visible) {
        if (statusCover == null) {
            if (!visible || !activity.isTransparentStatusBarAble()) {
                return;
            }
            ViewGroup root = getContentRoot();
            if (root == null) {
                return;
            }
            statusCover = new View(activity);
            root.addView(statusCover, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    CommonUtils.getStatusBarHeight(), Gravity.TOP));
        }
        statusCover.setBackgroundColor(ThemeManager.getInstance().getColor(R.color.theme_statusbar_cover_color));
        statusCover.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            statusCover.bringToFront();
        }
    }

    // ---------------------------------------------------------------- back, keys, touch

    /**
     * The top cover page may consume the press; otherwise it is closed. Without cover pages the
     * main fragment decides. Returns false when nothing handled it.
     */
    public boolean handleBackPressed() {
        if (!stack.isEmpty()) {
            BaseFragment top = stack.get(stack.size() - 1).record.getFragment();
            if (top.onBackPress()) {
                return true;
            }
            if (mainFragment == null && stack.size() == 1) {
                // The last page of an activity without a main fragment: the activity handles it.
                return false;
            }
            finishFragment(top);
            return true;
        }
        return mainFragment != null && mainFragment.onBackPress();
    }

    public boolean onBackPressed() {
        return handleBackPressed();
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        BaseFragment current = getCurrentFragment();
        return current != null && current.dispatchKeyEvent(event);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        BaseFragment current = getCurrentFragment();
        return current != null && current.onKeyDown(keyCode, event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        BaseFragment current = getCurrentFragment();
        return current != null && current.onKeyUp(keyCode, event);
    }

    /**
     * A swipe to the right that starts at the left edge drags the top cover page along; released
     * past a third of its width, the page closes. Other events go to the current fragment.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (handleSwipe(ev)) {
            return true;
        }
        BaseFragment current = getCurrentFragment();
        return current != null && current.dispatchTouchEvent(ev);
    }

    private boolean handleSwipe(MotionEvent ev) {
        if (!gestureEnable || stack.isEmpty() || (mainFragment == null && stack.size() == 1)) {
            swipeCandidate = swiping = false;
            return false;
        }
        CoverEntry top = stack.get(stack.size() - 1);
        BaseFragment fragment = top.record.getFragment();
        if (!top.ownLayout || !fragment.enableGesture() || !fragment.enableScrollRight()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                swipeCandidate = downX <= CommonUtils.intDpToPx(activity, 20);
                return false;
            case MotionEvent.ACTION_MOVE: {
                float dx = ev.getX() - downX;
                if (!swiping && swipeCandidate) {
                    int slop = ViewConfiguration.get(activity).getScaledTouchSlop();
                    if (dx > slop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                        swiping = true;
                        // The views below stop tracking this touch.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        activity.getWindow().superDispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (swiping) {
                    top.layout.setTranslationX(Math.max(0, dx));
                    return true;
                }
                return false;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                swipeCandidate = false;
                if (swiping) {
                    swiping = false;
                    float dx = ev.getX() - downX;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && dx > top.layout.getWidth() / 3f) {
                        finishFragment(fragment);
                    } else {
                        top.layout.setTranslationX(0);
                    }
                    return true;
                }
                return false;
            default:
                return swiping;
        }
    }

    public void setGestureEnable(boolean enable) {
        gestureEnable = enable;
    }

    // ---------------------------------------------------------------- activity lifecycle

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        WeakReference<BaseFragment> ref = resultTargets.get(requestCode);
        resultTargets.remove(requestCode);
        BaseFragment target = ref != null ? ref.get() : null;
        if (target == null && ref == null) {
            target = getCurrentFragment();
        }
        if (target != null && !target.mIsFinishing) {
            target.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onPostCreate() {
        setStatusCoverVisible(ThemeUtils.needsStatusCover());
    }

    public void onStart() {
        started = true;
        BaseFragment current = getCurrentFragment();
        if (current != null) {
            current.onStart();
        }
    }

    public void onResume() {
        resumed = true;
        BaseFragment current = getCurrentFragment();
        if (current != null) {
            current.onResume();
        }
    }

    public void onPause() {
        resumed = false;
        BaseFragment current = getCurrentFragment();
        if (current != null) {
            current.onPause();
        }
    }

    public void onStop() {
        started = false;
        BaseFragment current = getCurrentFragment();
        if (current != null) {
            current.onStop();
        }
    }

    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        if (mainFragment != null) {
            mainFragment.onMultiWindowModeChanged(isInMultiWindowMode);
        }
        for (CoverEntry entry : stack) {
            entry.record.getFragment().onMultiWindowModeChanged(isInMultiWindowMode);
        }
    }

    /**
     * Destroys the cover pages top first, then the main fragment.
     */
    public void onDestroy() {
        destroyed = true;
        for (int i = stack.size() - 1; i >= 0; i--) {
            stack.get(i).record.destroyFragment();
        }
        stack.clear();
        if (mainFragment != null) {
            mainFragment.onDestroyView();
            mainFragment.onDestroy();
            mainFragment.onDetach();
            mainFragment = null;
        }
        resultTargets.clear();
    }
}
