/*
 * Receives notification-click intents and hands them to an inner UmengNotifyClick subclass, which
 * logs the message content, passes the message to UMNotificationClickHandler with this activity as
 * context, and reports the click to UTrack. The intent is forwarded from both onCreate and
 * onNewIntent.
 */
package com.cybevia.muyujy.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.cybevia.muyujy.R
import com.cybevia.muyujy.tools.Logger
import com.cybevia.muyujy.tools.push.UMNotificationClickHandler
import com.umeng.message.UTrack
import com.umeng.message.UmengNotifyClick
import com.umeng.message.entity.UMessage

@SuppressLint("Activity 继承")
class UMPushMsgActivity : Activity() {

    lateinit var mContext: Context
    var umClickHandle = UMClickHandle()
    var mAppClickHandler = UMNotificationClickHandler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_um_push_msg)
        // This is assigned before the intent is handed on, because onMessage reads mContext.
        mContext = this
        umClickHandle.onCreate(this, this.intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        umClickHandle.onNewIntent(intent)
    }

    /**
     * The class is inner so that it can reach mContext and mAppClickHandler.
     */
    inner class UMClickHandle : UmengNotifyClick() {
        override fun onMessage(msg: UMessage?) {
            Logger.log("UMPushMsgActivity", "收到消息:${msg?.content}")
            mAppClickHandler.handleMessage(mContext, msg)
            UTrack.getInstance().trackMfrPushMsgClick(msg)
        }
    }
}
