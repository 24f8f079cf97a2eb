package com.cy.common.base.constant

/**
 * An ad layer failure: a code and a message. The known errors register their codes, so create() gives an
 * SDK code that matches one of them that error's message when the SDK sent none.
 */
class Error private constructor(val code: String, val message: String) {

    init {
        known.putIfAbsent(code, message)
    }

    operator fun plus(s: String): Error = Error(code, "$message, $s")

    override fun toString(): String = "Error(code=$code, message=$message)"

    object Load {
        val NoFill = Error("1001", "no fill")
        val TimeoutNoFill = Error("1002", "no fill before the flow timeout")
        val NoAdContainer = Error("1003", "no ad container")
        val LoadCountError = Error("1004", "load count not supported")
        val ActivityInvalid = Error("1005", "activity invalid")
        val NoNet = Error("1006", "no network")
        val SDKInitBan = Error("1007", "sdk banned by init config")
        val ErrorCodeBan = Error("1008", "code id banned after an error code")
        val FetchCancel = Error("1009", "fetch canceled")
        val AdIsNull = Error("1010", "ad is null")
        val InvalidAdError = Error("1011", "ad already shown")
        val ManagerInvalid = Error("1012", "ad manager invalid")
        val ManagerLoadErr = Error("1013", "ad manager returned no ad")
        val CodeIdError = Error("1014", "code id invalid")
        val LoadModeError = Error("1015", "load mode not supported")
    }

    object Init {
        val HasInit = Error("2001", "already initialised")
        val Fail = Error("2002", "init failed")
        val SDKInitError = Error("2003", "ad network init failed")
    }

    companion object {
        private val known = java.util.concurrent.ConcurrentHashMap<String, String>()

        fun create(code: String, msg: String?): Error = Error(code, msg ?: known[code] ?: "")

        /** Registers the known errors. */
        fun init() {
            Load.NoFill
            Init.HasInit
        }
    }
}
