/*
 * Declares four enum values: Mine, MuYu, Frog and MainTab.
 */
package com.cybevia.muyujy.ui.fragment

enum class FROM{
    Mine,
    MuYu,
    Frog,
    MainTab
}
