/*
 * Keeps a process-wide set of AccountChecker listeners and fans account events out to them on the
 * handler returned by AppState.getCurrentHandler(). Listeners are held through WeakReference, so
 * registering does not keep them alive. Entries whose referent was collected are skipped during
 * dispatch and pruned by removeListener. Adding, removing and the posted dispatch loops all
 * synchronize on the same lock object, so a listener added or removed mid-dispatch waits until the
 * loop finishes.
 */
package com.cybevia.muyujy.account;

import com.cybevia.muyujy.app.AppState;
import com.cybevia.muyujy.monitor.sensor.SensorsTracker;
import com.cybevia.muyujy.monitor.sensor.TFReporter;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 账号监听器注册与分发中心。
 *
 * <p>以弱引用维护账号事件的监听器集合，并在主线程回调给业务层。</p>
 */
public class AccountListenerRegistry {

    /**
     * Each entry wraps one listener; containsListener compares by identity to keep duplicates out.
     */
    public CopyOnWriteArrayList<WeakReference<AccountChecker>> listeners = new CopyOnWriteArrayList<>();
    public static AccountListenerRegistry INSTANCE = new AccountListenerRegistry();
    public Object lock = new Object();

    public static AccountListenerRegistry getInstance() {
        return INSTANCE;
    }

    public void addListener(AccountChecker listener) {
        if (listener == null) {
            return;
        }
        synchronized (lock) {
            // The check and the add happen together under the lock, so two threads adding the same
            // listener cannot both insert it.
            if (!containsListener(listener)) {
                listeners.add(new WeakReference<>(listener));
            }
        }
    }

    public void removeListener(AccountChecker listener) {
        if (listener == null) {
            return;
        }
        synchronized (lock) {
            // 同时移除已被回收的弱引用
            for (int i = listeners.size() - 1; i >= 0; i--) {
                WeakReference<AccountChecker> ref = listeners.get(i);
                // A cleared reference matches here as well, so removing any one listener also
                // drops every collected entry.
                if (ref == null || ref.get() == null || ref.get() == listener) {
                    listeners.remove(i);
                }
            }
        }
    }

    public void clearListeners() {
        synchronized (lock) {
            if (listeners != null) listeners.clear();
        }
    }

    public void notifyAccountChanged(final String userId, final String userName) {
        // Reporting and tracking run before the empty check, so they happen even when no listener
        // is registered.
        TFReporter.INSTANCE.report(2);
        //埋点
        SensorsTracker.loginUser(userName);

        if (listeners.size() == 0) return;
        AppState.setNotifyEnabled(true);
        AppState.getCurrentHandler().post(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    for (WeakReference<AccountChecker> checker :
                            listeners) {
                        AccountChecker listener = checker != null ? checker.get() : null;
                        if (listener != null) {
                            // The boolean returned by each listener is not read, and every live
                            // listener is called.
                            listener.canBindAccount(userId, userName);
                        }
                    }
                }
            }
        });

    }

    public void notifyAccountError(final String userId, final String userName) {
        if (listeners.size() == 0) return;
        AppState.getCurrentHandler().post(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    for (WeakReference<AccountChecker> checker :
                            listeners) {
                        AccountChecker listener = checker != null ? checker.get() : null;
                        if (listener != null) {
                            listener.canMerge(userId, userName);
                        }
                    }
                }
            }
        });
    }

    private boolean containsListener(AccountChecker listener) {
        for (WeakReference<AccountChecker> ref :
                listeners) {
            if (ref != null &&
                    ref.get() == listener) {
                return true;
            }
        }
        return false;
    }
}
