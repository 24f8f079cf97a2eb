package com.cy.business.ad_core.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.cy.common.base.factory.CoreFactory
import com.cy.library.logger.ADLog

/**
 * Follows the app's activities: each time one starts, the strategy loader checks whether its strategy
 * is due for a reload.
 */
object CYActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

    const val TAG = "CYActivityLifecycle"

    override fun onActivityStarted(activity: Activity) {
        ADLog.i(TAG, "started: $activity")
        CoreFactory.strategyLoader?.checkNeedLoad()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
