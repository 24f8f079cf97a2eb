/*
 * Two beat modes, automatic and manual, each with a Chinese description.
 */
package com.cybevia.muyujy.tools

enum class BeatMode(val desc:String){
    Auto("自动"),
    Handle("手动")
}
