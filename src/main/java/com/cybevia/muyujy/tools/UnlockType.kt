/*
 * Enumerates unlock states, each paired with a desc label string.
 */
package com.cybevia.muyujy.tools

enum class UnlockType(val desc:String) {
	Free("免费"),
	Unlocked("已解锁"),
	AdInspire("激励视频")
}
