/*
 * Two push sources, each carrying a Chinese label as its value.
 */
package com.cybevia.muyujy.tools

enum class PushType(val value: String) {
    Local("本地"), UMeng("友盟")
}
