/*
 * Keeps an eagerly created singleton with two lists: listeners told when night mode changes, and
 * queued one-shot actions that run once and are discarded. Each list is guarded by synchronizing
 * on the list itself, so work on one list never blocks the other.
 */
package com.cybevia.muyujy.app;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 夜间模式管理类
 */
public class NightModeManager {
    public List<NightModeListener> nightModeListeners;
    public List<PendingAction> pendingActions;
    public static NightModeManager instance = new NightModeManager();

    /**
     * 获取实例
     *
     * @return 结果
     */
    public static NightModeManager getInstance() {
        return instance;
    }

    public NightModeManager() {
        initLists();
    }

    private void initLists() {
        nightModeListeners = new ArrayList<>();
        pendingActions = new ArrayList<>();
    }

    /**
     * Runs actions in list order and removes each one after it runs; if one throws, it and the
     * later ones stay queued. The lock is held while the actions run.
     */
    public void runPendingActions() {
        synchronized (pendingActions) {
            if (pendingActions.size() > 0) {
                Iterator<PendingAction> iterator = pendingActions.iterator();
                while (iterator.hasNext()) {
                    PendingAction pendingAction = iterator.next();
                    pendingAction.execute();
                    iterator.remove();
                }
            }
        }
    }

    public void notifyNightModeChanged() {
        synchronized (nightModeListeners) {
            // Iterates the list directly, so a listener must not add or remove listeners from
            // inside onNightChanged. The reentrant lock lets that call through on the same thread,
            // and the loop then throws ConcurrentModificationException.
            for (NightModeListener listener : nightModeListeners) {
                listener.onNightChanged();
            }
        }
    }

    public void addNightModeListener(NightModeListener listener) {
        synchronized (nightModeListeners) {
            // Ignores null and listeners already present.
            if (listener != null && !nightModeListeners.contains(listener)) {
                nightModeListeners.add(listener);
            }
        }
    }

    public void removeNightModeListener(NightModeListener listener) {
        synchronized (nightModeListeners) {
            nightModeListeners.remove(listener);
        }
    }

    public interface PendingAction {
        void execute();
    }

    public interface NightModeListener {
        void onNightChanged();
    }
}
