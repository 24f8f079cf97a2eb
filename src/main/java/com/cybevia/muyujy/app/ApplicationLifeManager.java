/*
 * Detects when the app as a whole moves between foreground and background by counting started
 * activities. registerLifecycleCallbacks hooks one ActivityLifecycleCallbacks into the
 * Application. On the start that takes startedCount from 0 to 1, it calls onAgree on the listener
 * given at registration and then on every listener added through addLifecycleListener. On the stop
 * that brings the count down, it calls onReject the same way. configChangingCount keeps stops and
 * starts caused by a configuration change out of that count, and each resumed activity is passed
 * to AppState.setCurrentActivity.
 */
package com.cybevia.muyujy.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.cybevia.muyujy.base.ActivityBase;
import com.cybevia.muyujy.monitor.sensor.SensorsTracker;
import com.cybevia.muyujy.tools.DesktopBadgeUtil;
import com.cybevia.muyujy.tools.Logger;

import java.util.ArrayList;

public class ApplicationLifeManager {

    public static final String TAG = "ApplicationLifeManager";

    /**
     * addLifecycleListener skips null and duplicates, so each listener is called at most once per
     * transition.
     */
    public ArrayList<AgreementListener> lifecycleListeners = new ArrayList<>();
    public static ApplicationLifeManager instance;
    /**
     * Counts activities currently started, leaving out ones recreated for a configuration change.
     */
    public int startedCount = 0;
    /**
     * Goes negative while a configuration change is in progress. On rotation, the stop sees
     * isChangingConfigurations and drops this to -1 without touching startedCount. The recreated
     * activity's start sees -1, raises it back to 0 and skips startedCount, so the count stays at
     * 1 and neither event fires.
     */
    public int configChangingCount = 0;
    /**
     * Set after the first registration, so later calls are ignored even with a different listener,
     * and only the first listener is ever hooked.
     */
    public boolean registered = false;

    public ApplicationLifeManager() {}

    private void dispatchBackground() {
        if (this.lifecycleListeners != null && this.lifecycleListeners.size() > 0) {
            for (AgreementListener listener : this.lifecycleListeners) {
                if (listener != null) {
                    listener.onReject();
                }
            }
        }
    }

    private void dispatchForeground() {
        if (this.lifecycleListeners != null && this.lifecycleListeners.size() > 0) {
            for (AgreementListener listener : this.lifecycleListeners) {
                if (listener != null) {
                    listener.onAgree();
                }
            }
        }
    }

    /**
     * Creates the shared instance on the first call and returns the same one afterwards.
     */
    public static ApplicationLifeManager getInstance() {
        if (instance == null) {
            synchronized (ApplicationLifeManager.class) {
                instance = new ApplicationLifeManager();
            }
        }
        return instance;
    }

    /**
     * On foreground, sets AppState.inForeground and clears the launcher badge. On background,
     * clears that flag, resets MApplication.isInited and stores the current time in
     * ActivityBase.mCurrentTime.
     */
    public void registerAppLifecycle(Application app) {
        registerLifecycleCallbacks(app, new AgreementListener() {
            @Override // com.cybevia.muyujy.app.AgreementListener
            public void onAgree() {
                AppState.inForeground = true;
                Logger.log("ad_AdManager", "-----前台 1 ----");
                DesktopBadgeUtil.clearBadge();
            }

            @Override // com.cybevia.muyujy.app.AgreementListener
            public void onReject() {
                MApplication.isInited = false;
                AppState.inForeground = false;
                Logger.log("ad_AdManager", "-----后台 ----");
                ActivityBase.mCurrentTime = System.currentTimeMillis();
            }
        });
    }

    public void registerLifecycleCallbacks(Application app, final AgreementListener listener) {
        if (!registered) {
            app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                public void onActivityCreated(Activity activity, Bundle bundle) {
                }


                public void onActivityDestroyed(Activity activity) {
                }

                public void onActivityPaused(Activity activity) {
                }


                public void onActivityResumed(Activity activity) {
                    // AppState may ignore this on API 29+ when the activity is not on top.
                    AppState.setCurrentActivity(activity);
                }


                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                }

                public void onActivityStarted(Activity activity) {
                    if (ApplicationLifeManager.getConfigChangingCount(ApplicationLifeManager.this) < 0) {
                        ApplicationLifeManager.postIncrementConfigCount(ApplicationLifeManager.this);
                    } else {
                        ApplicationLifeManager.postIncrementStartedCount(ApplicationLifeManager.this);
                        // True only on the start that moves the count from 0 to 1, so moving
                        // between activities inside the app fires nothing.
                        if (ApplicationLifeManager.getStartedCount(ApplicationLifeManager.this) == 1) {
                            listener.onAgree();
                            ApplicationLifeManager.notifyForeground(ApplicationLifeManager.this);
                            // Records a start with source "icon" on every return to the
                            // foreground, not only on a cold launch.
                            SensorsTracker.trackAppStart(activity, "icon");
                        }
                    }
                    Logger.debug(ApplicationLifeManager.TAG, "onActivityStarted: activity: " + activity + " -- activityCount: " + ApplicationLifeManager.getStartedCount(ApplicationLifeManager.this));
                }

                public void onActivityStopped(Activity activity) {
                    if (activity.isChangingConfigurations()) {
                        ApplicationLifeManager.postDecrementConfigCount(ApplicationLifeManager.this);
                        return;
                    }
                    ApplicationLifeManager.postDecrementStartedCount(ApplicationLifeManager.this);
                    // Fires when the last started activity stops; as on the way in, the
                    // registration listener runs before the added listeners.
                    if (ApplicationLifeManager.getStartedCount(ApplicationLifeManager.this) <= 0) {
                        listener.onReject();
                        ApplicationLifeManager.notifyBackground(ApplicationLifeManager.this);
                    }
                }
            });
            this.registered = true;
        }
    }

    public void addLifecycleListener(AgreementListener listener) {
        if (this.lifecycleListeners != null && listener != null && !this.lifecycleListeners.contains(listener)) {
            this.lifecycleListeners.add(listener);
        }
    }

    public void removeLifecycleListener(AgreementListener listener) {
        if (this.lifecycleListeners != null && listener != null) {
            this.lifecycleListeners.remove(listener);
        }
    }

    /**
     * Each of these helpers returns the value before the change, like i++; the callers here ignore
     * the return value.
     */
    public static int postIncrementConfigCount(ApplicationLifeManager manager) {
        int i = manager.configChangingCount;
        manager.configChangingCount = i + 1;
        return i;
    }

    public static int postDecrementConfigCount(ApplicationLifeManager manager) {
        int i = manager.configChangingCount;
        manager.configChangingCount = i - 1;
        return i;
    }

    public static int getConfigChangingCount(ApplicationLifeManager manager) {
        return manager.configChangingCount;
    }

    public static int postIncrementStartedCount(ApplicationLifeManager manager) {
        int i = manager.startedCount;
        manager.startedCount = i + 1;
        return i;
    }

    public static int postDecrementStartedCount(ApplicationLifeManager manager) {
        int i = manager.startedCount;
        manager.startedCount = i - 1;
        return i;
    }

    public static void notifyForeground(ApplicationLifeManager manager) {
        manager.dispatchForeground();
    }

    public static int getStartedCount(ApplicationLifeManager manager) {
        return manager.startedCount;
    }

    public static void notifyBackground(ApplicationLifeManager manager) {
        manager.dispatchBackground();
    }
}
