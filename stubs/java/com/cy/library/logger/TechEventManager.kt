// Stand-in for the com.cy.library logger (not served): technical events of the ad flow are logged and
// posted, one form post each, to the tracker.
package com.cy.library.logger

import com.cy.library.net.CYNet
import com.cy.library.net.NetListener

object TechEventManager {

    const val TAG = "TechEventManager"
    const val URL = "https://smad.tracker.example/sdk/tech-event"

    fun report(event: String, msg: String) = reportByPos(null, event, msg)

    fun reportByPos(pos: String?, event: String, msg: String) {
        ADLog.i(TAG, "event:$event, pos:$pos, msg:$msg")
        val body = mapOf(
            "event" to event,
            "pos" to pos,
            "msg" to msg,
            "client_time" to System.currentTimeMillis().toString()
        )
        CYNet.post(URL, null, null, null, body, object : NetListener<String>() {
            override fun onFail(code: Int, msg: String?) {
                ADLog.w(TAG, "report $event fail, code:$code, msg:$msg")
            }

            override fun onSuccess(result: String, origin: String?) {
            }
        })
    }
}
