/*
 * Event names for a push being shown or tapped, stored as string values.
 */
package com.cybevia.muyujy.tools

enum class PushEvent(val value: String) {
    Pop("pop_push"), Click("click_push")
}
