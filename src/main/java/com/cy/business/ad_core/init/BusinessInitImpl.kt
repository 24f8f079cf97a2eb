/*
 * Starts the business layer: init registers activity lifecycle callbacks, asks SDKProviderManager
 * for the SDK ban configuration, and tells every core strategy that SDK init happened. It then
 * starts initBackgroundTasks on an IO coroutine without waiting for it. setOaid forwards a
 * non-null OAID to SDKProviderManager and ignores null.
 */
package com.cy.business.ad_core.init

import android.app.Application
import com.cy.business.ad_core.lifecycle.CYActivityLifecycleCallbacks
import com.cy.common.base.context.APPContext
import com.cy.common.base.factory.CoreFactory
import com.cy.common.base.init.CYInitConfig
import com.cy.common.base.init.IBusinessInit
import com.cy.common.base.sdk.SDKProviderManager
import com.cy.library.autowired.api.Implementation
import com.cy.library.logger.ADLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@Implementation
class BusinessInitImpl : IBusinessInit {

    init {
        ADLog.i(TAG, "init")
    }

    override fun init(initConfig: CYInitConfig) {
        ADLog.i(TAG, ADLog.getStackTraceString("init initConfig: $initConfig"))
        (APPContext.getApplication() as Application).registerActivityLifecycleCallbacks(CYActivityLifecycleCallbacks)
        // 请求 SDK 屏蔽配置
        SDKProviderManager.requestSDKInit()

        CoreFactory.getCoreStrategies().forEach {
            it.onSDKInit()
        }

        // GlobalScope ties this job to no lifecycle, so init returns before the background work
        // finishes, and nothing here cancels it.
        GlobalScope.launch(Dispatchers.IO) {
            initBackgroundTasks()
        }
    }

    override fun setOaid(oaid: String?) {
        ADLog.i(TAG, ADLog.getStackTraceString("setOaid: $oaid"))
        oaid?.let {
            SDKProviderManager.setOaid(it)
        }
    }

    companion object {
        const val TAG = "BusinessInitImpl"
    }
}
