/*
 * Carries the SDK start-up settings: debug mode, the app id, whether to load the strategy at init,
 * notification permission, server type, network types for direct download, and the host's
 * CYCustomController. A config can be made directly and its var fields set, or made through
 * Builder, whose build copies each staged value into a new instance.
 */
package com.cy.common.base.init

import com.cy.common.base.constant.Server

class CYInitConfig {
    /**
     * 是否为调试模式
     */
    var debug: Boolean = false

    /**
     * 云策略加载
     */
    var loadStrategyOnInit: Boolean = true

    var appId: String? = null

    /**
     * 是否允许展示通知栏
     */
    var isAllowShowNotify: Boolean = true

    /**
     * 服务器类型
     */
    var serverType: Server.Type = Server.Type.Release

    /**
     * 需要直接下载的网络类型
     */
    var directDownloadNetworkType: IntArray? = null

    /**
     * 自定义控制器
     */
    var cyCustomController: CYCustomController? = null

    class Builder {
        private var debug: Boolean = false
        private var appId: String? = null
        /**
         * This starts as false, so a config made by Builder disallows notifications unless the
         * setter is called, whereas a directly constructed config has true.
         */
        private var isAllowShowNotify: Boolean = false
        /**
         * This stays null until setServerType is called, so build can tell that no server type was
         * chosen.
         */
        private var serverType: Server.Type? = null
        private var directDownloadNetworkType: IntArray? = null
        private var cyCustomController: CYCustomController? = null
        private var loadStrategyOnInit: Boolean = true

        /**
         * Each setter stores one value and returns this so calls can be chained, for example
         * Builder().setAppId(id).debug(true).build().
         */
        fun setAppId(appId: String): Builder {
            this.appId = appId
            return this
        }

        fun setIsAllowShowNotify(isAllowShowNotify: Boolean): Builder {
            this.isAllowShowNotify = isAllowShowNotify
            return this
        }

        fun setServerType(serverType: Server.Type): Builder {
            this.serverType = serverType
            return this
        }

        fun setDirectDownloadNetworkType(directDownloadNetworkType: IntArray): Builder {
            this.directDownloadNetworkType = directDownloadNetworkType
            return this
        }

        fun setCyCustomController(cyCustomController: CYCustomController): Builder {
            this.cyCustomController = cyCustomController
            return this
        }

        fun debug(debug: Boolean): Builder {
            this.debug = debug
            return this
        }

        fun loadStrategyOnInit(loadStrategyOnInit: Boolean): Builder {
            this.loadStrategyOnInit = loadStrategyOnInit
            return this
        }


        /**
         * build can be called more than once, and each call makes a new config from the current
         * staged values.
         */
        fun build(): CYInitConfig {
            val config = CYInitConfig()
            config.debug = debug
            config.loadStrategyOnInit = loadStrategyOnInit
            config.appId = appId
            config.isAllowShowNotify = isAllowShowNotify
            // If setServerType was never called, the server type falls back to Release.
            config.serverType = serverType ?: Server.Type.Release
            // The array reference itself is stored, so build does not copy it.
            config.directDownloadNetworkType = directDownloadNetworkType
            config.cyCustomController = cyCustomController
            return config
        }
    }


    /**
     * contentToString prints the network types element by element, for example [1, 2]; appId is
     * quoted, so an unset id prints as 'null'.
     */
    override fun toString(): String {
        return "CYInitConfig(debug=$debug, appId='$appId', " +
                "loadStrategyOnInit=$loadStrategyOnInit, serverType=$serverType, " +
                "isAllowShowNotify=$isAllowShowNotify, directDownloadNetworkType=${directDownloadNetworkType?.contentToString()}, " +
                "cyCustomController=$cyCustomController)"
    }

    companion object {
        const val TAG = "CYInitConfig"
    }

}
