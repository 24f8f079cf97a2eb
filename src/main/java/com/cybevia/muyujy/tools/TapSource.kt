/*
 * Lists the sources a tap can come from, each with a desc label.
 */
package com.cybevia.muyujy.tools

enum class TapSource(val desc:String) {

	MuYu("木鱼"),
	Frog("金蟾"),
	Desktop("桌面木鱼"),
	PK("pk赛"),
}
