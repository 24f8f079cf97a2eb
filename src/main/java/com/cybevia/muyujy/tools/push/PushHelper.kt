/*
 * Starts the Umeng push SDK in two stages. initPush runs the pre-init on the calling thread.
 * realInit checks that the network warning was accepted, then hands initUmengSdk to ThreadPool, so
 * setup finishes after realInit returns. initUmengSdk initializes the SDK, configures the
 * PushAgent through setting and registers it. The register callback sets the shared hasInit flag,
 * which onAppActive reads, and registers the vendor channels whether registration succeeds or
 * fails.
 */
package com.cybevia.muyujy.tools.push

import android.content.Context
import com.cybevia.muyujy.app.AppState
import com.cybevia.muyujy.app.UserAgreementHelper
import com.cybevia.muyujy.threadpool.ThreadPool
import com.cybevia.muyujy.tools.Logger
import com.umeng.commonsdk.UMConfigure
import com.umeng.message.PushAgent
import com.umeng.message.api.UPushRegisterCallback
import com.umeng.message.common.UPushNotificationChannel
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.JvmStatic
import org.android.agoo.honor.HonorRegister
import org.android.agoo.huawei.HuaWeiRegister
import org.android.agoo.oppo.OppoRegister
import org.android.agoo.vivo.VivoRegister
import org.android.agoo.xiaomi.MiPushRegistar

private const val TAG = "PushHelper"

object PushHelper {

    /**
     * This is written from the SDK register callback and read by callers on other threads, which
     * is why it is atomic. It stays false until registration succeeds.
     */
    @JvmStatic
    var hasInit = AtomicBoolean(false)

    @JvmStatic
    fun hasInit() = hasInit.get()

    /**
     * 初始化U-PUSH
     */
    @JvmStatic
    fun initPush(context: Context = AppState.getAppContext()) {
        // 关闭日志输出
        UMConfigure.setLogEnabled(false)
        // 预初始化
        UMConfigure.preInit(context, PushConstant.APP_KEY, PushConstant.CHANNEL)

        // The pre-init above runs even without the network agreement; only the real init is gated
        // inside realInit.
        realInit(context)
    }

    /**
     * 运营数据统计 - 启动
     */
    @JvmStatic
    fun onAppActive(context: Context) {
        // The start event is reported only when both gates pass. Before the register callback
        // succeeds, this call does nothing.
        if (!UserAgreementHelper.isNetWarnAccepted()) {
            return
        }
        if (!hasInit()) {
            // 尚未初始化成功，不调用统计接口
            return
        }
        PushAgent.getInstance(context).onAppStart()
    }

    @JvmStatic
    fun realInit(context: Context = AppState.getAppContext()) {
        // 未同意网络提示时不进行SDK的初始化
        if (!UserAgreementHelper.isNetWarnAccepted()) {
            return
        }

        // This runs asynchronously, so hasInit can still be false right after realInit returns.
        ThreadPool.execute {
            initUmengSdk(context)
        }
    }

    // 初始化友盟push服务
    @JvmStatic
    private fun initUmengSdk(context: Context) {
        Logger.debug(TAG, "包名：${AppState.getAppContext().packageName}")
        // 初始化 sdk
        UMConfigure.init(context, PushConstant.APP_KEY, PushConstant.CHANNEL, UMConfigure.DEVICE_TYPE_PHONE, PushConstant.MSG_SECRET)
        // 关闭日志输出
        UMConfigure.setLogEnabled(false)
        // 初始化通知渠道
        UPushNotificationChannel.getDefaultMode(context)
        UPushNotificationChannel.getSilenceMode(context)
        // 设置 push 参数
        val pushAgent = PushAgent.getInstance(context).apply {
            // The handlers are set before register is called, so messages delivered after
            // registration go to UMPushMsgHandler and UMNotificationClickHandler.
            setting(this)
        }
        // 注册推送 SDK
        pushAgent.register(object : UPushRegisterCallback {
            override fun onSuccess(deviceToken: String?) {
                Logger.debug(TAG, "友盟 push 注册成功，deviceToken:$deviceToken")
                // Vendor channels are registered before the flag is set, so an observer that sees
                // hasInit true knows this call has already been made.
                registerPlatform()
                hasInit.set(true)
            }
            override fun onFailure(errCode: String?, errMsg: String?) {
                // Vendor channels are still registered on failure, but the flag stays false, so
                // onAppActive keeps skipping onAppStart.
                hasInit.set(false)
                registerPlatform()
                Logger.debug(TAG, "友盟 push 注册失败，errCode:$errCode  errMsg：$errMsg")
            }
        })
    }

    // 注册厂商
    private fun registerPlatform(context: Context = AppState.getAppContext()) {
        // OPPO通道注册 - appKey/appSecret
        OppoRegister.register(context, PushConstant.OPPO_APP_KEY, PushConstant.OPPO_APP_SECRET)
        // 小米通道注册 - appId/appKey
        MiPushRegistar.register(context, PushConstant.MI_PUSH_APP_ID, PushConstant.MI_PUSH_APP_KEY, false)
        // 华为通道注册
        HuaWeiRegister.register(context)
        // VIVO通道注册
        VivoRegister.register(context)
        // 荣耀通道注册
        HonorRegister.register(context)
    }

    private fun setting(api: PushAgent) {
        // 设置APPKEY对应的包名
        api.resourcePackageName = AppState.getAppContext().packageName
        // 设置通知栏显示条数
        api.setDisplayNotificationNumber(0)
        // 设置消息回调处理
        api.messageHandler = UMPushMsgHandler()
        // 设置点击回调处理
        api.notificationClickHandler = UMNotificationClickHandler()
        // 厂商通道 token 回调
        api.setThirdTokenCallback { type, token ->
            Logger.debug(TAG, "厂商通道 token 回调 --- type:$type  token:$token")
        }
    }

}
