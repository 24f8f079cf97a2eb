/*
 * Keeps the windows it shows in an insertion-ordered map keyed by id, attaches each to the
 * fragment's root view or the activity's content, and drops it when the window reports a hide. The
 * last map entry counts as the top window: back presses dismiss it and isTopWindowMain tests it.
 * Each window's state listener is set to windowListener, which turns show and hide reports into
 * WindowCallback and WindowDismissListener calls. Adding and removal take one lock shared by all
 * instances, and removal is posted to the main handler.
 */
package com.cybevia.muyujy.ui.view.window;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cybevia.muyujy.app.MApplication;
import com.cybevia.muyujy.base.coverFragment.BaseFragment;
import com.cybevia.muyujy.tools.Logger;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 윈도창관리자
 */

public class WindowManager2 implements WindowController {
    /**
     * Static, so it is shared by every manager; held while addWindow and removeWindow change the
     * map, while the query methods do not take it.
     */
    public static final ReentrantLock lock = new ReentrantLock();
    /**
     * Both dimensions are -1, MATCH_PARENT, so each window fills its parent.
     */
    public FrameLayout.LayoutParams layoutParams;

    public Activity activity;
    public BaseFragment fragment;
    public LinkedHashMap<Integer, AbsWindow> windows;
    public WindowStateListener windowListener = new WindowStateListener() {
        @Override
        public void onWindowShow(int i, AbsWindow window) {
            if (window.getCallback() != null) {
                window.getCallback().onOpened(i);
            }
        }

        // While the window's input is disabled, as during an animation, only the dismiss listener
        // is told and the window stays in the map; otherwise removal is posted and onClosed runs
        // at once, before the window is detached.
        @Override
        public void onWindowHide(int i, AbsWindow window) {
            if (!window.isInputEnabled()) {
                if (window.getDismissListener() != null) {
                    window.getDismissListener().onDismissed(i);
                }
            } else {
                removeWindow(i);
                if (window.getCallback() != null) {
                    window.getCallback().onClosed(i);
                }
            }
        }
    };

    public WindowManager2(Activity act) {
        this(act, null);
    }

    public WindowManager2(BaseFragment fragment2) {
        this(fragment2.getActivity(), fragment2);
    }

    public WindowManager2(Activity act, BaseFragment fragment2) {
        this.activity = act;
        this.fragment = fragment2;
        this.windows = new LinkedHashMap<>();
        this.layoutParams = new FrameLayout.LayoutParams(-1, -1);
    }

    @Override
    public void registerWindow(int resourceId, AbsWindow window) {
    }

    @Override
    public synchronized boolean contains(int resourceId) {
        return this.windows.containsKey(Integer.valueOf(resourceId));
    }

    /**
     * Null windows are ignored; the id is set on the window first, then addWindow attaches and
     * shows it unless that id is already in use.
     */
    @Override
    public void showWindow(int resId, AbsWindow window) {
        if (window == null) {
            return;
        }
        Logger.d("LOG", "----------show------------");
        window.assignId(resId);
        addWindow(resId, window);
    }

    @Override
    public boolean isMainWindowTop() {
        return isTopWindowMain();
    }

    /**
     * Asks the window found in the activity's view tree to report a hide, so windowListener
     * removes it or notifies its dismiss listener; unlike dismissWindow it skips onDismiss.
     */
    @Override
    public void hideWindow(int resId) {
        View view = this.activity.getWindow().findViewById(resId);
        if (view == null) {
            return;
        }
        ((AbsWindow) view).notifyHidden();
    }

    /**
     * A non-empty map makes size() > 0 true, so this returns true exactly when the map is empty.
     */
    @Override
    public boolean isWindowStackIdle() {
        if (this.windows.isEmpty()) {
            return true;
        }
        return !(this.windows.containsKey(Integer.valueOf(WindowIds.MAIN_WINDOW_ID)) || this.windows.size() > 0);
    }

    @Override
    public AbsWindow getWindow(int resId) {
        return this.windows.get(Integer.valueOf(resId));
    }

    /**
     * The two operands together cover every non-empty map, so this also returns true only when the
     * map is empty.
     */
    @Override
    public boolean isMainWindowAbsent() {
        return !(this.windows.containsKey(WindowIds.MAIN_WINDOW_ID) || (this.windows.size() > 0 && !this.windows.containsKey(WindowIds.MAIN_WINDOW_ID)));
    }

    /**
     * Ids with no view, or with a view that is not an AbsWindow, are ignored.
     */
    @Override
    public void dismissWindow(int resId) {
        View view = this.activity.getWindow().findViewById(resId);
        if (view == null || !(view instanceof AbsWindow)) {
            return;
        }
        ((AbsWindow) view).dismiss();
    }

    /**
     * Only ACTION_DOWN of BACK, or of MENU when a fragment is set, selects a window, and the loop
     * leaves the last-inserted one; returning false lets the caller handle the key itself.
     */
    @Override
    public boolean onBackPressed(KeyEvent event) {
        if (this.windows.isEmpty()) {
            return false;
        }
        AbsWindow targetWindow = null;
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                || (this.fragment != null && event.getKeyCode() == KeyEvent.KEYCODE_MENU))) {
            for (Map.Entry entry : this.windows.entrySet()) {
                targetWindow = (AbsWindow) entry.getValue();
            }
        }
        if (targetWindow == null) {
            return false;
        }
        targetWindow.dismiss();
        return true;
    }

    @Override
    public AbsWindow getMainWindow() {
        return getWindow(WindowIds.MAIN_WINDOW_ID);
    }

    @Override
    public boolean hasMainWindow() {
        return this.windows.containsKey(Integer.valueOf(WindowIds.MAIN_WINDOW_ID));
    }

    @Override
    public boolean hasWindows() {
        return this.windows.size() != 0;
    }

    /**
     * Only empties the map; attached views stay in the layout.
     */
    public void clearWindows() {
        this.windows.clear();
    }

    /**
     * Walks to the last entry; an empty map leaves -1 and gives false.
     */
    public boolean isTopWindowMain() {
        int lastId = -1;
        for (Map.Entry entry : this.windows.entrySet()) {
            lastId = ((Integer) entry.getKey()).intValue();
        }
        return lastId == WindowIds.MAIN_WINDOW_ID;
    }

    public void suspendAll(boolean suspended) {
        Iterator w_iterator = this.windows.values().iterator();
        while (w_iterator.hasNext()) {
            AbsWindow window = (AbsWindow) w_iterator.next();
            if (window != null) {
                window.onSuspendChanged(suspended);
            }
        }
    }

    /**
     * setInsetsEnabled resets each window's 500 ms check, so every window recomputes its padding
     * right away.
     */
    public void setInsetsEnabledAll(boolean enabled) {
        Iterator w_iterator = this.windows.values().iterator();
        while (w_iterator.hasNext()) {
            AbsWindow window = (AbsWindow) w_iterator.next();
            if (window != null) {
                window.setInsetsEnabled(enabled);
            }
        }
    }

    /**
     * Runs later on the main thread under the shared lock: detaches the window, clears its
     * children without requesting layout and drops the map entry; an id no longer in the map is a
     * no-op, and any exception is caught.
     */
    private void removeWindow(final int resId) {
        MApplication.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    lock.lock();
                    AbsWindow baseWindow = windows.get(resId);
                    if (baseWindow != null) {
                        Logger.d("LOG", "----------tryCloseWindow------------");
                        ViewGroup parent = (ViewGroup) baseWindow.getParent();
                        if (parent != null) {
                            parent.removeView(baseWindow);
                        }
                        baseWindow.removeAllViewsInLayout();
                        windows.remove(resId);
                    }
                } catch (Exception e) {
                } finally {
                    lock.unlock();
                }
            }
        });
    }

    /**
     * Skips any id that already has a view in the host or an entry in the map. The entry and state
     * listener are set before attaching, so a hide reported during show() finds the window. With
     * no fragment view the window goes into the activity content; the main window is added to the
     * fragment root in a later post, others at once.
     */
    private void addWindow(final int resId, final AbsWindow window) {
        boolean attached = false;
        try {
            lock.lock();
            View view = this.fragment != null ? this.fragment.findViewById(resId) : this.activity.getWindow().findViewById(resId);
            if (view == null && this.windows.get(resId) == null) {
                this.windows.put(resId, window);
                window.setStateListener(this.windowListener);
                if (this.fragment == null || this.fragment.getView() == null) {
                    this.activity.addContentView(window, this.layoutParams);
                } else {
                    View v = this.fragment.getView();
                    if (v instanceof ViewGroup) {
                        if (resId == WindowIds.MAIN_WINDOW_ID) {
                            ((ViewGroup) v).post(new Runnable() {
                                @Override
                                public void run() {
                                    ((ViewGroup) v).addView(window, WindowManager2.this.layoutParams);
                                }
                            });
                        } else {
                            ((ViewGroup) v).addView(window, this.layoutParams);
                        }
                    }
                }
                attached = true;
                window.show();
                return;
            }
        } catch (Exception e) {
            // If attaching throws, the entry put just before is taken out so the id can be used
            // again.
            if (!attached && this.windows.get(resId) == window) {
                this.windows.remove(resId);
            }
        } finally {
            lock.unlock();
        }
    }
}
