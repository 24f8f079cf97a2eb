/*
 * Routes intents to in-process receivers by matching the intent action against each receiver's
 * IntentFilter, without going through the Android broadcast system. Receivers are held under weak
 * keys in one shared map, and every public method synchronizes on that map, so registration,
 * delivery, clearing and removal never interleave. dispatch calls every matching receiver.
 * sendOrdered sorts the matching receivers by their filter's priority, highest first, and stops at
 * the first receiver that calls abort. Receivers always get a null Context, so onReceive must not
 * rely on it.
 */
package com.cybevia.muyujy.account.thirdAuthor;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Set;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class ActionObservable {
    /**
     * Keys are weak so a registered receiver can still be garbage collected; its entry then stays,
     * with a null referent, until unregister or clear removes it. WeakReference does not override
     * equals, so a get succeeds only with the same reference object taken from the key set.
     */
    public final ConcurrentHashMap<WeakReference<ActionReceiver>, IntentFilter> receivers;

    public ActionObservable() {
        this.receivers = new ConcurrentHashMap<>();
    }

    /**
     * Compares referents by identity, not equals; register calls this while holding the map
     * monitor, so the check and the following put happen as one step.
     */
    private boolean isRegistered(ActionReceiver receiver) {
        Set<WeakReference<ActionReceiver>> keySet = this.receivers.keySet();
        for (WeakReference weakReference : keySet) {
            if (weakReference != null && ((ActionReceiver) weakReference.get()) == receiver) {
                return true;
            }
        }
        return false;
    }

    public void register(ActionReceiver receiver, IntentFilter intentFilter) {
        if (receiver == null || intentFilter == null) {
            throw new IllegalArgumentException("The observer is null.");
        }
        synchronized (receivers) {
            if (isRegistered(receiver)) {
                throw new IllegalStateException("Observer " + receiver + " is already registered.");
            }
            receivers.put(new WeakReference(receiver), intentFilter);
        }
    }

    public void dispatch(Intent intent) {
        if (intent == null) {
            throw new IllegalArgumentException(" intent 不能为null");
        }
        synchronized (receivers) {
            Set<WeakReference<ActionReceiver>> keySet = this.receivers.keySet();
            for (WeakReference weakReference : keySet) {
                ActionReceiver receiver = weakReference != null ? (ActionReceiver) weakReference.get() : null;
                if (receiver != null) {
                    IntentFilter filter = receivers.get(weakReference);
                    if (filter != null) {
                        // IntentFilter.hasAction returns false for a null action, so an intent
                        // without an action reaches no receiver.
                        if (filter.hasAction(intent.getAction())) {
                            // The map monitor is still held here; it is reentrant and
                            // ConcurrentHashMap iterators tolerate changes, so a receiver may
                            // register or unregister from onReceive on the same thread.
                            receiver.onReceive(null, intent);
                        }
                    }
                }
            }
        }
    }

    /**
     * Example: matching filters with priorities 10, 0 and 5 are called in the order 10, 5, 0; if
     * the priority-5 receiver aborts, the priority-0 one is skipped and true is returned. Returns
     * false when nothing aborts or nothing matches.
     */
    public boolean sendOrdered(Intent intent) {
        if (intent == null) {
            throw new IllegalArgumentException(" intent 不能为null");
        }
        synchronized (receivers) {
            Iterator<WeakReference<ActionReceiver>> iterator = this.receivers.keySet().iterator();
            List<ActionReceiver> keySet = new ArrayList<ActionReceiver>();
            while (iterator.hasNext()) {
                WeakReference<ActionReceiver> weakRef = iterator.next();
                ActionReceiver receiver = weakRef != null ? weakRef.get() : null;
                if (receiver != null) {
                    IntentFilter intentFilter = receivers.get(weakRef);
                    if (intentFilter != null) {
                        if (intentFilter.hasAction(intent.getAction())) {
                            // The priority must be set here, because the list is sorted
                            // by it before delivery.
                            ActionReceiver.setPriority(receiver, intentFilter
                                    .getPriority());
                            keySet.add(receiver);
                        }
                    }
                }
            }
            Collections.sort(keySet);
            for (ActionReceiver actionReceiver : keySet) {
                // Cleared before each call so an abort left over from an earlier send does not end
                // this one.
                actionReceiver.aborted = false;
                actionReceiver.onReceive(null, intent);
                if (actionReceiver.isAborted()) {
                    return true;
                }
            }
        }
        return false;
    }

    public void clear() {
        synchronized (receivers) {
            receivers.clear();
        }
    }

    public void unregister(ActionReceiver receiver) {
        if (receiver == null) {
            throw new IllegalArgumentException("The observer is null.");
        }
        synchronized (receivers) {
            Iterator<WeakReference<ActionReceiver>> iterator = this.receivers.keySet()
                    .iterator();
            while (iterator.hasNext()) {
                WeakReference weakRef = iterator.next();
                // Removes the entry when its referent is the receiver or has already been
                // collected, so this also purges stale entries.
                if (weakRef != null && weakRef.get() != null && weakRef
                        .get() != receiver) {
                    continue;
                }
                iterator.remove();
            }
        }
    }

    public static abstract class ActionReceiver extends BroadcastReceiver
            implements Comparable<ActionReceiver> {

        public int priority;
        public boolean aborted;

        @Override
        public int compareTo(ActionReceiver o) {
            // 反序
            if (this.priority > o.priority) {
                return -1;
            } else if (this.priority == o.priority) {
                return 0;
            } else {
                return 1;
            }
        }

        public static int setPriority(ActionReceiver receiver, int priority) {
            receiver.priority = priority;
            return priority;
        }

        public void abort() {
            this.aborted = true;
        }

        public boolean isAborted() {
            return aborted;
        }
    }
}
