/*
 * Places where skins or voices are shown, each with a Chinese description.
 */
package com.cybevia.muyujy.tools

/**
 * 素材的展示位置
 */

enum class ResPosition(val desc: String) {
    MuYuSkin("木鱼皮肤"),

    MuYuVoice("木鱼音色"),

    FrogSkin("金蟾皮肤"),
    FrogVoice("金蟾音色"),
    ;

}
