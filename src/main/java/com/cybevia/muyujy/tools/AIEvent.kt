/*
 * Pairs each AI-related event with the fixed string it carries.
 */
package com.cybevia.muyujy.tools

enum class AIEvent(val value: String) {
    /**
     * AI点击事件
     */
    ClickForDisabuse("click_aiask_content"),
    /**
     * AI解惑
     */
    GetDisabuseEvent("get_aiask_content"),
}
