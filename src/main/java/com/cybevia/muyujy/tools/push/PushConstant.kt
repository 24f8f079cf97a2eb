/*
 * Holds the app key, channel name, message secret and vendor credentials that PushHelper passes to
 * the Umeng SDK setup and to the OPPO and Xiaomi channel registration.
 */
package com.cybevia.muyujy.tools.push

object PushConstant {

    // AppKey
    const val APP_KEY = "YOUR_UMENG_APP_KEY"

    // 渠道名称
    const val CHANNEL = "MuYu"

    // 消息密钥
    const val MSG_SECRET = "YOUR_UMENG_MESSAGE_SECRET"

    // 小米AppID
    const val MI_PUSH_APP_ID = "YOUR_MI_PUSH_APP_ID"
    // 小米AppKey
    const val MI_PUSH_APP_KEY = "YOUR_MI_PUSH_APP_KEY"

    // OPPO AppKey
    const val OPPO_APP_KEY = "YOUR_OPPO_APP_KEY"
    // OPPO AppSecret
    const val OPPO_APP_SECRET = "YOUR_OPPO_APP_SECRET"

}
