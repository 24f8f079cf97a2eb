/*
 * Gives the host app a set of callbacks that the SDK asks for privacy consent, device and user
 * identifiers, version and channel data, reading times and server time. It also lets the app add
 * request parameters, sign them, and receive logs, custom errors and init or strategy results.
 * Subclasses must implement the abstract methods, while the open ones have defaults.
 */
package com.cy.common.base.init

import android.os.Bundle

abstract class CYCustomController {

    /**
     * 是否同意隐私
     * @return 是否同意隐私
     */
    abstract fun isAgreePrivacy(): Boolean

    /**
     * By default, permission to use the Android ID, phone state, Wi-Fi state and external writes
     * all follow isAgreePrivacy.
     */
    open fun isCanUseAndroidId(): Boolean {
        return isAgreePrivacy()
    }

    open fun isCanUsePhoneState(): Boolean {
        return isAgreePrivacy()
    }

    /**
     * Audio recording is refused by default even when privacy consent is given; a subclass must
     * override this to allow it.
     */
    open fun isCanUsePermissionRecordAudio(): Boolean {
        return false
    }

    open fun isCanUseWifiState(): Boolean {
        return isAgreePrivacy()
    }

    open fun isCanUseWriteExternal(): Boolean {
        return isAgreePrivacy()
    }

    /**
     * 获取设备 OAID
     */
    abstract fun getOaid(): String?


    /**
     * 是否允许优先使用Alist域名
     */
    open fun alist(): Boolean {
        return true
    }

    /**
     * 获取设备 IMEI
     */
    open fun getDevImei(): String? {
        // The default is an empty string, not null.
        return ""
    }

    /**
     * 获取设备id
     */
    abstract fun getZyDid(): String?

    open fun getRequestExtraParam(): Map<String, String>? {
        // Returning null means the request gets no extra parameters.
        return null
    }

    abstract fun addSignParam(params: MutableMap<String, String>?)

    /**
     * 获取用户的userId
     */
    abstract fun getUser(): String?

    /**
     * 获取插件版本号 versionCode
     */
    abstract fun getPluginVersion(): String?

    /**
     * 获取app的版本号，内部差分包名等信息 versionCode
     */
    abstract fun getAPPInnerVersion(): String?

    /**
     * 获取下载包名生成的平台代号
     */
    abstract fun getAPPPlatformId(): String?

    /**
     * app的渠道id
     */
    abstract fun getAPPChannelId(): String?

    abstract fun getWxAppId(): String?

    /**
     * 自定义请求url，比如加入时间戳和随机id
     */
    abstract fun appendURLParam(url: String?): String

    /**
     * The default play duration is 0 for any ad position.
     */
    open fun getPlayDur(adPos: String?): Long {
        return 0
    }

    abstract fun getHistoryReadTime(): Long

    abstract fun getTodayReadTime(): Long

    abstract fun getUserActiveTime(): Long

    open fun isChannelForceStandard(): Boolean {
        return false
    }

    abstract fun getServerTime(): Long
    abstract fun APM(tag: String, msg: String?, level: Int)
    /**
     * Default arguments are evaluated on each call, so every call without them gets a new
     * Exception carrying the message and a new empty LinkedHashMap.
     */
    abstract fun reportCustomErr(
        message: String,
        type: String?,
        throwable: Throwable = Exception(message),
        map: Map<String, String?> = LinkedHashMap()
    )

    /**
     * These SDK init callbacks do nothing by default; override them to react to success or
     * failure.
     */
    open fun csjSdkInitSuc(extraInfo: Bundle?) {

    }

    open fun csjSdkInitFail(code: Int, msg: String?) {

    }

    /**
     * The strategy load callbacks are also empty by default.
     */
    open fun onStrategyLoaded() {

    }

    open fun onStrategyLoadFail(code: Int, msg: String) {

    }
}
